/*
 * Stand-in (stubs/) for the servers the app calls and that can't be had here: the mobile REST backend
 * (BarLinkEnvironment.url, .../mobileserver/mobile/), the trivia schedule host, the tournament web
 * service and the geocoding service. One small working replacement: in-memory state seeded from
 * stubs/server/seed.json, answers computed from the requests and that state, result codes as
 * ServerResultCode defines them. It listens on 127.0.0.1:443 over HTTPS; the app's host names are
 * mapped to 127.0.0.1 by -Djdk.net.hosts.file and its certificate is trusted through
 * -Djavax.net.ssl.trustStore (tools/tls-fixtures.sh). Billing: the payment provider side answers unpaid
 * unless a test's own call sets [paymentsApproved]; the wallet "set funds" call is refused unless a
 * test's own call sets [setFundsAllowed]; a saved payment method is the one its nonce stands for in the
 * payment drop-in stand-in (the provider's vault).
 */
package com.bradanix.stubs

import com.bradanix.core_kmm.barlink.data.PaymentType
import com.bradanix.core_kmm.shared.util.earthRadiusMiles
import com.bradanix.stubs.billing.PaymentDropInStandIn
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.*
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Each HTTPS request goes through handle, which merges the query parameters and a JSON-object body
 * into one params object (a body key overrides a query key of the same name), adds "METHOD path"
 * to calls and runs route under this object's lock, the same lock that start, stop and reset hold.
 * route picks a handler by path prefix. A null answer becomes a 404 with an empty JSON object, and
 * an exception while parsing or routing becomes a 200 with resultCode 1 and the error text. start
 * has to come first: it stops any server another sandbox's copy left in the system properties,
 * calls reset to reload seed.json and only then binds the port. Handlers find the player by
 * playerId plus authentication token, or by a Basic header. Users, playlists, favourites, queues,
 * transactions and pending payments live only in these fields until the next reset.
 */
object StubBackend {
    /** Billing stand-in: unpaid unless a test sets it. */
    @Volatile var paymentsApproved = false
    /** The secret menu's wallet "set funds" call: refused unless a test sets it. */
    @Volatile var setFundsAllowed = false
    /** Requests seen, "METHOD path", for tests. */
    val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private var server: HttpsServer? = null
    lateinit var seed: JsonObject
    val users = mutableListOf<User>()
    val queues = mutableMapOf<String, MutableList<JsonObject>>()
    val transactions = mutableListOf<JsonObject>()
    private val pendingPayments = mutableMapOf<String, Pair<Int, Int>>()
    /** Push registrations (device id -> token) and the last status the app reported per notification id. */
    val pushTokens = mutableMapOf<String, String>()
    val notificationStatus = mutableMapOf<Int, String>()
    private var nextId = 1000

    class User(
        val playerId: Int, var email: String, var username: String, var password: String,
        var token: String = UUID.randomUUID().toString(), var balance: Int = 0,
        var validated: Boolean = true,
    ) {
        val favoriteSongs = linkedSetOf<Int>()
        val favoriteVenues = linkedSetOf<Int>()
        val recentVenues = mutableListOf<Int>()
        var checkedIn: Int? = null
        val playlists = mutableListOf<Playlist>()
        var songPurchaseConfirmation = true
        val optIns = mutableMapOf<String, Boolean>()
        var autoReload = buildJsonObject {
            put("enabled", false); put("currency", "USD"); put("amount", 2000)
            put("lastModified", ""); put("minAmountThreshold", 500)
        }
        var paymentMethod: JsonObject? = null
        /** The player's session at each venue (pennies), from the venue's seed values. */
        private val sessions = mutableMapOf<Int, Session>()
        fun session(v: JsonObject) = sessions.getOrPut(v.int("id")!!) { Session(v.int("sessionProgress") ?: 0, v.int("bonusBalance") ?: 0) }
    }

    /** Progress towards the venue's next bonus and the bonus credit held there, both in pennies. */
    class Session(var progress: Int, var bonus: Int)

    class Playlist(val id: Int, var title: String, val songIds: MutableList<Int> = mutableListOf())

