/*
 * Gives each shared-store entry its string key id.
 */
package com.bradanix.core_kmm.shared.storage

enum class SharedStoreKeys(val id: String) {
    FirstInstall("firstInstall"),
    LastVersion("lastVersion"),
    DeviceUUID("deviceUUID"),
}
