/*
 * Talks to a REST device API over a client built once with a bearer token. `devices()` fetches the
 * device list and keeps one `Device` per serial in `deviceMap`, so repeated calls refresh existing
 * objects instead of creating new ones. `user()` shares the same client and URL prefix. The two
 * extension helpers turn non-success responses into exceptions and send JSON POST requests.
 */
package eu.welvavio.openstf

import eu.welvavio.http.createClient
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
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

        if (!response.status.isSuccess()) {
            throw IllegalStateException("Invalid answer")
        }

        return response.body<AnswerDevices>().devices.map {
            // A serial seen before keeps its `Device` and only gets new `localInfo`, so callers
            // holding earlier references see fresh data.
            if (deviceMap.containsKey(it.serial))
                deviceMap[it.serial]?.localInfo = it
            else
                deviceMap[it.serial] = Device(it.serial, client, prefix, it)

            // Non-null holds because either branch just left an entry for this serial.
            deviceMap[it.serial]!!
        }
    }

    fun user(): User = User(client, prefix)
}

suspend inline fun <reified T> HttpResponse.bodyOrException(): T {
    return if (!status.isSuccess()) {
        throw IllegalStateException("Invalid answer")
    } else {
        body()
    }
}

suspend inline fun HttpClient.multiplatformPost(
    path: String,
    block: HttpRequestBuilder.() -> Unit = {}
): HttpResponse {
    val httpRequestBuilder = HttpRequestBuilder()
        .apply {
            url(path)
            contentType(ContentType.Application.Json)
            accept(ContentType.Application.Json)
            block()
            // Set after `block()`, so a caller's block cannot change the method away from POST.
            method = HttpMethod.Post
        }

    return HttpStatement(httpRequestBuilder, this).execute()
}
