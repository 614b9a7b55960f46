package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.shared.ui.DynamicButton
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

/**
 * A null oldEmail never equals newEmail, so it counts as a change and shows the re-validation
 * alert instead of closing immediately.
 */
fun AccountHandler.showEmailChangeAlert(oldEmail: String?, newEmail: String) {
    if (oldEmail != newEmail) {
        // Email changed -> Show OK button that exits the screen
        sendAlert(
            CustomAlert.Default(
                title = CoreRes.strings.dialogEmailReValidationTitle.desc(),
                message = CoreRes.strings.dialogEmailReValidationdMessage.format(newEmail),
                acceptBtn = DynamicButton(
                    title = CoreRes.strings.ok.desc(),
                    action = { onBackClick() } // Button click forces exit
                )
            )
        )
    } else {
        // Email unchanged -> Close immediately
        onBackClick()
    }
}
