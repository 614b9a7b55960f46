package com.bradanix.amismartbar.util.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes

// Composables for the TopBar navigation icon and actions.
internal val topBarBackArrowContent: @Composable () -> Unit = {
    Icon(
        painter = getDrawableRes(R.drawable.backarrow),
        contentDescription = null,
        tint = getColorRes(R.color.amiBlue)
    )
}

// Back button when a click handler is given, otherwise a placeholder of the same height.
internal val topBarNavigationContent: @Composable AnimatedContentScope.(onClick: (() -> Unit)?) -> Unit = { onClick: (() -> Unit)? ->
    if (onClick == null) {
        // The 16dp width keeps a start inset when no back button shows; 48dp matches the
        // IconButton touch target, so the bar height stays the same.
        Spacer(modifier = Modifier.width(16.dp).height(48.dp))
    } else {
        // Reuses the shared icon lambda, so no new content lambda is created on each
        // recomposition.
        IconButton(onClick = onClick, content = topBarBackArrowContent)
    }
}

/**
 * Unlike the back arrow, this icon has a content description, so screen readers announce it.
 */
internal val topBarAccountIconContent: @Composable () -> Unit = {
    Icon(
        painter = getDrawableRes(R.drawable.icon_profilesettings),
        contentDescription = getStringRes(R.string.account_icon),
        tint = getColorRes(R.color.amiBlue)
    )
}
