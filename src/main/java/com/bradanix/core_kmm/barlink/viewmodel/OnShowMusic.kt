package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.util.isTrue
import dev.icerock.moko.resources.desc.desc

/**
 * Reloads location details, then either marks the device connected or shows an alert.
 */
internal suspend fun MusicHandler.onShowMusic(loc: Location) {
    locationRepo.loadLocationDetails()
    // Checks the freshly loaded location state, not the passed loc. A null device counts as not
    // interactive.
    if (location.value?.musicDevice?.canInteract.isTrue()) {
        deviceConnected = true
    }
    else {
        // A paused device shows its own paused alert with Exit as the main button. Otherwise the
        // generic venue-offline alert appears.
        loc.musicDevice
            ?.takeIf { it.isPaused }
            ?.pausedAlert
            ?.let { alert ->
                sendAlert(alert.copy(
                    primaryButton = DynamicButton(
                        text = CoreRes.strings.exit.desc(),
                        style = ButtonStyles.Text,
                        onClick = {
                            CheckedInHandler.goToDefaultTabOrExit()
                        }
                    )
                ))
            }
            ?: sendAlert(
                CustomAlert.Default(
                    title = CoreRes.strings.venueOfflineTitle.desc(),
                    body = CoreRes.strings.venueOfflineMessage.desc(),
                    primaryButton = DynamicButton(
                        CoreRes.strings.retry.desc(),
                    ) {
                        // Retry runs the whole show flow again.
                        onShow()
                    },
                    secondaryButton = DynamicButton(
                        text = CoreRes.strings.exit.desc(),
                        style = ButtonStyles.Text,
                        onClick = {
                            CheckedInHandler.goToDefaultTabOrExit()
                        }
                    )
                )
            )
    }
}
