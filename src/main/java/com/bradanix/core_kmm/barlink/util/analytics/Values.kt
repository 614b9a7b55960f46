/*
 * Holds the strings and numbers used as analytics property values, such as tab, screen, source and
 * method labels; several of them back the label mappings in the analytics extension functions.
 */
package com.bradanix.core_kmm.barlink.util.analytics

internal object Values {
    const val STORE = "Store"
    const val ACCOUNT = "Account"
    const val FREE_PLAY = "Free Play"
    const val GAME = "Game"
    const val SONG = "Song"
    const val JUKEBOX = "Jukebox"
    const val ARCADE = "Arcade"
    const val NEARBY = "Nearby"
    const val QUEUE = "Queue"
    const val FAVORITES = "Favorites"
    const val RECENTS = "Recents"
    /**
     * The value "Play Music" does not echo the constant name.
     */
    const val LOCATION_TAB = "Play Music"
    const val MY_MUSIC_TAB = "My Music"
    const val FUNDS_TAB = "Funds"
    const val UNKNOWN = "Unknown"
    const val SESSION_START = "Session Start"
    const val FAVORITE = "Favorite"
    /**
     * Numeric counterparts of UNKNOWN for properties that hold numbers.
     */
    const val UNKNOWN_DOUBLE = -1.0
    const val UNKNOWN_INTEGER = -1

    //Screen
    const val TRIVIA = "Trivia"

    const val NOTIFICATION = "Notification"
    const val SEARCH = "Search"
    const val CREDIT_CARD = "Credit Card"
    const val VENMO = "Venmo"
    const val REFERRAL = "Referral"
    const val LINK = "Link"
    const val BOTTOMSHEET = "BottomSheet"
    const val NORMAL = "Normal"
    const val PRIORITY = "Priority"
    const val EMAIL = "Email"
    const val VIDEO = "Video"
    const val PLAYLIST = "Playlist"
    /**
     * Label returned for LoginClickSource.ForceLogout.
     */
    const val FORCE_LOGOUT = "Force Logout"
}
