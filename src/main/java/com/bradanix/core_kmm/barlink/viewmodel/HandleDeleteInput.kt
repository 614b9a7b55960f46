package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import dev.icerock.moko.resources.desc.desc

// Deletes the account only if the user typed "delete" (case-insensitive)
fun AccountHandler.handleDeleteInput(input: String) {
    // "DELETE" and "Delete" match too, but surrounding spaces make it fail.
    if (input.lowercase() == "delete") {
        launchWithLoading {
            deleteAccountOnServer()
        }
    } else {
        // Any other input, including empty, shows an error and deletes nothing.
        sendAlert(
            CustomAlert.Default(
                title = CoreRes.strings.error.desc(),
                message = CoreRes.strings.deleteAccountBadInputMessage.desc()
            )
        )
    }
}
