package com.bradanix.amismartbar.login.compose

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes

/**
 * The content description uses the biometric login string, so screen readers announce the action
 * rather than describe the image.
 */
val loginCreateBiometricIcon: @Composable () -> Unit = {
    Icon(
        painter = getDrawableRes(R.drawable.ic_fingerprint),
        contentDescription = getStringRes(R.string.biometric_login),
        tint = Color.White.copy(alpha = 0.5f)
    )
}

/**
 * No fontSize is set, so the size comes from the surrounding text style, unlike the 16.sp email
 * label.
 */
val loginCreatePasswordLabel: @Composable () -> Unit = {
    Text(
        text = getStringRes(R.string.accountPassword),
        color = Color.White.copy(alpha = 0.5f),
        fontWeight = FontWeight.Bold
    )
}
