/*
 * Maps a link's action id and string parameters to a NavAction. The private enum lists the
 * recognised ids, and navActionFromId looks the id up. It then builds the matching NavAction,
 * pulling location, album, artist, playlist and game values out of the parameters.
 */
package com.bradanix.core_kmm.barlink.util

private enum class _Action {
    GoToReferFriend,
    GoToAutoReload,
    GoToAccount,
    GoToPrivacyPolicy,
    GoToTermsOfService,
    GoToHelp,
    GoToPromoCode,
    GoToCreateAccount,
    GoToLogin,
    GoToTransactions,
    GoToLocation,
    GoToAlbum,
    GoToFunds,
    GoToTrivia,
    GoToArcade,
    GoToArtist,
    GoToFeaturedPlaylist,

    GoToLocationSearch;

    companion object {
        /**
         * Matches the constant name exactly, case included, so any other spelling gives null.
         */
        fun getFromId(id: String) = entries.firstOrNull { it.name == id }
    }
}

/**
 * The action for a link id, with its ids read from the link's parameters (missing numbers are 0).
 */
internal fun navActionFromId(id: String, params: Map<String, String>): NavAction? {
    // Non-numeric values also become 0: for GoToAlbum with locationId 12 and albumId abc, the
    // result is GoToAlbum(12, 0).
    fun int(key: String) = params[key]?.toIntOrNull() ?: 0
    return when (_Action.getFromId(id) ?: return null) {
        _Action.GoToReferFriend -> NavAction.GoToReferFriend
        _Action.GoToAutoReload -> NavAction.GoToAutoReload
        _Action.GoToAccount -> NavAction.GoToAccount
        _Action.GoToPrivacyPolicy -> NavAction.GoToPrivacyPolicy
        _Action.GoToTermsOfService -> NavAction.GoToTermsOfService
        _Action.GoToHelp -> NavAction.GoToHelp
        _Action.GoToPromoCode -> NavAction.GoToPromoCode
        _Action.GoToCreateAccount -> NavAction.GoToCreateAccount
        _Action.GoToLogin -> NavAction.GoToLogin
        _Action.GoToTransactions -> NavAction.GoToTransactions
        _Action.GoToLocation -> NavAction.GoToLocation(int("locationId"))
        _Action.GoToAlbum -> NavAction.GoToAlbum(int("locationId"), int("albumId"))
        _Action.GoToFunds -> NavAction.GoToFunds(int("locationId"))
        _Action.GoToTrivia -> NavAction.GoToTrivia(int("locationId"))
        // Missing text parameters become empty strings rather than stopping the lookup.
        _Action.GoToArcade -> NavAction.GoToArcade(params["gameId"] ?: "", int("locationId"))
        _Action.GoToArtist -> NavAction.GoToArtist(int("locationId"), int("artistId"), params["artistName"] ?: "")
        _Action.GoToFeaturedPlaylist -> NavAction.GoToFeaturedPlaylist(int("locationId"), int("playlistId"))
        _Action.GoToLocationSearch -> NavAction.GoToLocationSearch
    }
}
