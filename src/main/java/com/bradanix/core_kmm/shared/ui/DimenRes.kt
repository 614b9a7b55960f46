/*
 * Composable shortcuts that resolve Android resource ids to strings, colors and painters through
 * the Compose resource functions, so each must run inside a composition. Each property also has a
 * plain-function form and an extension-function form. The JvmName annotations give these distinct
 * JVM names, since both would otherwise compile to the same static signature taking an int.
 */
package com.bradanix.core_kmm.shared.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

val Int.stringRes: String
    @Composable
    get() = stringResource(this)

@Composable @JvmName("stringResOf") fun getStringRes(id: Int) = id.stringRes
@Composable @JvmName("stringResExt") fun Int.getStringRes() = stringRes

/**
 * Applies the arguments with Java's String.format, which throws when the pattern has more
 * specifiers than arguments supplied.
 */
@Composable
fun format(
    id: Int,
    vararg args: Any
): String {
    val string = id.stringRes
    return string.format(*args)
}
@Composable @JvmName("formatExt") fun Int.format(vararg args: Any) = stringRes.format(*args)

val Int.colorRes: Color
    @Composable
    get() = colorResource(this)

@Composable @JvmName("colorResOf") fun getColorRes(id: Int) = id.colorRes
@Composable @JvmName("colorResExt") fun Int.getColorRes() = colorRes

val Int.drawableRes: Painter
    @Composable
    get() = painterResource(this)

/**
 * res takes precedence; id only supplies its default.
 */
@Composable @JvmName("drawableResOf") fun getDrawableRes(id: Int = 0, res: Int = id) = res.drawableRes
@Composable @JvmName("drawableResExt") fun Int.getDrawableRes() = drawableRes
