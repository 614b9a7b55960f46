package com.bradanix.amismartbar.util.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getDrawableRes

// White close icon content used by Alertv2.
internal val alertv2CloseIconContent: @Composable () -> Unit = {
    Icon(
        painter = getDrawableRes(R.drawable.close),
        contentDescription = "Close",
        tint = Color.White
    )
}
