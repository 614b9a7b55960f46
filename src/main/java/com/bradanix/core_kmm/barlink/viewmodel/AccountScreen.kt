/*
 * Lists every screen of the account area as a sealed Screen hierarchy, so an exhaustive when over
 * AccountScreen must handle each case. Screens that need no input are singleton data objects. The
 * rest are data classes carrying the toggles, buttons, managers or callbacks their view needs.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.barlink.util.ItemManager
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import com.bradanix.core_kmm.shared.viewModel.Screen

import dev.icerock.moko.resources.desc.StringDesc

import kotlinx.coroutines.flow.MutableStateFlow

sealed class AccountScreen : Screen() {
    data class Settings(val toggles: List<DynamicToggle>) : AccountScreen()
    data object TournamentDetails : AccountScreen()
    /**
     * promoCode is a MutableStateFlow shared with whoever built the screen, so edits reach that
     * holder; location may be null.
     */
    data class RedeemPromo(val promoCode: MutableStateFlow<String>, val location: Location?, val btn: DynamicButton, val changeVenueAction: () -> Unit): AccountScreen()
    data class ManageAccount(val btns: List<DynamicButton>, val deleteBtn: DynamicButton, val biometricToggle: DynamicToggle?, val onBiometricSuccess: () -> Unit) : AccountScreen()
    data class AutoReload(val mgr: PaymentManager, val hasJukebox: Boolean) : AccountScreen()
    data class Transactions(val mgr: ItemManager<StringDesc, Transaction>) : AccountScreen() {
        // Any two Transactions screens count as equal, whatever their manager
        override fun equals(other: Any?): Boolean = other != null && this::class == other::class
        /**
         * The hash depends only on the class, matching equals, so every Transactions screen has
         * the same hash code.
         */
        override fun hashCode(): Int = this::class.hashCode()
    }
    /**
     * Each url is read from AppConfig once, when the object is first accessed.
     */
    data object Terms : AccountScreen() { val url = AppConfig.terms }
    data object Help : AccountScreen() { val url = AppConfig.help }
    data object TournamentHistory : AccountScreen()
    data object PrivacyPolicy : AccountScreen() {
        val url = AppConfig.privacyPolicy
    }
    data object Password : AccountScreen()
    data object UserProfile : AccountScreen()
    data object ReferFriend : AccountScreen()
    data object Main : AccountScreen()
}
