/*
 * Stand-in for Facebook Login's OAuth dialog (the page https://m.facebook.com/<version>/dialog/oauth
 * that the Facebook SDK opens in a browser tab; a sign-in service that can't be had here): no login
 * form; a dialog request is answered at once with the redirect Facebook sends once the user accepts:
 * the request's redirect_uri carrying the access token "token:<email>" of the stand-in account
 * ([email]; the stand-in backend reads it as that identity, as it reads the Google stand-in's token),
 * its app-scoped user id in a signed_request, the requested scopes as granted and the request's state.
 */
package com.bradanix.stubs

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object FacebookLoginStandIn {
    /** The stand-in Facebook account. */
    var email = "fb.user@example.com"
    var userId = "100000000000001"

    /** The redirect that answers the dialog request [url]. */
    fun answer(url: String): String {
        val query = url.substringAfter('?').split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val appId = query["client_id"]
        require(url.substringBefore('?').endsWith("/dialog/oauth") && !appId.isNullOrEmpty()) { "not a login dialog request: $url" }
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val payload = b64.encodeToString("""{"algorithm":"HMAC-SHA256","issued_at":${System.currentTimeMillis() / 1000},"user_id":"$userId"}""".toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("app-secret:$appId".toByteArray(), "HmacSHA256")) }
        val values = mapOf(
            "access_token" to "token:$email", "expires_in" to "5184000", "graph_domain" to "facebook",
            "signed_request" to b64.encodeToString(mac.doFinal(payload.toByteArray())) + "." + payload,
            "granted_scopes" to query["scope"].orEmpty(), "denied_scopes" to "", "state" to query["state"].orEmpty(),
        )
        return query.getValue("redirect_uri") + "#" + values.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
    }
}
