/*
 * Tracks a multi-song selection from a paged song list and prices it through a purchase cart.
 * Every change to the selection goes through updateCart, and the list the cart's pricing returns
 * becomes the new selection. A second cart, priced over every loaded song, caps what can be
 * selected and the credits offered at checkout. That second cart is rebuilt whenever the song list
 * changes. The toggle and play button are built fresh on each read, so they reflect the current
 * state.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.DynamicToggle
import com.bradanix.core_kmm.shared.util.ScopeHolder

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MultiSelectManager(val songMgr: MusicManager<*,Song>, val code: SelectionCode, private val user: StateFlow<User?>, private val location: StateFlow<Location?>): ScopeHolder() {
    /**
     * Only updateCart writes this, so it always holds what calculatePrice returned rather than the
     * raw request.
     */
    private val _songsSelected = MutableStateFlow<List<Song>>(emptyList())
    val songsSelected: StateFlow<List<Song>> = _songsSelected.asStateFlow()

    private var cart: PurchaseCart
    // Cart priced over every song in the list; bounds what can be selected
    private var maxCart: PurchaseCart
    /**
     * maxCart starts as the same object as cart, and the collector below replaces it.
     * collectLatest on a StateFlow first receives the current value, so refreshMaxSongs runs when
     * the coroutine starts and again for each new list, such as the one nextPage loads.
     */
    init {
        cart = PurchaseCart(songMgr.items, user, location).also { it.calculatePrice(songMgr.items.value) }
        maxCart = cart
        songMgr.nextPage()
        scope.launch {
            songMgr.items.collectLatest {
                refreshMaxSongs()
            }
        }
    }

    /**
     * A request that is larger than the cart allows can come back shorter here.
     */
    private fun updateCart(songs: List<Song>) {
        _songsSelected.value = cart.calculatePrice(songs)
    }

    /**
     * With 20 unblocked songs and a maxCart of 8, the label reads as select first 8, and it reads
     * select all only when maxCart holds every unblocked song. Toggling with nothing selected asks
     * for every loaded song; otherwise it clears the selection.
     */
    val selectAllToggle: DynamicToggle
        get() = DynamicToggle(
            if (maxCart.songs.size == songMgr.items.value.filter { !it.blocked }.size) CoreRes.strings.selectAllMultiselect.desc()
            else CoreRes.plurals.selectFirstMultiselect.format(maxCart.songs.size,maxCart.songs.size),
            isChecked = MutableStateFlow(cart.songs.size == maxCart.songs.size),
            onToggle = {
                updateCart(if (_songsSelected.value.isEmpty()) songMgr.items.value else emptyList())
                it.isChecked.value = cart.songs.size == maxCart.songs.size
            })

    /**
     * Bonus credits appear in the label only when above zero.
     */
    val playSelectedButton: DynamicButton
        get() = DynamicButton(
            if (cart.totalBonusCredits > 0) CoreRes.plurals.multiSelectPlayBtnWithBonus.format(songsSelected.value.size,songsSelected.value.size,cart.totalCredits,cart.totalBonusCredits)
            else CoreRes.plurals.multiSelectPlayBtn.format(songsSelected.value.size,songsSelected.value.size,cart.totalCredits)
        ) {
            // An empty selection raises an error alert instead of opening checkout.
            if (songsSelected.value.isNotEmpty()) showBottomSheet()
            else MusicHandler.sendAlert(CustomAlert.Default(CoreRes.strings.error.desc(), CoreRes.strings.multi_nosongs_error.desc()))
        }

    fun toggleSongSelected(song: Song) {
        if (_songsSelected.value.indexOf(song) == -1) {
            if (song.blocked) {
                MusicHandler.sendAlert(CustomAlert.Default(CoreRes.strings.error.desc(), CoreRes.strings.bottomSheetUnavailable.desc()))
            } else {
                val old = _songsSelected.value
                updateCart(_songsSelected.value.plus(song))
                // An unchanged size after pricing means the limit was hit, so the alert offers to
                // check out what is already selected.
                if (old.size == _songsSelected.value.size) {
                    MusicHandler.sendAlert(CustomAlert.Default(
                        CoreRes.strings.dialogTitleMaxSelected.desc(),
                        CoreRes.strings.dialogMsgMaxSelected.desc(),
                        primaryBtn = DynamicButton(CoreRes.plurals.bottomSheetPlaySong.format(songsSelected.value.size)) { showBottomSheet() },
                        secondaryBtn = DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
                    ))
                }
            }
        } else {
            updateCart(_songsSelected.value.minus(song))
        }
    }

    /**
     * The credit ceiling adds maxCart's remaining, total and bonus credits, for example 5 + 10 + 2
     * = 17.
     */
    private fun showBottomSheet() {
        CheckedInHandler.showBottomSheet(
            BottomSheet.Purchase(
                songsSelected.value,
                code,
                maxCredits = maxCart.creditsRemaining + maxCart.totalCredits + maxCart.totalBonusCredits
            )
        )
    }

    fun refreshMaxSongs() {
        maxCart = PurchaseCart(songMgr.items, user, location).also { it.calculatePrice(songMgr.items.value) }
        // This reprices the selection against the refreshed list.
        cart.calculatePrice(songsSelected.value)
    }
}
