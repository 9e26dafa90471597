// A plain stand-in of the device-farm server's REST API (/api/v1, bearer token), for the tests and
// the example. It drives no real device: it keeps the user and devices of stubs/stf.json in memory.
// Run: StfServerKt <port> <token>; port 0 takes a free one.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Requests under /api/v1/ have their bearer token checked, then method and path are matched as a
 * route with the serial replaced by *, and the reply is a JSON object carrying a success flag.
 * Taking a device sets using and an owner copied from the user. Releasing it removes the owner and
 * the remote-connect URL. A device counts as held when its owner's email matches the user's.
 * Devices keep the fixture's order, and that order also sets each remote-connect port.
 */
class StfServer(port: Int, private val token: String) {
    private val data = Json.parseToJsonElement(File("stubs/stf.json").readText()).jsonObject
    private val user = data.getValue("user").jsonObject
    private val devices = data.getValue("devices").jsonArray
        .associateTo(LinkedHashMap()) { it.jsonObject.getValue("serial").jsonPrimitive.content to it.jsonObject }
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    val port: Int get() = server.address.port

    init {
        // One dispatcher thread handles the exchanges one at a time, so the state needs no lock.
        server.createContext("/api/v1/") { exchange -> exchange.use { reply(it, answer(it)) } }
    }

    fun start(): StfServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, answer: Pair<Int, JsonObject>) {
        val bytes = answer.second.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(exchange: HttpExchange): Pair<Int, JsonObject> {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $token")
            return fail(401, "Bad credentials")
        val path = exchange.requestURI.path.removePrefix("/api/v1/").trimEnd('/').split("/")
        // The serial follows "devices" and "user/devices": user/devices/{serial} routes as user/devices/*.
        val serialAt = if (path[0] == "user") 2 else 1
        val route = exchange.requestMethod + " " + path.mapIndexed { i, part -> if (i == serialAt) "*" else part }.joinToString("/")
        return when (route) {
            "GET devices" -> ok("devices", JsonArray(devices.values.toList()))
            "GET devices/*" -> withDevice(path[serialAt]) { ok("device", it) }
            "GET user" -> ok("user", user)
            "GET user/devices" -> ok("devices", JsonArray(devices.values.filter(::held)))
            "POST user/devices" -> {
                val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                withDevice(body["serial"]?.jsonPrimitive?.content ?: "") { control(it) }
            }
            "DELETE user/devices/*" -> withHeld(path[serialAt]) {
                store(it - "owner" - "remoteConnectUrl" + mapOf("using" to FALSE, "remoteConnect" to FALSE))
                success("Device successfully removed")
            }
            "POST user/devices/*/remoteConnect" -> withHeld(path[serialAt]) {
                val host = exchange.requestHeaders.getFirst("Host").substringBeforeLast(':')
                val url = JsonPrimitive("$host:${7401 + devices.keys.indexOf(path[serialAt])}")
                store(it + mapOf("remoteConnect" to TRUE, "remoteConnectUrl" to url))
                200 to JsonObject(mapOf("success" to TRUE, "remoteConnectUrl" to url))
            }
            else -> fail(404, "Not found")
        }
    }

    private fun control(device: JsonObject): Pair<Int, JsonObject> {
        if (device["using"] == TRUE) return fail(403, "Device is in use")
        val owner = JsonObject(mapOf("email" to user.getValue("email"), "name" to user.getValue("name")))
        store(device + mapOf("using" to TRUE, "owner" to owner))
        return success("Device successfully added")
    }

    private fun held(device: JsonObject) = device["owner"]?.jsonObject?.get("email") == user["email"]

    private fun withDevice(serial: String, action: (JsonObject) -> Pair<Int, JsonObject>) =
        devices[serial]?.let(action) ?: fail(404, "Unknown device")

    private fun withHeld(serial: String, action: (JsonObject) -> Pair<Int, JsonObject>) = withDevice(serial) {
        if (held(it)) action(it) else fail(403, "You are not controlling the device")
    }

    private fun store(device: Map<String, JsonElement>) {
        devices[device.getValue("serial").jsonPrimitive.content] = JsonObject(device)
    }

    private fun ok(key: String, value: JsonElement) = 200 to JsonObject(mapOf("success" to TRUE, key to value))

    private fun success(description: String) =
        200 to JsonObject(mapOf("success" to TRUE, "description" to JsonPrimitive(description)))

    private fun fail(status: Int, description: String) =
        status to JsonObject(mapOf("success" to FALSE, "description" to JsonPrimitive(description)))
}

private val TRUE = JsonPrimitive(true)
private val FALSE = JsonPrimitive(false)

fun main(args: Array<String>) {
    val server = StfServer(args[0].toInt(), args[1]).start()
    println("Stand-in listening on http://localhost:${server.port}")
}
