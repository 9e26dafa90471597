/*
 * Issues HTTP requests for one device serial to the API under prefix and decodes each JSON answer.
 * Every call checks for a success status and otherwise throws IllegalStateException, so a false
 * result only comes from the server's decoded flag. current() refreshes the cached localInfo;
 * control, revoke and remoteConnect do not touch it.
 */
package eu.welvavio.openstf

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

class Device(
    private val serial: String,
    private val client: HttpClient,
    private val prefix: String,
    _last: DeviceInfo
) {
    /**
     * Holds the info given at construction until current() replaces it; the internal setter also
     * lets module code update it.
     */
    var localInfo = _last
        internal set

    // Fetches the device and caches it as the latest known info
    suspend fun current(): DeviceInfo = client.get {
        url("$prefix/api/v1/devices/$serial")
    }.run {
        // Throws before any body decoding, so a failed status never reaches body().
        if (status.isSuccess()) this else {
            throw IllegalStateException("Invalid answer")
        }
    }
        .body<AnswerDevice>()
        .apply {
            // apply runs on the whole answer, so the cache is written before .device is returned.
            localInfo = device
        }
        .device

    suspend fun control(timeout: Duration = 10.minutes): Boolean = client.post {
        url("$prefix/api/v1/user/devices")
        contentType(ContentType.Application.Json)
        accept(ContentType.Application.Json)

        // The timeout travels in milliseconds; the default of 10 minutes is sent as 600000.
        setBody(DeviceSerial(serial, timeout.inWholeMilliseconds))
    }.run {
        if (status.isSuccess()) this else {
            throw IllegalStateException("Invalid answer")
        }
    }.body<AnswerSuccess>()
        .success

    /**
     * The server's success flag is returned; an error status throws instead of yielding false.
     */
    suspend fun revoke(): Boolean = client.delete {
        url("$prefix/api/v1/user/devices/$serial")
    }.run {
        if (status.isSuccess()) this else {
            throw IllegalStateException("Invalid answer")
        }
    }.body<AnswerSuccess>()
        .success

    /**
     * The decoded answer is printed to standard output before its URL is returned.
     */
    suspend fun remoteConnect(): String? = client.post {
        url("$prefix/api/v1/user/devices/$serial/remoteConnect")
        contentType(ContentType.Application.Json)
        accept(ContentType.Application.Json)
    }.run {
        if (status.isSuccess()) this else {
            throw IllegalStateException("Invalid answer")
        }
    }.body<AnswerRemoteConnect>()
        .also { println(it) }
        .remoteConnectUrl
}
