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

    /** One short game for everyone on one schedule (message bodies: IrisMessageSerializer's types). */
    object Game {
        const val SCHEDULE_ID = 7
        @Volatile var startedAt = 0L

        fun onMessage(source: Int, m: JsonObject) {
            when (m["message.type"]?.jsonPrimitive?.content) {
                "PlayerConnectToGameServer" -> {
                    joins.incrementAndGet()
                    if (startedAt == 0L) startedAt = System.currentTimeMillis()
                    sendToId(source, IrisGameMessages.gameJoined(SCHEDULE_ID, elapsed()))
                }
                "IrisClientAnswerSubmitted" -> answersReceived.incrementAndGet()
            }
        }

        fun onRegistered(name: String) {
            if (name == "tv.schedule.$SCHEDULE_ID.player.all.trivia6") sendToName(name, IrisGameMessages.gameStarted(elapsed()))
        }

        fun elapsed() = if (startedAt == 0L) 0.0 else (System.currentTimeMillis() - startedAt) / 1000.0
    }
}
