/*
 * Holds the display names of analytics events, grouped as general, state-change and user-action
 * events; the values are title-cased phrases with spaces, unlike the underscore-joined names in
 * Keys.
 */
package com.bradanix.core_kmm.barlink.util.analytics

internal object Events {
    //General events
    const val SELECT_TAB = "Select Tab"
    const val REFERRAL_VIEW = "Referral Page View"
    const val REFERRAL_SHARED = "Referral Shared"
    const val SCREEN_VISITED = "Screen Visited"
    /**
     * The string differs from the constant name; only the string exists at runtime, so it is what
     * any caller sends.
     */
    const val ON_BOARDING = "First Install"
    const val CHECK_IN = "Check In"
    const val PURCHASE = "Purchase"
    const val DEEP_LINK = "Deep Link"
    const val NOTIFICATION = "Notification"

    //State change, including account creation and signing in
    const val LOCATION_PERMISSIONS_UPDATED = "Updated Location Permissions"
    const val ADD_FAVORITE_LOCATION = "Add Favorite Location"
    const val CREATE_ACCOUNT_START = "Start Create Account"
    const val CREATE_ACCOUNT = "Create Account"
    const val SIGN_IN = "Sign In"
    const val SIGN_OUT = "Sign Out"
    const val ADDS_FUNDS_ERROR = "Add Funds Error"
    const val ADD_FUNDS = "Add Funds"
    /**
     * Events.AUTO_RELOAD_ENABLED and Keys.AUTO_RELOAD_ENABLED share a name but hold different
     * strings, so qualify them by object when both are imported.
     */
    const val AUTO_RELOAD_ENABLED = "Auto Reload Enabled"
    const val AUTO_RELOAD_DISABLED = "Auto Reload Disabled"
    const val ADD_PAYMENT_METHOD = "Add Payment Method"
    const val NOTIFICATION_FAILED = "Notification Failed"
    const val NOTIFICATION_RECEIVED = "Notification Received"

    //User Action
    const val ADD_SONGS_TO_MY_MUSIC = "Add Song to My Music"
    const val VIEW_QUEUE = "View Queue"
    const val SONG_SEARCH = "Song Search"
}
