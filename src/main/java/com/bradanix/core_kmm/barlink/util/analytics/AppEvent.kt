/*
 * Builds each analytics event's property map in its constructor from domain objects, merging
 * shared fragments from the private props() helpers for venues, coordinates, promo links and music
 * plays. The optional helpers return an empty map on null, so missing context drops its keys
 * instead of sending nulls. Map + merges left to right, so on a shared key the later fragment
 * wins. Events that change the reporters' user override userProps or userId; every other event
 * keeps the empty defaults of the base class.
 */
package com.bradanix.core_kmm.barlink.util.analytics

import com.bradanix.core_kmm.barlink.data.BaseLocation
import com.bradanix.core_kmm.barlink.data.LocationSource
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.user.AccountSource
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.LoginCred
import com.bradanix.core_kmm.barlink.data.user.ReferralAction
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.Tab
import com.bradanix.core_kmm.shared.model.LatLng
import com.bradanix.core_kmm.shared.util.Currency

/**
 * An analytics event: its name (from [Events]) and properties (keyed by [Keys]) go to every
 * reporter; userProps and userId update the reporters' user.
 */
sealed class AppEvent(val name: String, val properties: Map<String, Any?> = emptyMap()) {
    /**
     * The base getter is evaluated on each read; the subclasses that override it store a map
     * computed once at construction.
     */
    open val userProps: Map<String?, Any?> get() = emptyMap()
    open val userId: String? get() = null

    class UserIdentifyEvent(user: User, uuid: String) : AppEvent("Identify") {
        override val userId = user.playerId.toString()
        /**
         * Adds one balance entry per wallet, keyed ACCOUNT_BALANCE_X with the currency id
         * appended; two wallets with the same currency id give one key, and the later wallet's
         * balance wins.
         */
        override val userProps = mapOf<String?, Any?>(Keys.EMAIL to user.email, Keys.SIGNED_IN to user.hasAuth, "Device_UUID" to uuid) +
            user.wallets.map { Keys.ACCOUNT_BALANCE_X + it.currency.id to it.balance }
    }
    class AddFavoriteLocationEvent(location: BaseLocation, latlng: LatLng?) :
        AppEvent(Events.ADD_FAVORITE_LOCATION, location.props() + latlng.props())
    class AddFundsEvent(user: User, autoReload: Boolean, paymentType: String, amount: Int, currency: Currency) : AppEvent(
        Events.ADD_FUNDS,
        mapOf(Keys.PAYMENT_AMOUNT to amount, Keys.PAYMENT_CURRENCY to currency.id, Keys.PAYMENT_METHOD to paymentType, Keys.AUTO_RELOAD_ENABLED to autoReload),
    ) {
        /**
         * Only balances go to userProps; the payment amount, currency, method and auto-reload flag
         * stay in the event properties.
         */
        override val userProps = user.wallets.associate<_, String?, Any?> { Keys.ACCOUNT_BALANCE_X + it.currency.id to it.balance }
    }
    /**
     * The play's song fields come first, then the selection code and PLAYLIST_TYPE, which is
     * FAVORITE when isFavorite is true and PLAYLIST otherwise.
     */
    class AddSongsToCustomListEvent(play: MusicPlay, isFavorite: Boolean, selectionCode: SelectionCode, playlistCount: Int) : AppEvent(
        Events.ADD_SONGS_TO_MY_MUSIC,
        play.props() + mapOf(Keys.SELECTION_CODE to selectionCode.toEventName(), Keys.PLAYLIST_TYPE to if (isFavorite) Values.FAVORITE else Values.PLAYLIST),
    ) {
        override val userProps = mapOf<String?, Any?>(Keys.PLAYLIST_NUMBER to playlistCount)
    }
    /**
     * The source is sent as its enum constant name, after the venue and coordinate keys.
     */
    class CheckinEvent(location: BaseLocation, latlng: LatLng?, source: LocationSource) :
        AppEvent(Events.CHECK_IN, location.props() + latlng.props() + (Keys.SOURCE to source.name))
    class CreateAccountEvent(playerId: Int, email: String?, uuid: String, latlng: LatLng?, source: AccountSource) :
        AppEvent(Events.CREATE_ACCOUNT, mapOf(Keys.SIGN_UP_METHOD to source.name, Keys.EMAIL to email, "Device_UUID" to uuid) + latlng.props()) {
        override val userId = playerId.toString()
    }
    /**
     * With a null promo, props() adds nothing, so only the sign-up method and click source are
     * sent.
     */
    class CreateAccountStartEvent(source: AccountSource, clickSource: LoginClickSource, promo: NavAction.Promo?) :
        AppEvent(Events.CREATE_ACCOUNT_START, mapOf(Keys.SIGN_UP_METHOD to source.name, Keys.CLICK_SOURCE to clickSource.toEventName()) + promo.props())
    /**
     * ON_BOARDING_TYPE is Events.ON_BOARDING on a first run and Values.LINK on any later run.
     */
    class DeepLinkEvent(isFirstRun: Boolean, promo: NavAction.Promo?, isLoggedIn: Boolean) :
        AppEvent(Events.DEEP_LINK, promo.props() + mapOf(Keys.SIGNED_IN to isLoggedIn, Keys.ON_BOARDING_TYPE to if (isFirstRun) Events.ON_BOARDING else Values.LINK))
    class MusicSearchEvent(query: String, resultCount: Int, location: BaseLocation, latlng: LatLng?) :
        AppEvent(Events.SONG_SEARCH, mapOf(Keys.SEARCH_TERM to query, Keys.NUMBER_OF_RESULTS_RETURNED to resultCount) + location.props() + latlng.props())
    /**
     * failReason takes precedence over received: received = true with failReason "x" still gives
     * NOTIFICATION_FAILED, and only received = false with no reason gives NOTIFICATION.
     */
    class NotificationEvent(received: Boolean, type: String, failReason: String?) : AppEvent(
        if (failReason != null) Events.NOTIFICATION_FAILED else if (received) Events.NOTIFICATION_RECEIVED else Events.NOTIFICATION,
        mapOf(Keys.NOTIFICATION_TYPE to type, Keys.NOTIFICATION_REASON to failReason, Keys.NOTIFICATION_PROCESSED to received),
    )
    /**
     * The purchase fields come first, then the venue fields and coordinates; NavAction and the
     * selection code contribute only their event names.
     */
    class PurchaseEvent(purchase: Purchase, latlng: LatLng?, clientPurchaseId: String, location: BaseLocation) : AppEvent(
        Events.PURCHASE,
        mapOf(
            Keys.PURCHASE_TYPE to purchase.type.name, Keys.PRICE to purchase.price, Keys.SONG_TITLE to purchase.title,
            Keys.SONG_ID to purchase.id, Keys.SELECTION_CODE to purchase.selectionCode.toEventName(),
            Keys.PURCHASE_QUEUE_PRIORITY to purchase.type.isPriority(), Keys.PURCHASE_TRANSACTION_ID to clientPurchaseId,
            Keys.PAYMENT_CURRENCY to purchase.currency.id,
        ) + location.props() + latlng.props(),
    )
    /**
     * Every action other than VIEW, including any added later, is reported as REFERRAL_SHARED.
     */
    class ReferralActionEvent(action: ReferralAction, referralCode: String) : AppEvent(
        if (action == ReferralAction.VIEW) Events.REFERRAL_VIEW else Events.REFERRAL_SHARED,
        mapOf(Keys.REFERRAL_CODE to referralCode),
    )
    class ScreenVisitedEvent(screen: String) : AppEvent(Events.SCREEN_VISITED, mapOf(Keys.SCREEN to screen))
    class SelectTabEvent(tab: Tab) : AppEvent(Events.SELECT_TAB, mapOf(Keys.TAB to tab.name))
    class SignInEvent(playerId: Int, loginCred: LoginCred, clickSource: LoginClickSource) :
        AppEvent(Events.SIGN_IN, mapOf(Keys.SIGN_IN_METHOD to loginCred.source.name, Keys.CLICK_SOURCE to clickSource.toEventName())) {
        override val userId = playerId.toString()
    }
    class ViewQueueEvent(count: Int) : AppEvent(Events.VIEW_QUEUE, mapOf(Keys.QUEUED_SONGS_SHOWN to count))

