/*
 * Turns selection codes, promo actions and login click sources into readable analytics labels,
 * mostly by mapping each case to a Values constant, and pulls out the code a promo action carries.
 */
package com.bradanix.core_kmm.barlink.util.analytics

import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.util.NavAction
import java.util.Locale

internal fun SelectionCode.toEventName(): String {
    // Lowercases with Locale.ROOT so the device language cannot change letters, capitalises the
    // first character, then replaces every underscore with a space: a toString of "PLAY_NEXT"
    // becomes "Play next".
    return this.toString().lowercase(Locale.ROOT).replaceFirstChar { it.uppercaseChar() }.replace("_", " ")
}

internal fun NavAction.Promo.toEventName(): String {
    return when (this) {
        is NavAction.GoToEOSLink -> Values.JUKEBOX
        is NavAction.GoToRAFLink -> Values.REFERRAL
    }
}

fun NavAction.Promo.code(): String {
    return when (this) {
        is NavAction.GoToEOSLink -> promoCode
        is NavAction.GoToRAFLink -> referralCode
    }
}

internal fun LoginClickSource.toEventName(): String {
    return when (this) {
        LoginClickSource.Account -> Values.ACCOUNT
        LoginClickSource.Funds -> Values.FUNDS_TAB
        LoginClickSource.Trivia -> Values.TRIVIA
        LoginClickSource.PlayGame -> Values.GAME
        LoginClickSource.PlayMusic -> Values.SONG
        LoginClickSource.Queue -> Values.QUEUE
        LoginClickSource.Favorites -> Values.FAVORITES
        LoginClickSource.Recent -> Values.RECENTS
        LoginClickSource.FirstRun -> Values.SESSION_START
        LoginClickSource.ForceLogout -> Values.FORCE_LOGOUT
    }
}
