package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.launch

/**
 * The typed text reaches handleDeleteInput only through onAcceptWithText; the accept button itself
 * sets no action.
 */
fun AccountHandler.promptDeleteAccount() {
    // The callback launches handleDeleteInput on scope, which starts its own loading coroutine for
    // the deletion.
    sendAlert(
        CustomAlert.TextInput(
            false,
            titleStr = emptyStringDesc,
            titleDesc = CoreRes.strings.deleteAccountConfirmationTitle.desc(),
            messageDesc = CoreRes.strings.deleteAccountConfirmationMessage.desc(),
            placeholderStr = CoreRes.strings.btn_continue.desc(),
            acceptBtn = DynamicButton(
                title = CoreRes.strings.exitNow.desc(),
                style = ButtonStyles.Text
            ),
            onAcceptWithText = { input ->
                scope.launch { handleDeleteInput(input) }
            }
        )
    )
}
