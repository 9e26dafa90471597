/*
 * Wraps the user-scoped endpoints of an HTTP API under a caller-given prefix. Each method runs a
 * request on the shared client and throws IllegalStateException on any non-2xx status. Otherwise
 * it deserializes the body into a wrapper type and returns one of its fields.
 */
package eu.welvavio.openstf

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.accept
import io.ktor.client.request.prepareDelete
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class User(private val client: HttpClient, private val prefix: String) {
    suspend fun current(): UserInfoData {
        val response = client.prepareGet {
            url("$prefix/api/v1/user")
        }.execute()

        if (!response.status.isSuccess())
            throw IllegalStateException("Invalid answer")

        return response.body<UserInfo>().user
    }

    suspend fun controlled(): List<DeviceInfo> {
        val response = client.prepareGet {
            url("$prefix/api/v1/user/devices")
        }.execute()

        if (!response.status.isSuccess())
            throw IllegalStateException("Invalid answer")

        return response.body<AnswerDevices>().devices
    }

    /**
     * serial goes into the path unescaped. A 2xx answer whose success flag is false returns false
     * rather than throwing.
     */
    suspend fun revoke(serial: String): Boolean {
        val response = client.prepareDelete {
            url("$prefix/api/v1/user/devices/$serial")
        }.execute()

        if (!response.status.isSuccess())
            throw IllegalStateException("Invalid answer")

        return response.body<AnswerSuccess>().success
    }

    suspend fun remoteConnect(serial: String): String? {
        val response = client.preparePost {
            url("$prefix/api/v1/user/devices/$serial/remoteConnect")
            contentType(ContentType.Application.Json)
            accept(ContentType.Application.Json)
        }.execute()

        // Only the status is checked here, so a 2xx answer still reaches body decoding, where a
        // mismatched body fails instead.
        if(!response.status.isSuccess())
            throw IllegalStateException("Invalid answer")

        return response.body<AnswerRemoteConnect>().remoteConnectUrl
    }

}
