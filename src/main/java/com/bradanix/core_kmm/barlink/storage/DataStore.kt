/*
 * Gives typed access to app state kept in a BaseDataStore, one key from KeysDataStore per value.
 * Object values go through the generic getValue/setValue helpers, and the URL goes through
 * getString/setPrimitive. Most nullable values pair a read-only property with a set function. url
 * and secretSettings fall back to defaults when nothing is stored. playerAuth is worked out from
 * the stored user and has no key of its own. The plain functions at the end expose the same values
 * in getter/setter call form under separate JVM names.
 */
package com.bradanix.core_kmm.barlink.storage

import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.SecretSettings
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.NotificationPrefData
import com.bradanix.core_kmm.barlink.data.user.PlayerAuth
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.BarLinkEnvironment
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.util.BaseDataStore

/**
 * Inlined with reified T, so the type declared by each property below fixes the T passed to
 * getValue, and one helper serves every stored type.
 */
private inline fun <reified T> BaseDataStore.getObject(key: String): T? = getValue(key)
private inline fun <reified T> BaseDataStore.setObject(key: String, value: T) = setValue(key, value)

val BaseDataStore.user: User? get() = getObject(USER)
fun BaseDataStore.setUser(@Suppress("HasPlatformType") value: User?) = setObject(USER, value)

/**
 * Built from the stored user on every read. It is null whenever user is null and follows any later
 * setUser call.
 */
val BaseDataStore.playerAuth: PlayerAuth? get() = user?.toPlayerAuth()

val BaseDataStore.latlng: LatLng? get() = getObject(GEOCODE)
fun BaseDataStore.setLatlng(@Suppress("HasPlatformType") value: LatLng?) = setObject(GEOCODE, value)

val BaseDataStore.currentLocation: Location? get() = getObject(CHECKED_IN_LOCATION)
fun BaseDataStore.setCurrentLocation(@Suppress("HasPlatformType") value: Location?) = setObject(CHECKED_IN_LOCATION, value)

/**
 * Read as a plain string rather than an object. When ROOT_URL has no value, the default
 * environment's url is returned, so this getter never yields null.
 */
var BaseDataStore.url: String
    get() = getString(ROOT_URL) ?: BarLinkEnvironment.defaultEnv.url
    set(value) = setPrimitive(ROOT_URL, value)

val BaseDataStore.notificationPref: NotificationPrefData? get() = getObject(NOTIFICATION_PREFERENCES)
fun BaseDataStore.setNotificationPref(@Suppress("HasPlatformType") value: NotificationPrefData?) = setObject(NOTIFICATION_PREFERENCES, value)

val BaseDataStore.promoData: NavAction.Promo? get() = getObject(LINK_DATA)
fun BaseDataStore.setPromoData(@Suppress("HasPlatformType") value: NavAction.Promo?) = setObject(LINK_DATA, value)

val BaseDataStore.savedLoginCred: LoginCred? get() = getObject(LAST_LOGIN)
fun BaseDataStore.setSavedLoginCred(@Suppress("HasPlatformType") value: LoginCred?) = setObject(LAST_LOGIN, value)

/**
 * Never null. If nothing is stored, a new SecretSettings built from AppConfig.currEnv with logging
 * off is returned but not written back, so that default is rebuilt on each read until a value is
 * set.
 */
var BaseDataStore.secretSettings: SecretSettings
    get() = getObject(SECRET_SETTINGS) ?: SecretSettings(currEnv = AppConfig.currEnv, loggingEnabled = false)
    set(value) = setObject(SECRET_SETTINGS, value)

// Getter-form calls (store.getX() and getX(store)) of the properties above.
@JvmName("userOf") fun BaseDataStore.getUser() = user
/**
 * The JvmName values prevent JVM signature clashes: the property getters above and these functions
 * would otherwise both compile to names such as getUser(BaseDataStore).
 */
@JvmName("userOfStore") fun getUser(store: BaseDataStore) = store.user
@JvmName("setUserOfStore") fun setUser(store: BaseDataStore, value: User?) = store.setUser(value)
@JvmName("playerAuthOf") fun BaseDataStore.getPlayerAuth() = playerAuth
@JvmName("latlngOf") fun BaseDataStore.getLatlng() = latlng
@JvmName("latlngOfStore") fun getLatlng(store: BaseDataStore) = store.latlng
@JvmName("currentLocationOf") fun BaseDataStore.getCurrentLocation() = currentLocation
@JvmName("currentLocationOfStore") fun getCurrentLocation(store: BaseDataStore) = store.currentLocation
@JvmName("urlOf") fun BaseDataStore.getUrl() = url
@JvmName("urlOfStore") fun getUrl(store: BaseDataStore) = store.url
/**
 * This has a block body because a property assignment is not an expression. It writes through the
 * url setter to ROOT_URL.
 */
@JvmName("setUrlOfStore") fun setUrl(store: BaseDataStore, value: String) { store.url = value }
@JvmName("notificationPrefOfStore") fun getNotificationPref(store: BaseDataStore) = store.notificationPref
@JvmName("setNotificationPrefOfStore") fun setNotificationPref(store: BaseDataStore, value: NotificationPrefData?) = store.setNotificationPref(value)
@JvmName("promoDataOf") fun BaseDataStore.getPromoData() = promoData
@JvmName("savedLoginCredOf") fun BaseDataStore.getSavedLoginCred() = savedLoginCred
@JvmName("secretSettingsOf") fun BaseDataStore.getSecretSettings() = secretSettings
@JvmName("secretSettingsOfStore") fun getSecretSettings(store: BaseDataStore) = store.secretSettings
@JvmName("setSecretSettingsOfStore") fun setSecretSettings(store: BaseDataStore, value: SecretSettings) { store.secretSettings = value }
