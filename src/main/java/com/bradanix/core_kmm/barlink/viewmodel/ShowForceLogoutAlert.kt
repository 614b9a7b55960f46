package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.viewmodel.LocationSearchHandler as RLSH
import com.bradanix.core_kmm.shared.ui.DynamicButton

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

/**
 * Suspends while sendAlert runs. The alert has a single button, which opens the login sheet with
 * isWarn = true and the ForceLogout source, unlike first-run login.
 */
private suspend fun RLSH.showForceLogoutAlert(sourceType: Int) {
    sendAlert<Any?>(
        CustomAlert.Default(
            title = CoreRes.strings.dialogNotAuthenticatedTitle.desc(),
            message = CoreRes.strings.errorMessageInvalidAuthentication.format(AppConfig.appName),
            button1 = DynamicButton(
                label = CoreRes.strings.login_button.desc(),
                action = {
                    showBottomSheet(BottomSheet.Login(
                        isWarn = true,
                        sourceType = LoginClickSource.ForceLogout
                    ))
                }
            )
        )
    )
}