    /**
     * The JDK's server-side TLS, whatever providers the host installed: Robolectric puts Conscrypt first,
     * whose EC parameters can't describe the binary curves that SunJSSE's group table loads once, so
     * that table is loaded with Conscrypt set aside.
     */
    fun serverSsl(tlsDir: String): SSLContext {
        val conscrypt = java.security.Security.getProviders().withIndex().firstOrNull { it.value.name == "Conscrypt" }
        if (conscrypt != null) java.security.Security.removeProvider("Conscrypt")
        try {
            Class.forName("sun.security.ssl.NamedGroup", true, null)
        } finally {
            if (conscrypt != null) java.security.Security.insertProviderAt(conscrypt.value, conscrypt.index + 1)
        }
        val ks = KeyStore.getInstance("JKS", "SUN")
        File(tlsDir, "server.jks").inputStream().use { ks.load(it, "changeit".toCharArray()) }
        val kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(ks, "changeit".toCharArray()) }
        return SSLContext.getInstance("TLS", "SunJSSE").apply { init(kmf.keyManagers, null, null) }
    }

    @Synchronized
    fun start(tlsDir: String = System.getProperty("stubs.tls.dir") ?: "target/tls") {
        if (server != null) return
        // Each Robolectric sandbox loads this object anew: a server left by another sandbox's copy is
        // stopped, so the port serves this copy's state.
        (System.getProperties()["stubs.backend.server"] as? com.sun.net.httpserver.HttpServer)?.stop(0)
        reset()
        val ssl = serverSsl(tlsDir)
        server = HttpsServer.create(InetSocketAddress(System.getProperty("stubs.ip") ?: "127.0.0.1", 443), 50).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { ex -> handle(ex) }
            executor = java.util.concurrent.Executors.newFixedThreadPool(4)
            start()
        }
        System.getProperties()["stubs.backend.server"] = server
    }

    @Synchronized
    fun stop() {
        server?.stop(0); server = null
    }

    /** Back to the seed state (no users but the seed's, empty queues, billing unpaid). */
    @Synchronized
    fun reset() {
        val file = listOf("stubs/server/seed.json", "../stubs/server/seed.json").map(::File).first { it.exists() }
        seed = Json.parseToJsonElement(file.readText()).jsonObject
        users.clear(); queues.clear(); transactions.clear(); pendingPayments.clear(); calls.clear(); pushTokens.clear(); notificationStatus.clear()
        paymentsApproved = false; setFundsAllowed = false
        seed["users"]?.jsonArray?.forEach { u ->
            val o = u.jsonObject
            users += User(o.int("playerId")!!, o.str("email")!!, o.str("username")!!, o.str("password")!!, balance = o.int("balance") ?: 0)
        }
    }

    // ---- request plumbing ----

    class Req(val method: String, val path: String, val params: JsonObject, val host: String, val authHeader: String?) {
        fun s(k: String): String? = params[k]?.let { if (it is JsonPrimitive) it.content else it.toString() }
        fun i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
        fun b(k: String): Boolean? = s(k)?.toBooleanStrictOrNull()
    }

    private fun handle(ex: HttpExchange) {
        val out = runCatching {
            val uri = ex.requestURI
            val body = ex.requestBody.readBytes().decodeToString()
            val params = buildJsonObject {
                uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                    val kv = it.split('=', limit = 2)
                    put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8"))
                }
                if (body.isNotBlank()) runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull()?.forEach { (k, v) -> put(k, v) }
            }
            val req = Req(ex.requestMethod, uri.path, params, ex.requestHeaders.getFirst("Host") ?: "", ex.requestHeaders.getFirst("Authorization"))
            calls += "${req.method} ${req.path}"
            synchronized(this) { route(req) }
        }.getOrElse { buildJsonObject { put("resultCode", 1); put("error", it.toString()) } }
        val bytes = (out ?: JsonObject(emptyMap())).toString().encodeToByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(if (out == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun code(c: Int) = buildJsonObject { put("resultCode", c) }
    private val ok get() = code(0)

    private fun userOf(r: Req): User? {
        val id = r.i("playerId"); val token = r.s("authentication")
        if (id != null && token != null) return users.firstOrNull { it.playerId == id && it.token == token }
        // Basic mobilePlayer_<playerId>:<authToken> on the trivia hosts
        val basic = r.authHeader?.removePrefix("Basic ")?.let { String(java.util.Base64.getDecoder().decode(it)) } ?: return null
        val (who, tok) = basic.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        return users.firstOrNull { "mobilePlayer_${it.playerId}" == who && it.token == tok }
    }

    private fun route(r: Req): JsonObject? {
        val p = r.path
        return when {
            p.startsWith("/mobileserver/mobile/") -> mobile(r, p.removePrefix("/mobileserver/mobile/").trimEnd('/'))
            p.startsWith("/tapcontentwebservices/") -> schedule(r)
            p.startsWith("/tournamentwebservices/external/tournament/") -> tournament(r, p.removePrefix("/tournamentwebservices/external/tournament/").trimEnd('/'))
            // Only the JSON output path is served here. The public geocoding API also answers
            // /maps/api/geocode/xml, which in this stub reaches the else branch and gets a 404.
            p == "/maps/api/geocode/json" -> geocode(r)
            else -> null
        }
    }

    // ---- seed lookups ----
    private fun arr(k: String) = seed[k]?.jsonArray?.map { it.jsonObject } ?: emptyList()
    val venues get() = arr("venues")
    private fun venue(id: Int?) = venues.firstOrNull { it.int("id") == id }
    private fun songs() = arr("songs")
    private fun song(id: Int?) = songs().firstOrNull { it.int("songId") == id }
    private fun device(id: String?) = venues.flatMap { v -> v["devices"]!!.jsonArray.map { it.jsonObject } }.firstOrNull { it.str("deviceId") == id }

    private fun venueFor(v: JsonObject, u: User?, lat: Double?, lng: Double?) = JsonObject(v + buildMap {
        put("isFavorite", JsonPrimitive(u?.favoriteVenues?.contains(v.int("id")) == true))
        val types = v["devices"]!!.jsonArray.map { it.jsonObject.int("deviceType") }
        put("hasJukebox", JsonPrimitive(1 in types)); put("hasTrivia", JsonPrimitive(4 in types)); put("hasArcade", JsonPrimitive(9 in types))
        put("canInteract", JsonPrimitive(v["canInteract"]?.jsonPrimitive?.booleanOrNull ?: v["devices"]!!.jsonArray.any { it.jsonObject["canInteract"]?.jsonPrimitive?.booleanOrNull != false }))
        if (lat != null && lng != null) {
            val g = v["geocode"]!!.jsonObject
            put("distance", JsonPrimitive(distanceMiles(lat, lng, g.dbl("lat")!!, g.dbl("lng")!!)))
        }
        if (u != null) u.session(v).let { put("bonusBalance", JsonPrimitive(it.bonus)); put("sessionProgress", JsonPrimitive(it.progress)) }
    })

    private fun distanceMiles(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1); val dLng = Math.toRadians(lng2 - lng1)
        val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return Math.round(2 * earthRadiusMiles * Math.asin(Math.sqrt(h)) * 10) / 10.0
    }

    private fun userJson(u: User) = buildJsonObject {
        put("playerId", u.playerId); put("authentication", u.token); put("email", u.email); put("username", u.username)
        put("accountValidated", u.validated)
        putJsonArray("wallets") { addJsonObject { put("currency", "USD"); put("balance", u.balance) } }
    }

    private fun songsJson(ids: List<Int>) = JsonArray(ids.mapNotNull { song(it) })

    private fun playlistJson(u: User, pl: Playlist) = buildJsonObject {
        put("playlistId", pl.id); put("title", pl.title); put("songCount", pl.songIds.size)
        put("songs", songsJson(pl.songIds)); put("albumImages", JsonArray(emptyList()))
    }

    private fun createUser(r: Req, email: String?, password: String?): JsonObject {
        if (email.isNullOrBlank() || !email.contains('@')) return code(5)
        if (users.any { it.email.equals(email, true) }) return code(6)
        if (password.isNullOrEmpty()) return code(7)
        val u = User(nextId++, email, r.s("username") ?: email.substringBefore('@'), password, validated = r.b("dontValidate") != false)
        users += u
        return buildJsonObject { put("resultCode", 0); put("authentication", u.token); put("playerId", u.playerId); put("walletBalance", u.balance); put("email", u.email) }
    }

    private fun mobile(r: Req, path: String): JsonObject? {
        // the service-key call carries the app's server token in "authentication", not a player's
        if (path == "config/v2/getServiceKeys") return buildJsonObject { r.params["services"]?.jsonArray?.forEach { put(it.jsonPrimitive.content, "stub-key-" + it.jsonPrimitive.content.lowercase()) } }
        val u = userOf(r)
        val needsAuth = r.params.containsKey("authentication") || r.params.containsKey("playerId")
        if (needsAuth && r.params.containsKey("authentication") && u == null) return code(9)
        val seg = path.split('/')
        return when {
            path == "config/getFeatureFlags" -> buildJsonObject { putJsonObject("featureFlags") { listOf("REFER_A_FRIEND", "SONG_QUEUE", "AUTO_RELOAD", "SUPPORT_ALBUM_SEARCH", "AUTO_RELOAD_PROMPT").forEach { put(it, true) } } }
            // VersionAction: below the seed's minimum FORCE (2), below its latest SUGGEST (1), else NONE (0)
            seg[0] == "version" && seg.getOrNull(1) == "check" -> buildJsonObject {
                val v = seg.getOrElse(2) { "" }
                put("action", if (olderThan(v, seed.str("minimumVersion"))) 2 else if (olderThan(v, seed.str("latestVersion"))) 1 else 0)
            }
            path == "user/registerForNotifications" -> { pushTokens[r.s("deviceIdentifier") ?: ""] = r.s("token") ?: ""; ok }
            path == "user/updateDeviceNotificationStatus" -> { notificationStatus[r.i("notificationId") ?: 0] = r.s("notificationStatus") ?: ""; ok }
            path == "analytics/updateFirebaseInfo" -> ok
            // ---- login / accounts ----
            path == "user/login" -> {
                val id = r.s("id") ?: ""
                val found = users.firstOrNull { it.email.equals(id, true) || it.username.equals(id, true) } ?: return code(18)
                if (found.password != r.s("password")) return code(8)
                buildJsonObject { put("resultCode", 0); put("playerId", found.playerId); put("authentication", found.token) }
            }
            path == "user/create" || path.startsWith("user/create/") -> createUser(r, r.s("email"), r.s("password"))
            path == "user/getAccountValidationRules" -> buildJsonObject {
                putJsonObject("email") { put("minLength", 5); put("maxLength", 100); put("regex", "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$") }
                putJsonObject("username") { put("minLength", 3); put("maxLength", 20); put("regex", "^[a-z0-9_]+$") }
                putJsonObject("password") { put("minLength", 6); put("maxLength", 50); put("regex", "^.+$") }
            }
            path == "password/v2/reset" -> if (users.any { it.email.equals(r.s("email"), true) || it.username.equals(r.s("username"), true) }) ok else code(18)
            path == "SSO/v2/verify" -> {
                val email = ssoEmail(r) ?: return code(104)
                val existing = users.firstOrNull { it.email.equals(email, true) }
                buildJsonObject { put("resultCode", 0); put("emailAddress", email); put("ssoToken", "sso:" + r.s("provider") + ":" + email); put("playerId", existing?.playerId ?: 0) }
            }
            path == "SSO/v2/login" -> {
                val email = ssoEmail(r) ?: return code(104)
                val found = users.firstOrNull { it.email.equals(email, true) && it.optIns["sso:" + r.s("provider")] == true } ?: return code(502)
                buildJsonObject { put("resultCode", 0); put("playerId", found.playerId); put("authentication", found.token) }
            }
            path == "SSO/link" -> { u!!.optIns["sso:" + r.s("provider")] = true; ok }
            path == "SSO/list" -> buildJsonObject { putJsonArray("links") { u!!.optIns.filter { it.key.startsWith("sso:") && it.value }.forEach { addJsonObject { put("provider", it.key.removePrefix("sso:")) } } } }
            path == "SSO/register" || path.startsWith("SSO/register/") -> {
                val (provider, verified) = r.s("ssoToken")?.removePrefix("sso:")?.split(':', limit = 2)?.takeIf { it.size == 2 } ?: return code(104)
                val email = r.s("email")?.takeIf { it.isNotBlank() } ?: verified
                users.firstOrNull { it.email.equals(email, true) }?.let { return buildJsonObject { put("resultCode", 6); put("email", it.email); put("playerId", it.playerId) } }
                createUser(r, email, r.s("password")).also { if (it.int("resultCode") == 0) users.last().optIns["sso:$provider"] = true }
            }
            path == "user/refer/amount" -> buildJsonObject { put("amount", 500) }
            // ---- user ----
            // media/search carries a bare playerId (no authentication): a catalogue call, open to anyone
            u == null && needsAuth && path != "media/search" -> code(26)
            path == "user/v2/get" -> JsonObject(code(0) + userJson(u!!))
            path == "user/update" -> {
                r.s("email")?.let { e -> if (users.any { it !== u && it.email.equals(e, true) }) return code(6); u!!.email = e }
                r.s("username")?.let { n -> if (users.any { it !== u && it.username.equals(n, true) }) return code(4); u!!.username = n }
                ok
            }
            path == "password/update" -> {
                if (u!!.password != r.s("oldPassword")) return code(8)
                u.password = r.s("newPassword") ?: return code(7); u.token = UUID.randomUUID().toString()
                buildJsonObject { put("resultCode", 0); put("authentication", u.token) }
            }
            path == "user/resendValidation" -> ok
            path == "user/getNotificationPreferences" -> buildJsonObject {
                put("songPurchaseConfirmation", u!!.songPurchaseConfirmation)
                putJsonArray("notifications") {
                    listOf("SONG_PLAYING" to "Song playing", "PROMOTIONS" to "Promotions").forEach { (t, n) ->
                        addJsonObject { put("name", n); put("notificationType", t); put("optIn", u.optIns[t] ?: true); putJsonObject("receiver") { put("receiverType", "PLAYER"); put("id", u.playerId) } }
                    }
                }
            }
            path == "user/setNotificationPreferences" -> {
                r.b("songPurchaseConfirmation")?.let { u!!.songPurchaseConfirmation = it }
                r.params["notifications"]?.jsonArray?.forEach { n -> n.jsonObject.let { u!!.optIns[it.str("notificationType")!!] = it["optIn"]!!.jsonPrimitive.boolean } }
                ok
            }
            // the seed's policies to accept, each page's asset in the request's locale
            path == "policy" -> buildJsonObject { putJsonObject("content") { putJsonArray("pages") { seed["policies"]!!.jsonArray.forEach { p -> addJsonObject { putJsonArray("assets") { addJsonObject { put("assetURL", "https://mobile-v2.brandone.example/policy/" + p.jsonPrimitive.content + "/" + r.s("locale")) } } } } } } }
            path == "transaction/v3/get" -> {
                val page = r.i("page") ?: 1; val per = r.i("resultsPerPage") ?: 40
                val mine = transactions.filter { it.int("playerId") == u!!.playerId }.reversed()
                buildJsonObject { put("resultCode", 0); put("transactions", JsonArray(mine.drop((page - 1) * per).take(per).map { JsonObject(it - "playerId") })) }
            }
            path == "user/logout" -> ok
            path == "user/anonymity/register" -> { users.remove(u); ok }
            path == "user/refer/valid" -> buildJsonObject { put("blocked", false) }
            path == "user/refer/status" -> buildJsonObject { put("pending", JsonArray(emptyList())); put("successful", JsonArray(emptyList())) }
            path == "user/refer/get" -> buildJsonObject { put("code", "REF" + u!!.playerId) }
            path == "barcode/QRcode" -> buildJsonObject { put("image", qrCode(r.s("barcodeText") ?: "")) }
            path == "user/setPlayerWalletBalance" -> if (!setFundsAllowed) code(1) else { u!!.balance = r.i("balance") ?: u.balance; ok }
            // ---- venues ----
            path == "location/search" -> {
                val g = r.params["geocode"]?.jsonObject
                val name = r.s("name")?.trim().orEmpty()
                val found = venues.filter { name.isEmpty() || it.str("name")!!.contains(name, true) || it.str("city")?.contains(name, true) == true }
                val lat = g?.dbl("lat"); val lng = g?.dbl("lng")
                val list = found.map { venueFor(it, u, lat, lng) }.sortedBy { it["distance"]?.jsonPrimitive?.doubleOrNull ?: 0.0 }
                buildJsonObject { put("resultCode", 0); put("locations", JsonArray(list.take(r.i("resultsPerPage") ?: 40))) }
            }
            path == "location/recent" -> buildJsonObject { put("locations", JsonArray(u!!.recentVenues.mapNotNull { venue(it) }.map { venueFor(it, u, null, null) })) }
            path == "location/favorites" -> buildJsonObject { put("locations", JsonArray(u!!.favoriteVenues.mapNotNull { venue(it) }.map { venueFor(it, u, null, null) })) }
            path == "location/favorite/set" -> {
                val id = r.i("locationId"); if (venue(id) == null) return code(24)
                if (r.b("favorite") == true) u!!.favoriteVenues += id!! else u!!.favoriteVenues -= id!!
                ok
            }
            path == "location/checkIn" -> {
                val id = r.i("locationId"); if (venue(id) == null) return code(24)
                u?.let { it.checkedIn = id; it.recentVenues.remove(id); it.recentVenues.add(0, id!!) }
                ok
            }
            path == "location/checkOut" -> { u?.checkedIn = null; ok }
            path == "location/details" -> venue(r.i("locationId"))?.let { v -> buildJsonObject { put("resultCode", 0); put("location", venueFor(withQueues(v), u, null, null)) } } ?: code(24)
            path == "device/details" -> device(r.s("deviceId"))?.let { d -> buildJsonObject { put("resultCode", 0); put("device", withNowPlaying(d)) } } ?: code(25)
            path == "ad/get" -> buildJsonObject { put("ads", JsonArray(arr("ads").take(r.i("limit") ?: 10))) }
            path == "promo/redeem" -> {
                val promo = arr("promoCodes").firstOrNull { it.str("code").equals(r.s("promoCode"), true) } ?: return code(31)
                if (promo.int("locationId")?.let { it != r.i("locationId") } == true) return code(56)
                if (promo.str("expiration")?.let { java.time.Instant.parse(it).isBefore(java.time.Instant.now()) } == true) return code(57)
                val key = "promo:" + promo.str("code")
                if (u!!.optIns[key] == true) return code(61)
                u.optIns[key] = true
                val amount = promo.int("amount") ?: 0
                if (promo.str("promoType") == "CASH") u.balance += amount
                buildJsonObject { put("resultCode", 0); put("promoType", promo.str("promoType")); put("balance", u.balance); put("bonusCreditsAdded", if (promo.str("promoType") == "CASH") 0 else amount); put("promoExpiration", promo.str("expiration")) }
            }
            // ---- music catalogue ----
            path == "menu/locationLists/v2/getMetadata" -> buildJsonObject { put("lists", JsonArray(arr("lists").map { JsonObject(it - "items") })) }
            path == "menu/locationLists/getData" -> {
                val list = arr("lists").firstOrNull { it.str("identifier") == r.s("listIdentifier") } ?: return code(2)
                val items = list["items"]!!.jsonArray.map { it.jsonPrimitive.int }
                val data = when (list.str("listType")) {
                    "songs" -> songsJson(items)
                    "artists" -> JsonArray(arr("artists").filter { it.int("id") in items })
                    "albums" -> JsonArray(arr("albums").filter { it.int("id") in items })
                    "videos" -> JsonArray(arr("videos").filter { it.int("id") in items })
                    // the signed-in user's playlists between the row's fixed entries: favourites (-1) first, "create" (-2) last
                    "userPlaylist" -> JsonArray(u?.let { listOf(buildJsonObject { put("playlistId", -1) }) + it.playlists.map { pl -> playlistJson(it, pl) } + buildJsonObject { put("playlistId", -2) } }.orEmpty())
                    else -> JsonArray(arr("featuredPlaylists").filter { it.int("id") in items }.map { JsonObject(it - "songIds") })
                }
                buildJsonObject { put("listData", data) }
            }
            path == "media/search" -> {
                val q = r.s("searchString").orEmpty()
                val s = songs().filter { it.str("songTitle")!!.contains(q, true) || it.str("artistName")!!.contains(q, true) }
                val a = arr("artists").filter { it.str("title")!!.contains(q, true) }
                val al = arr("albums").filter { it.str("title")!!.contains(q, true) }
                val v = arr("videos").filter { it.str("title")!!.contains(q, true) }
                musicResult(s, a, al, v)
            }
            seg[0] == "media" && seg.getOrNull(1) == "v2" && seg.getOrNull(2) == "artist" -> {
                val id = seg[3].toInt(); val artist = arr("artists").firstOrNull { it.int("id") == id } ?: return code(2)
                val s = songs().filter { it.int("artistId") == id }
                val al = arr("albums").filter { it.int("artistId") == id }
                val v = arr("videos").filter { it.int("artistId") == id }
                val header = JsonObject(artist + mapOf("songCount" to JsonPrimitive(s.size), "albumCount" to JsonPrimitive(al.size), "videoCount" to JsonPrimitive(v.size)))
                when (r.s("mediaType")) {
                    "albums" -> musicResult(emptyList(), listOf(header), al, emptyList())
                    "videos" -> musicResult(emptyList(), listOf(header), emptyList(), v)
                    else -> musicResult(s, listOf(header), emptyList(), emptyList())
                }
            }
            seg[0] == "media" && seg.getOrNull(1) == "album" -> musicResult(songs().filter { it.int("albumId") == seg[2].toInt() }, emptyList(), emptyList(), emptyList())
            seg[0] == "media" && seg.getOrNull(1) == "albumdetails" -> musicResult(emptyList(), emptyList(), arr("albums").filter { it.int("id") == seg[2].toInt() }, emptyList())
            seg[0] == "media" && seg.getOrNull(1) == "song" -> musicResult(listOfNotNull(song(seg[2].toInt())), emptyList(), emptyList(), emptyList())
            seg[0] == "media" && seg.getOrNull(1) == "featuredPlaylist" -> {
                val fp = arr("featuredPlaylists").firstOrNull { it.int("id") == seg[2].toInt() } ?: return code(2)
                JsonObject(fp - "songIds" + ("items" to songsJson(fp["songIds"]!!.jsonArray.map { it.jsonPrimitive.int })))
            }
            path == "playlist/getplaylistdetails/venue" -> {
                val fp = arr("featuredPlaylists").firstOrNull { it.int("id") == r.i("playlistId") } ?: return code(2)
                buildJsonObject { putJsonObject("playlist") { put("playlistId", fp.int("id")); put("title", fp.str("title")); put("creator", "Venue"); put("imageUrl", fp.str("imageUrl")); put("songs", songsJson(fp["songIds"]!!.jsonArray.map { it.jsonPrimitive.int })) } }
            }
            seg[0] == "device" && seg.getOrNull(1) == "getPlayQueue" -> {
                val q = queues[seg.getOrNull(3)].orEmpty()
                buildJsonObject {
                    put("nowPlaying", q.firstOrNull()?.let { s -> buildJsonObject { put("songInfo", s) } } ?: JsonObject(emptyMap()))
                    put("playQueue", JsonArray(q.drop(1).map { s -> buildJsonObject { put("songInfo", s) } }))
                }
            }
            seg[0] == "ad" && seg.getOrNull(2) == "click" -> ok
            // ---- user music ----
            path == "playlist/getplaylists" -> buildJsonObject { put("playlists", JsonArray(u!!.playlists.map { playlistJson(u, it) })) }
            path == "playlist/getplaylistdetails" -> u!!.playlists.firstOrNull { it.id == r.i("playlistId") }?.let { buildJsonObject { put("playlist", playlistJson(u, it)) } } ?: code(2)
            seg[0] == "playlist" && seg.getOrNull(2) == "update" -> {
                val pl = u!!.playlists.firstOrNull { it.id == seg[1].toInt() } ?: return code(2)
                r.s("title")?.let { if (it.length > 50) return code(49); pl.title = it }
                r.params["songIds"]?.jsonArray?.let { ids -> pl.songIds.clear(); pl.songIds += ids.map { it.jsonPrimitive.int } }
                ok
            }
            seg[0] == "playlist" && seg.getOrNull(2) == "add" -> {
                val pl = u!!.playlists.firstOrNull { it.id == seg[1].toInt() } ?: return code(2)
                val id = r.i("songId"); if (song(id) == null) return code(2)
                pl.songIds += id!!; ok
            }
            path == "playlist/create" -> {
                val title = r.s("title") ?: return code(13); if (title.length > 50) return code(49)
                val pl = Playlist(nextId++, title).also { u!!.playlists += it }
                buildJsonObject { put("resultCode", 0); put("playlist", playlistJson(u!!, pl)) }
            }
            path == "playlist/delete" -> { u!!.playlists.removeIf { it.id == r.i("playlistId") }; ok }
            path == "media/getPlayerFavorites" -> buildJsonObject { put("songs", songsJson(u!!.favoriteSongs.toList())) }
            path == "favorites/songs/set" -> { val id = r.i("songId")!!; if (r.b("favorite") == true) u!!.favoriteSongs += id else u!!.favoriteSongs -= id; ok }
            path == "media/checkFavorites" -> buildJsonObject { put("favorites", JsonArray(r.params["songIdList"]?.jsonArray?.filter { it.jsonPrimitive.int in u!!.favoriteSongs } ?: emptyList())) }
            // ---- payments (billing stand-in: unpaid unless a test set paymentsApproved) ----
            path == "transaction/payment/fundingLevels" -> buildJsonObject { put("currency", "USD"); put("fundingLevels", JsonArray(arr("fundingLevels"))) }
            path == "transaction/provider/v4/info" -> buildJsonObject {
                putJsonObject("dropInProvider") { put("providerId", 7); put("supports3ds", false); put("hasVenmo", false); put("clientToken", "stub-client-token") }
            }
            path == "transaction/payment/v2/init" -> {
                val amount = r.i("amount") ?: return code(13)
                val level = arr("fundingLevels").firstOrNull { it.int("amount") == amount } ?: return code(533)
                val expected = (level.int("credits") ?: 0) + (level.int("bonusCredits") ?: 0)
                if (r.i("expectedCredits")?.let { it != expected } == true) return code(533)
                if (u!!.balance + amount > 5000) return code(50)
                val id = UUID.randomUUID().toString(); pendingPayments[id] = u.playerId to amount
                buildJsonObject { put("resultCode", 0); put("transactionId", id) }
            }
            path == "transaction/payment/v4/execute" -> {
                val (pid, amount) = pendingPayments.remove(r.s("transactionId")) ?: return buildJsonObject { put("result", 33) }
                if (pid != u!!.playerId) return buildJsonObject { put("result", 33) }
                if (!paymentsApproved || r.s("nonce").isNullOrEmpty()) return buildJsonObject { put("result", 27); put("reasonCode", 1) }
                u.balance += amount
                transactions += buildJsonObject { put("playerId", u.playerId); put("id", nextId++); put("transactionType", 1); put("amount", amount); put("paymentType", 1); put("status", 0); put("currency", "USD"); put("startTime", now()); put("completionTime", now()) }
                buildJsonObject { put("result", 0); put("walletBalance", u.balance) }
            }
            path == "user/autoReload/get" -> u!!.autoReload
            path == "user/autoReload/set" -> {
                val a = r.params["autoReload"]?.jsonObject ?: return code(13)
                if (a["enabled"]?.jsonPrimitive?.boolean == true && u!!.paymentMethod == null) return code(16)
                // the threshold is the server's own; the client sends 0 in its place
                u!!.autoReload = JsonObject(a + ("lastModified" to JsonPrimitive(now())) + ("minAmountThreshold" to u.autoReload["minAmountThreshold"]!!)); u.autoReload
            }
            path == "transaction/paymentmethod/setdefault" -> {
                // the method the nonce stands for, looked up in the provider's vault (the drop-in stand-in)
                val m = r.s("nonce")?.let(PaymentDropInStandIn::methodOf)
                if (!paymentsApproved || m == null) return code(28)
                // wallets by their name as the app's PaymentType names them, any other name is a card brand; the
                // drop-in describes a card by its last four digits, a wallet by its account
                val wallet = PaymentType.entries.firstOrNull { it.toString().equals(m.type, true) }
                u!!.paymentMethod = buildJsonObject {
                    put("paymentMethodType", (wallet ?: PaymentType.CREDIT_CARD).name); put("type", m.type)
                    put(if (wallet == null) "last4" else "email", m.description)
                    put("id", "pm-" + u.playerId); put("postalCode", r.s("postalCode") ?: "")
                }
                ok
            }
            path == "transaction/paymentmethod/getdefault" -> u!!.paymentMethod?.let { buildJsonObject { put("paymentMethod", it) } } ?: ok
            path == "transaction/paymentmethod/delete" -> { u!!.paymentMethod = null; ok }
            // ---- purchases ----
            path == "transaction/v4/purchase" -> purchase(r, u!!)
            path == "transaction/purchasewithpayment" -> {
                if ((r.i("price") ?: 0) != 0) return buildJsonObject { put("result", 59) }
                val t = arr("tournaments").firstOrNull { it.int("tournamentId") == r.i("purchaseItemId") } ?: return buildJsonObject { put("result", 2) }
                u!!.optIns["tournament:" + t.int("tournamentId")] = true
                buildJsonObject { put("result", 0); put("paymentTransactionId", nextId++); put("purchaseTransactionId", nextId++) }
            }
            else -> null
        }
    }

    private fun withNowPlaying(d: JsonObject) = queues[d.str("deviceId")]?.firstOrNull()?.let { JsonObject(d + ("nowPlayingSongInfo" to it)) } ?: d
    private fun withQueues(v: JsonObject) = JsonObject(v + ("devices" to JsonArray(v["devices"]!!.jsonArray.map { withNowPlaying(it.jsonObject) })))

    private fun musicResult(s: List<JsonObject>, a: List<JsonObject>, al: List<JsonObject>, v: List<JsonObject>) = buildJsonObject {
        put("resultCode", 0)
        put("songs", JsonArray(s)); put("artists", JsonArray(a)); put("albums", JsonArray(al)); put("videos", JsonArray(v))
        put("songHits", s.size); put("artistHits", a.size); put("albumHits", al.size); put("totalHits", s.size + a.size + al.size + v.size); put("songCount", s.size)
    }

    private fun purchase(r: Req, u: User): JsonObject {
        val dev = device(r.s("destinationDeviceId")) ?: return buildJsonObject { put("result", 25); put("allowRetry", false) }
        if (dev["canInteract"]?.jsonPrimitive?.booleanOrNull == false) return buildJsonObject { put("result", 25); put("allowRetry", false) }
        val amount = r.i("amount") ?: return buildJsonObject { put("result", 13); put("allowRetry", false) }
        val type = r.i("itemType") ?: 1
        val item: JsonObject = when (type) {
            1 -> song(r.i("itemId"))
            2 -> arr("videos").firstOrNull { it.int("id") == r.i("itemId") }
            else -> dev["pricing"]?.jsonArray?.map { it.jsonObject }?.firstOrNull { it.str("option") == r.s("itemId") || it.int("option") == r.i("itemId") }
        } ?: return buildJsonObject { put("result", 2); put("allowRetry", false) }
        // priced as the app prices it (Purchase.Music.price, Device.getPriceInPennies; a game by its option)
        val base = dev.int("basePrice") ?: 0
        val price = when {
            type == 40 -> item.int("price") ?: 0
            dev["isFreeplay"]?.jsonPrimitive?.booleanOrNull == true || base == 0 -> 0
            else -> base + (if ((item["local"] ?: item["onDevice"])?.jsonPrimitive?.booleanOrNull == false) dev.int("downloadPrice") ?: 0 else 0) +
                (if (r.b("priorityPlay") == true) dev.int("priorityPrice") ?: 0 else 0) + (if (type == 2) dev.int("videoPrice") ?: 0 else 0)
        }
        if (amount != price) return buildJsonObject { put("result", 533); put("allowRetry", false) }
        // the player's session at the venue: a jukebox play takes bonus credit first, the wallet pays the rest
        val venue = venues.first { dev in it["devices"]!!.jsonArray }
        val at = u.session(venue)
        val jukebox = type != 40
        val bonusUsed = if (jukebox) minOf(price, at.bonus) else 0
        val paid = price - bonusUsed
        if (u.balance < paid) return buildJsonObject { put("result", 10); put("allowRetry", false) }
        u.balance -= paid
        if (jukebox) {
            val (progress, earned) = progressed(dev, at.progress, paid)
            at.progress = progress; at.bonus += earned * base - bonusUsed
        }
        val id = nextId++
        // a video is queued as its song with the video attached, as the app's Song carries one
        val entry = if (type == 2) song(item.int("songId"))?.let { JsonObject(it + ("video" to item)) } else item
        if (jukebox && entry != null) queues.getOrPut(dev.str("deviceId")!!) { mutableListOf() } += entry
        transactions += buildJsonObject {
            put("playerId", u.playerId); put("id", id); put("transactionType", 0); put("itemId", r.s("itemId")); put("itemType", type)
            put("amount", amount); put("sourceDeviceType", 6); put("destinationLocationId", r.i("destinationLocationId")); put("destinationDeviceId", dev.str("deviceId"))
            put("destinationDeviceType", dev.int("deviceType")); put("status", 0); put("itemStatus", 101); put("startTime", now()); put("completionTime", now())
            // credits at the jukebox's rate (Device.convertPenniesToCredits)
            if (jukebox) { entry?.let { put("song", it) }; put("credits", paid / base.coerceAtLeast(1)); put("bonusCredits", bonusUsed / base.coerceAtLeast(1)) }
        }
        return buildJsonObject {
            put("result", 0); put("transactionId", id); put("walletBalance", u.balance); put("amountUsed", paid); put("status", 0)
            put("bonusUsed", bonusUsed); put("promoUsed", 0); put("playerSessionProgress", at.progress)
            put("playerPromoCreditBalance", 0); put("playerBonusCreditBalance", at.bonus)
            if (type == 40) putJsonObject("acGamePlayInstruction") { put("text", "Press START on ${dev.str("deviceName")} to play ${item.str("title")}"); put("imageURLs", JsonArray(emptyList())) }
        }
    }

    /**
     * The session progress (pennies) after [paid] more, and the bonus credits that earns, by the jukebox's
     * pricing tiers as the app reads them (JukeboxPricing.getBonus, Device.getNextBonusLevel): a tier's
     * price buys price/basePrice credits and the rest of its credits are bonus; the last tier closes a
     * cycle, after which progress starts again.
     */
    private fun progressed(dev: JsonObject, progress: Int, paid: Int): Pair<Int, Int> {
        val base = dev.int("basePrice") ?: 0
        val tiers = dev["pricing"]?.jsonArray.orEmpty().map { it.jsonObject }.map { t -> (t.int("price")!! / base.coerceAtLeast(1)).let { it to t.int("credits")!! - it } }
        val (cycle, perCycle) = tiers.lastOrNull()?.takeIf { base > 0 && it.second > 0 } ?: return progress + paid to 0
        fun earned(credits: Int) = credits / cycle * perCycle + (tiers.filter { it.first <= credits % cycle }.maxOfOrNull { it.second } ?: 0)
        return (progress + paid) % (cycle * base) to earned((progress + paid) / base) - earned(progress / base)
    }

    /** Dotted versions compared part by part as numbers ("1.0.9" is older than "1.0.10"), a missing part as 0. */
    private fun olderThan(v: String, than: String?): Boolean {
        val a = v.split('.').map { it.toIntOrNull() ?: 0 }; val b = than.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 }.compareTo(b.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } == -1
    }

    private fun ssoEmail(r: Req): String? = r.s("providerToken")?.takeIf { it.startsWith("token:") }?.removePrefix("token:")

    /** The QR code of [text] (zxing's encoder), a base64 PNG as the app decodes it. */
    private fun qrCode(text: String): String {
        val m = com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200)
        val img = java.awt.image.BufferedImage(m.width, m.height, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (y in 0 until m.height) for (x in 0 until m.width) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        val out = java.io.ByteArrayOutputStream(); javax.imageio.ImageIO.write(img, "png", out)
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun now() = java.time.LocalDateTime.now(java.time.ZoneId.of("America/New_York")).format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"))

    // ---- trivia schedule host ----
    private fun schedule(r: Req): JsonObject {
        val ids = r.params["locationIds"]?.jsonArray?.map { it.jsonPrimitive.int }.orEmpty()
        val events = arr("triviaEvents")
        return buildJsonObject {
            putJsonArray("locationSchedules") {
                ids.filter { venue(it) != null }.forEach { id ->
                    addJsonObject {
                        put("locationId", id)
                        for (day in listOf("sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"))
                            put(day, JsonArray(events))
                    }
                }
            }
        }
    }

    // ---- tournament web service ----
    private fun tournament(r: Req, path: String): JsonObject? {
        val seg = path.split('/')
        val u = userOf(r)
        val ts = arr("tournaments")
        return when {
            path == "tournament/schedule/get" -> {
                val tv = r.s("tvId") ?: return code(2)
                buildJsonObject { put("tvId", tv); put("runningTournaments", JsonArray(ts.filter { t -> t["tvIds"]!!.jsonArray.any { it.jsonPrimitive.content == tv } }.map { JsonObject(it - "tvIds" - "standings") })) }
            }
            path.startsWith("tournamentplayer/details/get/") -> {
                val t = ts.firstOrNull { it.int("tournamentId") == seg.last().toIntOrNull() } ?: return code(2)
                JsonObject(t - "tvIds" - "standings" + buildJsonObject {
                    if (u != null && u.optIns["tournament:" + t.int("tournamentId")] == true) putJsonObject("playerStatus") { put("joinedDate", now()); put("lastDayJoined", now()); put("currentRank", 0); put("currentScore", 0) }
                })
            }
            path.startsWith("tournament/details/getstandings/") -> {
                val t = ts.firstOrNull { it.int("tournamentId") == seg.last().toIntOrNull() } ?: return code(2)
                val st = t["standings"]?.jsonArray.orEmpty()
                val shown = if (r.s("onlyWinners") == "true") st.take(3) else st.take(r.i("resultsPerPage") ?: 15)
                buildJsonObject { put("tournamentId", t.int("tournamentId")); put("standings", JsonArray(shown)); put("resultsPerPage", r.i("resultsPerPage") ?: 15); put("page", r.i("page") ?: 0) }
            }
            path.startsWith("tournamentplayer/details/getscores/") -> buildJsonObject { put("tournamentId", seg.last().toIntOrNull() ?: 0); put("scores", JsonArray(emptyList())) }
            path == "tournamentplayer/summary/getlist" -> buildJsonObject {
                put("tournaments", JsonArray(ts.filter { u?.optIns?.get("tournament:" + it.int("tournamentId")) == true }.map { JsonObject(it - "tvIds" - "standings") }))
            }
            else -> null
        }
    }

    // ---- geocoding ----
    private fun geocode(r: Req): JsonObject {
        val q = r.s("address").orEmpty()
        // Unlike the public geocoding API, which resolves any address, reverse-geocodes a latlng,
        // answers INVALID_REQUEST when the query is missing and REQUEST_DENIED without a valid
        // key, this stub only returns seed places whose formatted_address contains the address
        // text, ignoring case. It ignores latlng and any key, and a blank or missing address gives
        // ZERO_RESULTS.
        val hits = arr("places").filter { q.isNotBlank() && it.str("formatted_address")!!.contains(q, true) }
        return buildJsonObject { put("status", if (hits.isEmpty()) "ZERO_RESULTS" else "OK"); put("results", JsonArray(hits)) }
    }

    private fun JsonObject.str(k: String) = this[k]?.jsonPrimitive?.contentOrNull
    private fun JsonObject.int(k: String) = this[k]?.jsonPrimitive?.intOrNull
    private fun JsonObject.dbl(k: String) = this[k]?.jsonPrimitive?.doubleOrNull
}
