/*
 * Defines a key-value store whose subclasses supply the raw primitive reads and writes. Typed
 * access and the install, version and device-ID helpers are built on top of those reads and
 * writes. Non-primitive values travel through myJson as strings.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.storage.SharedStoreKeys

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

abstract class BaseDataStore {

    inline fun <reified T> getValue(key: String): T? = when (T::class) {
        Boolean::class -> getBoolean(key) as? T
        // A missing Int key yields -1, not null, and a missing Boolean key yields false.
        Int::class -> getInt(key, -1) as? T
        else -> getString(key)?.let { string ->
            runCatching {
                // A decode failure is logged and turns into null.
                myJson.decodeFromString<T>(string)
            }.logException("decoding Json originalData:- $myJson").getOrNull()
        }
    }

    inline fun <reified T> setValue(key: String, data: T) = when (data) {
        // Strings, Ints, Booleans and null go to setPrimitive unchanged, and anything else is
        // stored as its JSON text.
        null, is String, is Int, is Boolean -> setPrimitive(key, data)
        else -> setPrimitive(key, myJson.encodeToString(data))
    }

    abstract fun getInt(key: String, default: Int): Int

    abstract fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    abstract fun getString(key: String): String?

    abstract fun setPrimitive(key: String, value: Any?)

    abstract fun getVersion(): String

    /**
     * Generated once per instance at construction, so repeated getDeviceUUID calls on one instance
     * return the same ID.
     */
    val newUUID = createUUID()

    /**
     * Defaults to true when the key has never been written.
     */
    open fun isFirstInstall(): Boolean = getBoolean(SharedStoreKeys.FirstInstall.id, true)
    open fun setFirstInstall(value: Boolean) = setPrimitive(SharedStoreKeys.FirstInstall.id, value)

    open fun getLastVersion(): String? = getString(SharedStoreKeys.LastVersion.id)
    open fun setLastVersion(value: String?) = setPrimitive(SharedStoreKeys.LastVersion.id, value)

    open fun getDeviceUUID(): String {
        return getString(SharedStoreKeys.DeviceUUID.id) ?: newUUID.also { uuid ->
            setPrimitive(SharedStoreKeys.DeviceUUID.id, uuid)
        }
    }
}

// Property-form access (store.isFirstInstall) of the functions above.
var BaseDataStore.isFirstInstall: Boolean
    get() = isFirstInstall()
    set(value) { setFirstInstall(value) }
