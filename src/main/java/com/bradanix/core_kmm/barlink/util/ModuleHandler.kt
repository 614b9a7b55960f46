/*
 * Base for module navigation handlers: it adds a bottom sheet state flow on top of
 * MyNavigationScreenHandler, plus an auth gate that shows a login sheet. When the user state turns
 * to Login, it closes any open not-authenticated alert and any login sheet.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.viewmodel.MyNavigationScreenHandler
import com.bradanix.core_kmm.shared.model.setOnDismiss
import com.bradanix.core_kmm.shared.util.falseOrNull
import com.bradanix.core_kmm.shared.viewModel.Screen

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class ModuleHandler<U : Screen, T : NavAction>(
    defaultScreen: U
) : MyNavigationScreenHandler<U>(defaultScreen) {
    private val _showBottomSheet: MutableStateFlow<BottomSheet?> = MutableStateFlow(null)
    val showBottomSheet: StateFlow<BottomSheet?> = _showBottomSheet.asStateFlow()

    internal abstract fun navigateAction(action: T)

    internal fun showBottomSheet(bottomSheet: BottomSheet) {
        // The sheet's dismiss callback clears the flow, so a closed sheet is not shown again.
        _showBottomSheet.value = bottomSheet.setOnDismiss { _showBottomSheet.value = null }
    }

    internal fun requireAuth(force: Boolean, clickSource: LoginClickSource): Boolean =
        if (user.value?.hasAuth.falseOrNull()) {
            showBottomSheet(BottomSheet.Login(force, clickSource))
            false
        } else {
            true
        }

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        if (state == UserState.Login) {
            (alert.value as? CustomAlert.Default)
                ?.also {
                    // Only the not-authenticated dialog is closed; other default alerts stay open.
                    if (it.title == CoreRes.strings.dialogNotAuthenticatedTitle) {
                        it.close()
                    }
                }
            (_showBottomSheet.value as? BottomSheet.Login)?.close()
        }
    }
}
