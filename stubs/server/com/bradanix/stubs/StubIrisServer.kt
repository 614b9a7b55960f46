/*
 * Stand-in (stubs/) for the "iris" trivia server (a game's server, not rebuilt): a plain router that
 * speaks the app's framing (20-byte big-endian header + UTF-8 JSON body, TLS), registers mailboxes,
 * resolves names, delivers group messages to each member, answers a join, and runs one short game from
 * the questions of stubs/server/seed.json, counting the answers it receives. It listens on
 * 127.0.0.1:1235, the port of the iris host name, which -Djdk.net.hosts.file maps to 127.0.0.1.
 */
package com.bradanix.stubs

import kotlinx.serialization.json.*
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

object StubIrisServer {
    const val GAME_SERVER = "tv.gameserver.trivia6"
    private const val CTRL = 1
    private val ids = AtomicInteger(100)
    private val gameServerId = 99
    private var server: SSLServerSocket? = null

    /** Answer lists received from players (one per IrisClientAnswerSubmitted). */
    val answersReceived = AtomicInteger(0)
    val joins = AtomicInteger(0)

    private class Conn(val socket: Socket) {
        val out = DataOutputStream(socket.getOutputStream())
        fun send(flags: Int, source: Int, dest: Int, body: JsonObject) {
            val b = body.toString().encodeToByteArray()
            synchronized(this) {
                out.writeByte(1); out.writeByte(if (flags and CTRL != 0) 0 else 12); out.writeByte(0); out.writeByte(0)
                out.writeShort(flags); out.writeShort(0); out.writeInt(source); out.writeInt(dest); out.writeInt(b.size)
                out.write(b); out.flush()
            }
        }
    }

    private class Member(val id: Int, val name: String, val conn: Conn)
    private val members = java.util.concurrent.CopyOnWriteArrayList<Member>()

