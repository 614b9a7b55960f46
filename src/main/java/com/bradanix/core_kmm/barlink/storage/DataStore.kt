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

val BaseDataStore.user: User? get() = getObject(USER)
fun BaseDataStore.setUser(@Suppress("HasPlatformType") value: User?) = setObject(USER, value)

/**
 * Derived from the stored user on every read rather than stored itself, so it is null whenever no
 * user is saved.
 */
val BaseDataStore.playerAuth: PlayerAuth? get() = user?.toPlayerAuth()

val BaseDataStore.latlng: LatLng? get() = getObject(GEOCODE)
fun BaseDataStore.setLatlng(@Suppress("HasPlatformType") value: LatLng?) = setObject(GEOCODE, value)

val BaseDataStore.currentLocation: Location? get() = getObject(CHECKED_IN_LOCATION)
fun BaseDataStore.setCurrentLocation(@Suppress("HasPlatformType") value: Location?) = setObject(CHECKED_IN_LOCATION, value)

/**
 * Falls back to the default environment's URL only while nothing is stored. After the first set,
 * the stored string wins even if that default changes.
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
 * With nothing stored, each read builds a new SecretSettings for AppConfig.currEnv without saving
 * it. Changes to that default object are kept only by assigning it back.
 */
var BaseDataStore.secretSettings: SecretSettings
    get() = getObject(SECRET_SETTINGS) ?: SecretSettings(currEnv = AppConfig.currEnv)
    set(value) = setObject(SECRET_SETTINGS, value)
