/*
 * Picks, from an ordered list of candidate songs, those a user can pay for at the current
 * location, and tracks how many regular and bonus credits they would use. calculatePrice reads the
 * location, its music device and the user's wallet in the device currency from the given state
 * flows. It walks the candidates, spending regular credits before bonus credits, and stores the
 * chosen songs and totals in the read-only properties.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.user.User
import kotlinx.coroutines.flow.StateFlow

internal class PurchaseCart(
    private val totalSongs: StateFlow<List<Song>>,
    private val user: StateFlow<User?>,
    private val location: StateFlow<Location?>
) {
    var totalCredits = 0
        private set
    var totalBonusCredits = 0
        private set
    var creditsRemaining = 0
        private set
    var songs: List<Song> = listOf()
        private set

    /**
     * Song list ensures that the session won't run out of requested credits at any point during playback,
     * besides what is earned from future bonuses.
    */
    fun calculatePrice(potentialSongs: List<Song>): List<Song> {
        songs = listOf()
        val loc = location.value ?: return songs
        val dev = loc.musicDevice ?: return songs
        val u = user.value ?: return songs
        // Without a location, device, user or wallet the result is empty, and the totals keep
        // their earlier values.
        val wallet = u.getWallet(dev.currency) ?: return songs

        var credits = dev.convertPenniesToCredits(wallet.balance)
        var bonusCredits = loc.bonusCredits
        val sessionCredits = dev.convertPenniesToCredits(loc.sessionProgress)
        totalCredits = 0
        totalBonusCredits = 0
        creditsRemaining = credits + bonusCredits
        for (song in potentialSongs) {
            if (credits == 0 && bonusCredits == 0)
                break
            if (song.blocked)
                continue
            var cost = dev.convertPenniesToCredits(dev.getPriceInPennies(song.local, false))
            // Worked case: 5 credits, 1 bonus credit, a 3-credit song and no bonus level. 2
            // regular credits are needed and the song fits, leaving 3 credits and 0 bonus.
            var regCredits = (cost - bonusCredits).coerceAtLeast(0)
            if (regCredits > 0) {
                // If the next bonus level is reached within this song's regular portion, its bonus
                // is granted now and only the credits up to that level count as regular.
                dev.getNextBonusLevel(totalCredits + sessionCredits)?.let {
                    if (it.creditsUntilBonus <= regCredits) {
                        bonusCredits += it.bonusEarned
                        regCredits = it.creditsUntilBonus
                    }
                }
            }
            if (credits + bonusCredits - cost < 0)
                continue

            songs += song
            if (regCredits > 0) {
                totalCredits += regCredits
                credits -= regCredits
                cost -= regCredits
                if (cost <= 0)
                    continue
                totalBonusCredits += cost
            }
            else
                totalBonusCredits += cost
            bonusCredits -= cost
        }
        creditsRemaining = credits + bonusCredits

        return songs
    }
}
