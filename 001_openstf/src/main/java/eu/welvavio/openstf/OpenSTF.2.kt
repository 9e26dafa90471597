package eu.welvavio.openstf

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

suspend inline fun <reified T> HttpResponse.bodyOrException(): T {
    // A non-2xx status throws without decoding the body.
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
            // Runs after the defaults, so it may override the URL and JSON headers.
            block()
            // Set after block, so the request is always a POST whatever the block assigns.
            method = HttpMethod.Post
        }

    return HttpStatement(httpRequestBuilder, this).execute()
}
