package eu.welvavio.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * A CIO client that speaks JSON; block sets up the default request, so what it adds (such as a
 * header) goes on every request. Statuses are not checked here: callers check them themselves.
 */
fun createClient(block: (DefaultRequest.DefaultRequestBuilder) -> Unit): HttpClient = HttpClient(CIO) {
    install(ContentNegotiation) {
        json(Json { ignoreUnknownKeys = true })
    }
    defaultRequest { block(this) }
}
