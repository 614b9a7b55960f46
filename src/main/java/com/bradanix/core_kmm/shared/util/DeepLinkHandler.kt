/*
 * Queries the Play Install Referrer once, on the first launch after install, and publishes the
 * referrer string through a StateFlow for other code to observe. checkStoreLink starts the
 * connection, and the setup callback stores the string and clears the first-install flag.
 * clearLinkMap resets the flow once the link has been handled. parseParams pulls the utm_content
 * value out of a URL nested inside another URL's parameters.
 */
package com.bradanix.core_kmm.shared.util

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object DeepLinkHandler: KoinComponent {

    private val store: BaseDataStore by inject()

    private val context: Context by inject()

    fun checkStoreLink() = installReferrerStartConnection(context)

    private var referrerClient: InstallReferrerClient? = null

    //takes the first param's value as a url and reads utm_content from it
    fun parseParams(url: String?) = url?.let { parseUrlParams(it).values.firstOrNull()?.let(::parseUrlParams) }?.get(CONTENT_LABEL)

    private val _deepLinkUrl = MutableStateFlow<String?>(null)
    val deepLinkUrl: StateFlow<String?> = _deepLinkUrl.asStateFlow()

    private fun installReferrerStartConnection(context: Context) {
        // Runs only while isFirstInstall is still true, so later launches skip the referrer query.
        if(!store.isFirstInstall) return

        referrerClient = InstallReferrerClient.newBuilder(context).build().apply {
            startConnection(object: InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if(responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        referrerClient?.installReferrer?.let { response ->
                            response.installReferrer?.let { url -> _deepLinkUrl.value = url }
                        }
                    }

                    // Runs whatever the response code was, so a failed setup is not retried on
                    // later calls.
                    store.isFirstInstall = false
                    referrerClient?.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {

                }
            })
        }
    }

    //clear cached link
    fun clearLinkMap() {
        _deepLinkUrl.value = null
    }

    private const val CONTENT_LABEL = "utm_content"
}
