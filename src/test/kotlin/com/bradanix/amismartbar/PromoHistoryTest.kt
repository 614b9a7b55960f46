/*
 * Redeems promo codes at venue 101 and checks the credit in both the app and StubBackend. Invalid,
 * expired and repeated codes are refused with their alerts. A song is then bought by calling
 * PurchaseRepo directly, bypassing the UI, and the transaction history shows it.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.PurchaseRepo
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.viewmodel.AccountHandler
import com.bradanix.core_kmm.barlink.viewmodel.LoginHandler
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.stubs.StubBackend
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner

/** Redeem promo codes at a venue, then the history lists a song bought with the credit. */
@RunWith(RobolectricTestRunner::class)
class PromoHistoryTest {
    @After fun tearDown() = org.koin.core.context.stopKoin()

    @Test
    fun redeemPromoThenHistoryListsAPurchase() {
        val app = launchApp()
        app.signIn()
        app.checkIn(101)
        // The promo screen is opened by navigating straight to it, not by tapping through menus.
        CoreNavigator.navigate(NavAction.GoToPromoCode)
        assertTrue(app.waitForAny("Redeem"))
        app.typeIn(-1, "WELCOME5")
        app.click("Redeem", -1)
        assertTrue(app.waitForAny("Code activated"))
        // The alert can show before the user is reloaded, so the test waits for the wallet to
        // reach 500.
        app.settle(PATIENCE) { LoginHandler.user.value?.wallets?.first()?.balance == 500 }
        assertEquals(500, LoginHandler.user.value?.wallets?.first()?.balance)
        app.click("OK", -1)
        // Each pair is a code and the alert it must give. WELCOME5 is already redeemed above, so
        // reusing it is refused.
        for ((code, text) in listOf("NOPE" to "This promo code is not valid.", "SPRING20" to "This promo code has expired.", "WELCOME5" to "You have already used this promo code.")) {
            app.typeIn(-1, code)
            app.click("Redeem", -1)
            assertTrue(text, app.waitForAny(text))
            app.click("OK", -1)
        }
        // None of the refused codes changed the server-side balance.
        assertEquals(500, StubBackend.users.first { it.playerId == 500 }.balance)

        // The checked-in location is assumed to have a music device; !! fails the test if it has
        // none.
        val location = get<LocationRepo>(LocationRepo::class.java).location.value!!
        // The first seeded song is decoded with the app's own Json and serializer, just as a
        // server reply would be.
        val song = myJson.decodeFromJsonElement(Song.serializer(), StubBackend.seed["songs"]!!.jsonArray[0])
        runBlocking {
            // first() waits for the purchase flow's first emission, so the purchase has gone
            // through before the history is opened.
            get<PurchaseRepo>(PurchaseRepo::class.java).purchase(listOf(Purchase.Music(song, location.musicDevice!!, Purchase.Type.NORMAL, SelectionCode.SEARCH_SONG))).first()
        }
        // Goes back first, so openAccount starts from the screen it expects.
        AccountHandler.onBackClick()
        app.openAccount()
        app.click("Transaction history", -1)
        assertTrue(app.waitDrawn(song.title)) // the list's rows are laid out when drawn
        // The song cost one credit and is shown as queued.
        assertTrue(app.allTexts().containsAll(listOf("Status: Queued", "1 credits")))
    }
}