    /**
     * The string shows only name and properties; userProps and userId are left out.
     */
    override fun toString() = "AppEvent($name, $properties)"
}

private fun BaseLocation.props() = mapOf(
    Keys.LOCATION_ID to id, Keys.LOCATION_NAME to name, Keys.LOCATION_CITY to city, Keys.LOCATION_STATE to state,
    Keys.LOCATION_ZIP to zipcode, Keys.LOCATION_FAVORITE to isFavorite, Keys.HAS_JUKE to hasJukebox,
    Keys.HAS_ARCADE to hasArcade, Keys.HAS_TRIVIA to hasTrivia,
)

/**
 * Without coordinates the map is empty, so no LATITUDE or LONGITUDE key is sent.
 */
private fun LatLng?.props(): Map<String, Any?> = this?.let { mapOf(Keys.LATITUDE to it.lat, Keys.LONGITUDE to it.lng) } ?: emptyMap()

private fun NavAction.Promo?.props(): Map<String, Any?> =
    this?.let { mapOf(Keys.DEEP_LINK_TYPE to it.toEventName(), Keys.DEEP_LINK_CODE to it.code()) } ?: emptyMap()

/**
 * MUSIC_VIDEO is derived, not stored: true exactly when videoId is non-null.
 */
private fun MusicPlay.props() = mapOf(
    Keys.SONG_TITLE to title, Keys.SONG_ARTIST to artistName, Keys.SONG_ALBUM to albumName, Keys.SONG_ID to songId,
    Keys.VIDEO_ID to videoId, Keys.MUSIC_VIDEO to (videoId != null),
)
