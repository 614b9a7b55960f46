/*
 * Shows the manage-account screen as two AccountListWidget groups: the screen's buttons, plus an
 * optional biometric toggle, then the delete button. On first composition it tints the navigation
 * bar and listens for biometric status events from AccountHandler. Each non-null status opens a
 * biometric encryption prompt, and a successful authentication calls back into the screen.
 */
package com.bradanix.amismartbar.account.compose

import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.bradanix.amismartbar.util.biometric.showBiometricPromptForEncryption
import com.bradanix.amismartbar.util.data.getActivity
import com.bradanix.amismartbar.util.ui.DynamicAction
import com.bradanix.amismartbar.util.ui.toActions
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.AccountScreen
import com.bradanix.core_kmm.shared.util.asList
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ManageAccountScreen(screen: AccountScreen.ManageAccount){
    val window = LocalContext.current.getActivity()?.window
    // The hosting activity must be a FragmentActivity, or this cast throws.
    val ctx = LocalContext.current.getActivity() as FragmentActivity
    // Keyed on Unit, so this runs once when entering composition and is cancelled when leaving it.
    LaunchedEffect(Unit) {
        window?.navigationBarColor = Color.parseColor("#01FFFFFF")
        // collectLatest drops the handling of an older status when a newer one arrives.
        AccountHandler.onBioStatusChanged.collectLatest { biometricStatus ->
            biometricStatus?.let {
                showBiometricPromptForEncryption(ctx, it,
                    onAuthenticationSuccess = {
                        screen.onBiometricSuccess()
                    }
                ) {status ->
                }
            }
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        screen.biometricToggle.let {
            // The toggle is placed after the regular buttons, and only when biometricToggle is
            // non-null.
            val buttons = if (it == null) screen.btns.toActions() else screen.btns.toActions() + listOf(DynamicAction.Toggle(it))
            AccountListWidget(actions = buttons)
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The delete button is wrapped in a single-item list so it can reuse the same list widget.
        AccountListWidget(actions = screen.deleteBtn.asList().toActions())
    }

}
