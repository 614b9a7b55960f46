/*
 * Builds Material 3 light and dark color schemes from two accent colors supplied by subclasses,
 * plus shared color resources resolved through an injected Android Context. Both getters build a
 * new scheme on every read. Subclasses only provide highlightColor and altHighlightColor, and may
 * override either scheme.
 */
package com.bradanix.core_kmm.shared.ui

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.bradanix.core_kmm.SharedRes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseUiTheme : KoinComponent {

    /**
     * Koin resolves this lazily on first read, so Koin must have a Context definition before
     * either scheme getter runs.
     */
    protected val context: Context by inject()

    abstract val highlightColor: Color
    abstract val altHighlightColor: Color

    open val lightColorScheme: ColorScheme
        get() {
            val amiText = SharedRes.colors.amiText.toColor(context)

            return lightColorScheme(
                primary = amiText,
                onPrimary = Color.White,
                secondary = highlightColor,
                onSecondary = Color.White,
                tertiary = altHighlightColor,
                background = Color.White,
                inverseSurface = Color.Transparent,
                inverseOnSurface = Color.Black,
            )
        }

    /**
     * Unlike the light scheme, the background here is transparent and the inverse surface comes
     * from a shared resource.
     */
    open val darkColorScheme: ColorScheme
        get() {
            val amiText = SharedRes.colors.amiText.toColor(context)

            return darkColorScheme(
                primary = amiText,
                onPrimary = Color.White,
                secondary = highlightColor,
                onSecondary = Color.White,
                tertiary = altHighlightColor,
                background = Color.Transparent,
                inverseSurface = SharedRes.colors.amiInversionSurface.toColor(context),
                inverseOnSurface = Color.White,
            )
        }
}
