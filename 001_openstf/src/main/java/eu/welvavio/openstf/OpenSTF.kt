package eu.welvavio.openstf

import eu.welvavio.http.createClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess

class OpenSTF(
    private val scheme: String,
    private val host: String,
    private val accessToken: String
) {
    private val prefix = "$scheme://$host"
    private val deviceMap = hashMapOf<String, Device>()

    private val client = createClient {
        it.headers.append("Authorization", "Bearer $accessToken")
    }

    suspend fun devices(): List<Device> {
        val response = client.get("$prefix/api/v1/devices")

        // Any non-2xx status throws before the body is decoded.
        if (!response.status.isSuccess()) {
            throw IllegalStateException("Invalid answer")
        }

        // Devices are cached by serial: a known serial gets its info refreshed in place, so
        // callers keep the same instance across calls.
        return response.body<AnswerDevices>().devices.map {
            if (deviceMap.containsKey(it.serial))
                deviceMap[it.serial]?.setLocalInfo(it)
            else
                deviceMap[it.serial] = Device(it.serial, client, prefix, it)

            deviceMap[it.serial]!!
        }
    }

    fun user(): User = User(client, "$scheme://$host")
}
