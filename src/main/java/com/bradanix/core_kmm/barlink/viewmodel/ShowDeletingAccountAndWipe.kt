package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.util.nukeData
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.delay

suspend fun AccountHandler.showDeletingAccountAndWipe() {
    sendAlert(
        CustomAlert.Default(
            title = CoreRes.strings.deleteAccountProcessingTitle.desc(),
            message = CoreRes.strings.deleteAccountProcessingMessage.desc(),
            acceptBtn = DynamicButton(
                title = CoreRes.strings.ok.desc(),
                action = { logOut() }
            )
        )
    )
    // The wipe runs 5000 ms (5 s) after sendAlert returns, whether or not OK was tapped; OK
    // separately calls logOut.
    delay(5000)
    nukeData()
}