    @Synchronized
    fun start(tlsDir: String = System.getProperty("stubs.tls.dir") ?: "target/tls") {
        if (server != null) return
        (System.getProperties()["stubs.iris.server"] as? java.net.ServerSocket)?.close()
        val ssl = StubBackend.serverSsl(tlsDir)
        val s = ssl.serverSocketFactory.createServerSocket(1235, 50, InetAddress.getByName(System.getProperty("stubs.ip") ?: "127.0.0.1")) as SSLServerSocket
        server = s
        System.getProperties()["stubs.iris.server"] = s
        thread(isDaemon = true, name = "stub-iris-game") { while (!s.isClosed) { runCatching { Game.tick() }; Thread.sleep(200) } }
        thread(isDaemon = true, name = "stub-iris") {
            while (!s.isClosed) {
                val c = runCatching { s.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { serve(Conn(c)) }
            }
        }
    }

    @Synchronized
    fun stop() {
        server?.close(); server = null
        members.forEach { runCatching { it.conn.socket.close() } }; members.clear()
    }

    private fun serve(c: Conn) {
        val input = DataInputStream(c.socket.getInputStream())
        runCatching {
            while (true) {
                val version = input.readUnsignedByte(); input.readUnsignedByte(); input.readUnsignedByte(); input.readUnsignedByte()
                val flags = input.readUnsignedShort(); input.readUnsignedShort()
                val source = input.readInt(); val dest = input.readInt(); val len = input.readInt()
                val body = ByteArray(len).also { input.readFully(it) }.decodeToString()
                if (version != 1) continue
                val json = runCatching { Json.parseToJsonElement(body).jsonObject }.getOrNull() ?: continue
                if (flags and CTRL != 0) control(c, source, json) else deliver(c, source, dest, json)
            }
        }
        members.removeIf { it.conn === c }
        runCatching { c.socket.close() }
    }

    private fun control(c: Conn, source: Int, m: JsonObject) {
        fun reply(vararg kv: Pair<String, String>) = c.send(CTRL, 0, source, buildJsonObject { kv.forEach { put(it.first, it.second) } })
        when (m["Command"]?.jsonPrimitive?.content) {
            "ClientTypeMapRequest" -> reply("Command" to "ClientTypeMapResponse", "Types" to "Unknown=0,IrisServer=7,GameChannel=9,MobileGameDevice=12")
            "RegisterClient" -> {
                val name = m["ClientName"]!!.jsonPrimitive.content
                val id = ids.incrementAndGet()
                members += Member(id, name, c)
                reply("Command" to "RegisterClient", "Message.Id" to (m["Message.Id"]?.jsonPrimitive?.content ?: ""), "Status" to "Success", "ClientId" to "$id")
                Game.onRegistered(name)
            }
            "ResolveNames" -> {
                val name = m["Name"]!!.jsonPrimitive.content
                val id = if (name == GAME_SERVER) gameServerId else members.firstOrNull { it.name == name }?.id
                if (id == null) reply("Command" to "ResolveNames", "Name" to name, "Status" to "Failure")
                else reply("Command" to "ResolveNames", "Name" to name, "Status" to "Success", "ClientId" to "$id")
            }
            "DeregisterClient" -> members.removeIf { it.id == source || it.id.toString() == m["ClientId"]?.jsonPrimitive?.content }
            else -> Unit // HeartBeat, ServerPingResponse
        }
    }

    private fun deliver(c: Conn, source: Int, dest: Int, m: JsonObject) {
        if (dest == gameServerId) Game.onMessage(source, m)
        else members.filter { it.id == dest }.forEach { it.conn.send(0, source, it.id, m) }
    }

    /** Sends [m] from the game server to every mailbox registered under [name]. */
    fun sendToName(name: String, m: JsonObject) = members.filter { it.name == name }.forEach { it.conn.send(0, gameServerId, it.id, m) }
    fun sendToId(id: Int, m: JsonObject) = members.filter { it.id == id }.forEach { it.conn.send(0, gameServerId, it.id, m) }
    fun nameOf(id: Int) = members.firstOrNull { it.id == id }?.name

    /**
     * One game for everyone on one schedule, on the app's clock (TriviaEngine: 12 questions, finished at
     * 892 s). It starts at the first join, [elapsedAtFirstJoin] seconds in (a test sets it to join near a
     * question). It keeps each player's answer list, restores it on a rejoin, and at the
     * end sends the next games to the schedule channel and each player's standing to the player.
     */
    object Game {
        const val SCHEDULE_ID = 7
        const val EVENT_INDEX = 1
        const val GAME_FINISHED = 892.0
        @Volatile var startedAt = 0L
        @Volatile private var ended = false
        /** Venues whose trivia TV is off: a join there is refused with TRIVIA_OFFLINE (-10). */
        val offlineVenues: MutableSet<Int> = java.util.concurrent.ConcurrentHashMap.newKeySet()

        class Player(val playerId: Int, var mailbox: Int, var username: String, var locationId: Int, var inTournament: Boolean) {
            var answers: List<JsonObject> = (1..12).map(IrisGameMessages::noAnswer)
            val score get() = answers.filter { it["isCorrect"]!!.jsonPrimitive.boolean }.sumOf { it["score"]!!.jsonPrimitive.int }
        }
        val players = java.util.concurrent.ConcurrentHashMap<Int, Player>()

        /** Where in the game the first join lands (seconds since the game started); tests set it. */
        @Volatile var elapsedAtFirstJoin = 0.0

        /** Starts the game [elapsed] seconds ago (past its end: a finished game, nothing more is sent). */
        fun startAt(elapsed: Double) { startedAt = System.currentTimeMillis() - (elapsed * 1000).toLong(); ended = elapsed >= GAME_FINISHED }

        fun reset() { startedAt = 0L; elapsedAtFirstJoin = 0.0; ended = false; offlineVenues.clear(); players.clear(); joins.set(0); answersReceived.set(0) }

        private fun upNext() = "Stub Trivia~" + java.time.LocalTime.now().plusSeconds((1200 - elapsed()).toLong()).format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"))

        fun onMessage(source: Int, m: JsonObject) {
            val playerId = nameOf(source)?.removePrefix("tv.player.")?.removeSuffix(".trivia6")?.toIntOrNull() ?: return
            when (m["message.type"]?.jsonPrimitive?.content) {
                "PlayerConnectToGameServer" -> {
                    joins.incrementAndGet()
                    val loc = m["locationId"]?.jsonPrimitive?.intOrNull
                    val venue = StubBackend.venues.firstOrNull { it["id"]?.jsonPrimitive?.intOrNull == loc }
                    val hasTrivia = venue?.get("devices")?.jsonArray?.any { it.jsonObject["deviceType"]?.jsonPrimitive?.intOrNull == 4 } == true
                    val code = when { !hasTrivia -> -11; loc in offlineVenues -> -10; else -> 0 }
                    if (code != 0) return sendToId(source, IrisGameMessages.failedToJoin(code, upNext().substringAfter('~')))
                    if (startedAt == 0L) startAt(elapsedAtFirstJoin)
                    val p = players.getOrPut(playerId) { Player(playerId, source, "", loc!!, false) }
                    p.mailbox = source; p.locationId = loc!!
                    p.username = m["username"]?.jsonPrimitive?.content ?: ""; p.inTournament = m["tournamentPlayer"]?.jsonPrimitive?.boolean == true
                    sendToId(source, IrisGameMessages.gameJoined(SCHEDULE_ID, EVENT_INDEX, elapsed(), upNext(), players.size, players.values.map { it.score }.sortedDescending(), p.answers))
                }
                "IrisClientAnswerSubmitted" -> {
                    val answers = m["answers"]?.jsonArray?.map { it.jsonObject } ?: return
                    val p = players[playerId] ?: return
                    if (answers.size != 12 || m["eventIndex"]?.jsonPrimitive?.intOrNull != EVENT_INDEX) return
                    p.answers = answers
                    answersReceived.incrementAndGet()
                }
            }
        }

        /** GameStarted goes to the schedule channel while the game is starting (before the first question). */
        fun onRegistered(name: String) {
            if (name == "tv.schedule.$SCHEDULE_ID.player.all.trivia6" && startedAt != 0L && elapsed() < 35.0) sendToName(name, IrisGameMessages.gameStarted(EVENT_INDEX, elapsed()))
        }

        /** Sends the end-of-game messages once the game has run to its end and the venues' scores are in (2 s later). */
        fun tick() {
            if (startedAt == 0L || ended || elapsed() < GAME_FINISHED + 2) return
            ended = true
            sendToName("tv.schedule.$SCHEDULE_ID.player.all.trivia6", IrisGameMessages.endOfGameSchedule(upNext(), elapsed()))
            val ranked = players.values.sortedByDescending { it.score }
            val venues = players.values.groupBy { it.locationId }.mapValues { (_, ps) -> ps.sumOf { it.score } }
            val venueRanks = venues.entries.sortedByDescending { it.value }.map { it.key }
            ranked.forEachIndexed { i, p ->
                sendToId(p.mailbox, IrisGameMessages.nationalData(venues[p.locationId]!!, venueRanks.indexOf(p.locationId) + 1, venues.size, i + 1, ranked.size, p.username, p.score, p.inTournament))
            }
        }

        fun elapsed() = if (startedAt == 0L) 0.0 else (System.currentTimeMillis() - startedAt) / 1000.0
    }
}
