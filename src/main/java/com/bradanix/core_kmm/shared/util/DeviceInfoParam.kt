/*
 * Bundles device details for serialization, adding OS, app name, device UUID, language and app
 * version at construction.
 */
package com.bradanix.core_kmm.shared.util

import kotlinx.serialization.Serializable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Serializable
class DeviceInfoParam(
    val osVersion: String,
    val model: String,
): KoinComponent {
    private val dataStore: BaseDataStore by inject()
    private val localeHandler: BaseLocaleHandler by inject()
    val os: String = platform.name
    val mobileApp: String = "BarLink"
    /**
     * Reading the injected services here resolves them during construction, so Koin must already
     * provide both before any instance is built.
     */
    val uuid: String = dataStore.getDeviceUUID()
    val language: String = localeHandler.preferredLanguage
    val mobileAppVersion: String = BaseAppConfig.appVersion
}
