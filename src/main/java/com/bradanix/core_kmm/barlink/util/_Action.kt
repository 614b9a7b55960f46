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
         * Exact, case-sensitive match on the constant name; unknown ids give null.
         */
        fun getFromId(id: String) = entries.firstOrNull { it.name == id }
    }
}
