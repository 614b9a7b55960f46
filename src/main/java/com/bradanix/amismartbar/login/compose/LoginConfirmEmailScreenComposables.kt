package com.bradanix.amismartbar.login.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getStringRes

val loginConfirmEmailLabel: @Composable () -> Unit = {
    Text(
        text = getStringRes(R.string.email),
        color = Color.White.copy(alpha = 0.5f),
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
