/*
 * Collects the handler's alert and loading flows. It shows the alert and a small loader above the
 * wrapped content, and blurs that content while either is active.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.bradanix.core_kmm.barlink.viewmodel.MyNavigationScreenHandler

@Composable
fun AppWrapper(
    handler: MyNavigationScreenHandler<*>, content: @Composable () -> Unit
) {
    val alert by handler.alert.collectAsState()
    val loadingStatus by handler.isLoading.collectAsState()

    Alert(alert)
    SmallLoader(loadingStatus.isSmall())
    // The blur follows the same small-loading check as the loader, so content stays sharp while
    // loading is not small.
    BlurBox(show = alert != null || loadingStatus.isSmall()) {
        content()
    }
}
