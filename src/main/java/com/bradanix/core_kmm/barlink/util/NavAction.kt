package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.shared.util.parseUrlParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where the app should go. Each family is routed by CoreNavigator to the module handling it;
 * links, notifications and the handlers themselves build these.
 */
sealed interface NavAction {
    sealed interface DynamicModule : NavAction
    sealed interface LocationSearch : NavAction
    sealed interface Login : DynamicModule
    sealed interface Account : DynamicModule
    sealed interface Onboarding : DynamicModule

    /** Actions inside a venue; a non-positive locationId means the current venue. */
    sealed interface CheckedIn : NavAction { val locationId: Int }
    sealed interface Music : CheckedIn

    /** Promo links are stored and sent with registration; promoType is the registration path suffix. */
    @Serializable
    sealed interface Promo : Onboarding { val promoType: String }

    data object GoToLocationSearch : LocationSearch

    data class GoToLocation(override val locationId: Int) : CheckedIn {
        constructor(location: BaseLocation) : this(location.id)
    }
    data class GoToFunds(override val locationId: Int = 0) : CheckedIn
    data class GoToTrivia(override val locationId: Int = 0) : CheckedIn
    data class GoToArcade(val gameId: String, override val locationId: Int = 0) : CheckedIn
    data class GoToArtist(val remoteLocationId: Int, val artistId: Int, val artistName: String) : Music {
        override val locationId get() = remoteLocationId
    }
    data class GoToAlbum(override val locationId: Int, val albumId: Int) : Music
    data class GoToFeaturedPlaylist(override val locationId: Int, val playlistId: Int) : Music

    data object GoToLogin : Login
    data object GoToCreateAccount : Login
    data object GoToLoginRequired : Login

    data object GoToAccount : Account
    data object GoToManageAccount : Account
    data object GoToAutoReload : Account
    data object GoToHelp : Account
    data object GoToNotification : Account
    data object GoToPrivacyPolicy : Account
    data object GoToPromoCode : Account
    data object GoToReferFriend : Account
    data object GoToTermsOfService : Account
    data object GoToTransactions : Account
    data object GoToTournamentHistory : Account
    data object GoToTournamentDetails : Account

    data object GoToOnboarding : Onboarding

    @Serializable
    @SerialName("eos")
    data class GoToEOSLink(val promoCode: String, val locationId: String? = null) : Promo {
        override val promoType get() = "eos"
    }

    @Serializable
    @SerialName("raf")
    data class GoToRAFLink(val referralCode: String) : Promo {
        override val promoType get() = "raf"
    }

    companion object {
        /**
         * Reads a link: a referralCode or promoCode query parameter makes a promo link; otherwise
         * the link id is the "action" parameter, else the last path segment (or the whole string),
         * matched exactly against the known ids. Anything else gives null.
         */
        fun fromUrl(url: String): NavAction? {
            val params = parseUrlParams(url)
            params["referralCode"]?.let { return GoToRAFLink(it) }
            params["promoCode"]?.let { return GoToEOSLink(it, params["locationId"]) }
            return navActionFromId(params["action"] ?: url.substringBefore('?').trimEnd('/').substringAfterLast('/'), params)
        }
    }
}
