/*
 * Holds the string keys under which values are kept in a BaseDataStore. The accessors in
 * DataStore.kt use eight of them. Stored data is found by each constant's value, not by its name.
 * Renaming a constant is therefore harmless, but changing a value leaves data already stored under
 * the old string unreachable. Each value here is distinct, so no two constants share a slot.
 */
package com.bradanix.core_kmm.barlink.storage

const val ADD_FUNDS_SHOW_GETTING_STARTED = "addFundsShowGettingStarted"
const val ADD_FUNDS_SHOW_PROVIDE_PAYMENT_METHOD = "addFundsShowProvidePaymentMethod"
const val ALBUMS_ENABLED = "albumsEnabled"
const val BIOMETRIC_STATUS = "biometricStatus"
const val BRAINTREE_PAYMENT_NONCE = "paymentNonce"
/**
 * Holds the Location behind currentLocation.
 */
const val CHECKED_IN_LOCATION = "checkedInLocation"
const val FAVORITES_SORT_TYPE = "favoritesSortType"
const val FORCE_NEW_INSTALL = "forceNewInstall"
/**
 * Holds the LatLng behind latlng.
 */
const val GEOCODE = "geocode"
const val HIDE_IN_APP_MESSAGE = "hideInAppMessage"
const val LAST_LOGIN = "lastLogin"
/**
 * Holds the NavAction.Promo behind promoData.
 */
const val LINK_DATA = "linkData"
const val LOCATION_PERMISSION_STATUS = "locationPermissionStatus"
/**
 * The stored key is "logging", which differs from the constant's name.
 */
const val LOGS_ENABLED = "logging"
const val NEVER_AGAIN_RATE = "neverAgainRate"
/**
 * The stored key is "preferences"; notificationPref reads and writes it.
 */
const val NOTIFICATION_PREFERENCES = "preferences"
const val NOTIFICATION_TEST_DATA = "notificationTestData"
const val NOTIFICATION_TOKEN = "notificationToken"
const val NUMBER_OF_FAVORITE_SONGS = "numberOfFavoriteSongs"
const val NUMBER_OF_PLAYLISTS = "numberOfPlaylists"
const val PERMISSIONS_ASKED = "permissionsAsked"
const val PLAYER_PREFERENCES = "playerPreferences"
const val PREVIEW_URLS = "previewURLs"
const val RATED_VERSION = "ratedVersion"
const val RECENT_SEARCHES = "recentSearches"
const val REFERRAL_DATA_PENDING_SUCCESS_MESSAGE = "referralDataPendingSuccessMessage"
const val ROOT_URL = "rootUrl"
const val SECRET_SETTINGS = "secretSettings"
const val SELECTED_PAYMENT_OPTION = "selectedPaymentOption"
const val SHOW_AUTO_RELOAD = "showAutoReload"
const val SHOW_OS_AUTOLOGIN = "showGoogleAutoLogin"
const val SHOW_USERNAME_TRIVIA = "showUsernameTrivia"
const val TOTAL_TRANSACTIONS = "totalTransactions"
const val TUTORIAL_LIST = "tutorialList"
const val USER = "user"
const val VALIDATION_RULES = "validationRules"
const val VENMO_READY = "venmoReady"
const val VERSION = "version"
const val VERSION_ACTION = "versionAction"
const val WEBVIEW_TEST_URL = "webViewTestUrl"
