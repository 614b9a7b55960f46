/*
 * Tests the link and push parsing rules without starting the app. fromUrl turns a URL or a bare
 * action name into a NavAction, or into null. BaseNotification reads clickAction first and, when
 * that name is unknown, falls back to parsing its action field like a link.
 */
package com.bradanix.amismartbar

import com.bradanix.core_kmm.barlink.data.BaseNotification
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.NavAction.Companion.fromUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The link and push rules: what a link or a push's data map leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavActionTest {
    @Test
    fun linksReadTheirActionPromoOrNothing() {
        // The action can come from a query parameter. Its arguments come from the other
        // parameters.
        assertEquals(NavAction.GoToLocation(101), fromUrl("https://amismartbar.example/open?action=GoToLocation&locationId=101"))
        // The action can also be the path segment, with the ids in the query.
        assertEquals(NavAction.GoToAlbum(101, 7), fromUrl("https://amismartbar.example/GoToAlbum?locationId=101&albumId=7"))
        // A bare action name with no URL around it is accepted.
        assertEquals(NavAction.GoToAccount, fromUrl("GoToAccount"))
        // A referralCode wins over the action=GoToLogin given in the same link.
        assertEquals(NavAction.GoToRAFLink("REF500"), fromUrl("https://amismartbar.example/?referralCode=REF500&action=GoToLogin"))
        // A promoCode gives an EOS link. The locationId stays a string here, unlike in
        // GoToLocation.
        assertEquals(NavAction.GoToEOSLink("EOS1", "101"), fromUrl("https://amismartbar.example/?promoCode=EOS1&locationId=101"))
        assertNull(fromUrl("https://amismartbar.example/?action=GoToNowhere"))
        // Action names are matched case-sensitively, so the lower-case name gives null.
        assertNull(fromUrl("https://amismartbar.example/?action=gotoaccount"))
        assertNull(fromUrl(""))
    }

    @Test
    fun pushDataLeadsByClickActionElseByActionLink() {
        // The location id is read from the parms.locationId key.
        assertEquals(NavAction.GoToLocation(101), BaseNotification(mapOf("clickAction" to "NavigateToLocationPage", "parms.locationId" to "101")).navAction)
        assertEquals(NavAction.GoToFunds(101), BaseNotification(mapOf("clickAction" to "NavigateToAddPaymentPage", "parms.locationId" to "101")).navAction)
        assertEquals(NavAction.GoToTransactions, BaseNotification(mapOf("clickAction" to "NavigateToTransactionsPage")).navAction)
        // Unknown is not a known clickAction, so the action field is parsed like a link's path and
        // query.
        assertEquals(NavAction.GoToTrivia(101), BaseNotification(mapOf("clickAction" to "Unknown", "action" to "GoToTrivia?locationId=101")).navAction)
        val empty = BaseNotification(emptyMap())
        assertNull(empty.navAction)
        // With no notificationType key, typeString is empty rather than null.
        assertEquals("", empty.typeString)
        assertEquals("promo", BaseNotification(mapOf("notificationType" to "promo")).typeString)
    }
}
