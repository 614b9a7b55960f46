/*
 * Holds the property names attached to analytics events and user properties, grouped by topic.
 * Most use Underscore_Case, with a Num_ prefix for counts and Is_ or Has_ for flags.
 * EventManagerImpl passes user property keys to each reporter unchanged and turns each value into
 * a string first, so a key used as a user property reaches reporters exactly as written here.
 */
package com.bradanix.core_kmm.barlink.util.analytics

/**
 * Keys used in event properties
 */
internal object Keys {

    //Deep Link/Notification Data
    const val DEEP_LINK_SOURCE = "Deep_Link_Source"
    const val DEEP_LINK_TYPE = "Deep_Link_Type"
    const val DEEP_LINK_CODE = "Deep_Link_Code"
    const val NOTIFICATION_TYPE = "Notification_Type"
    const val NOTIFICATION_REASON = "Notification_Reason"
    const val NOTIFICATION_PROCESSED = "Notification_Processed"

    //User Data
    const val FAVORITED_LOCATIONS = "Num_Favorited_Locations"
    const val PLAYLIST_NUMBER = "Num_Playlists"
    const val TOTAL_FAVORITE_SONGS = "Num_Favorited_Songs"
    const val TOTAL_CHECKINS = "Num_Checkins"
    const val JUKEBOX_MODE = "Jukebox_Mode"
    const val JUKEBOX_PRIORITY_PLAY_ON = "Jukebox_Priority_Play_On"
    const val PURCHASES_MADE = "Num_Purchases_Made"
    const val PAYMENTS_MADE = "Num_Payments_Made"
    const val AUTO_RELOAD_ENABLED = "Autoreload_Enabled"
    /**
     * Spelled differently from Events.AUTO_RELOAD_ENABLED ("Auto Reload Enabled"), so the two are
     * separate strings.
     */
    const val PAYMENT_VAULTED = "Payment_Method_Vaulted"
    /**
     * Unlike the other keys this one ends in an underscore, so appended text joins it directly:
     * "Account_Balance_" + "A" gives "Account_Balance_A".
     */
    const val ACCOUNT_BALANCE_X = "Account_Balance_"

    //Promo Data
    const val REFERRAL_CODE = "Referral_Code"
    const val PROMO_AMOUNT = "Promo_Amount"

    //Location data
    const val LATITUDE = "Latitude"
    const val LONGITUDE = "Longitude"
    const val LOCATION_NAME = "Location_Name"
    const val LOCATION_ID = "Location_ID"
    const val LOCATION_CITY = "Location_City"
    const val LOCATION_STATE = "Location_State"
    const val LOCATION_ZIP = "Location_Zip"
    const val LOCATION_FAVORITE = "Is_Favorite_Location"
    const val HAS_JUKE = "Has_Jukebox"
    const val HAS_ARCADE = "Has_Arcade"
    const val HAS_TRIVIA = "Has_Trivia"

    //Event Detail
    const val CLICK_SOURCE = "Click_Source"
    const val SCREEN = "Screen"
    const val TAB = "Tab"
    const val SELECTION_CODE = "Selection_Code"
    const val SELECTION_METHOD = "Selection_Method"
    const val PAYMENT_AMOUNT = "Payment_Amount"
    const val PAYMENT_CURRENCY = "Payment_Currency"
    const val PLATFORM = "Platform"
    /**
     * Distinct from CLICK_SOURCE; the two produce separate property names.
     */
    const val SOURCE = "Source"

    //Purchase Data
    const val PURCHASE_TYPE = "Purchase_Type"
    const val PRICE = "Price"
    const val PURCHASE_CREDITS = "Credits"
    const val PURCHASE_TRANSACTION_ID = "Transaction_ID"
    const val PURCHASE_QUEUE_PRIORITY = "Queue_Priority"
    const val PAYMENT_METHOD = "Payment_Method"

    //Playlist Data
    const val PLAYLIST_TYPE = "Playlist_Type"
    const val QUEUED_SONGS_SHOWN = "Num_Queued_Songs_Shown"
    const val NUMBER_OF_RESULTS_RETURNED = "Num_Results_Returned"
    /**
     * The title and artist keys use the bare names Title and Artist, while the album key is
     * Album_Name.
     */
    const val SONG_TITLE = "Title"
    const val SONG_ARTIST = "Artist"
    const val SONG_ALBUM = "Album_Name"
    const val SONG_ID = "Song_ID"
    const val VIDEO_ID = "Video_ID"
    const val MUSIC_VIDEO = "Is_Music_Video"
    const val RESULT = "Result"

    //User info
    const val SIGNED_IN = "Is_Signed_In"
    const val SIGN_IN_METHOD = "Sign_In_Method"
    const val SIGN_UP_METHOD = "Sign_Up_Method"
    /**
     * Holds the same string as Values.EMAIL; this one is a property name, the other a property
     * value.
     */
    const val EMAIL = "Email"
    const val ACCOUNT_CREATION_DATE = "Account_Creation_Date"
    const val SEARCH_TERM = "Search_Term"
    const val ON_BOARDING_TYPE = "Install_Type"

    //Dynamic Pricing
    const val DP_EST_POS_IN_QUEUE = "dpEstimatedQueuePosition"
    const val DP_ADDITIONAL_CREDITS = "dpAdditionalCredits"
    const val DP_LEVEL_USED = "dpLevelUsed"

    //Location Permissions
    const val LOCATION_PERMISSION = "Location_Permissions"
    const val PROGRAM_ID = "Program_ID"
}
