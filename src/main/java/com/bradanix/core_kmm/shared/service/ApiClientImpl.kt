/*
 * Wraps a Ktor HttpClient in GET, POST and PUT calls that return Completed results in place of
 * thrown errors. Relative URLs get the shared baseUrl set by configure prepended; absolute ones
 * are used as they are. Each public call builds its request inside a lambda and hands it to
 * sendAndReceive, which sends it, reads the body as JSON, pulls a result code from that JSON and
 * chooses success, forced logout or failure. Subclasses supply isForceLogout and may override
 * addGlobalHeaders and processResponse.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.ScopeHolder
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.toQueryParams
import com.bradanix.core_kmm.shared.util.toResource

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.fullPath
import io.ktor.serialization.kotlinx.json.json

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

import org.koin.core.component.KoinComponent
import org.lighthousegames.logging.logging

abstract class ApiClientImpl(
    engine: HttpClientEngine?
) : ScopeHolder(), KoinComponent, ApiClient, ForceUserLogout {
    companion object {
        @JvmStatic
        protected val logger = logging("KMMApiClient")

        /**
         * Lives in the companion, so one value is shared by every instance. Requests built before
         * configure runs use whatever value it holds then.
         */
        @JvmStatic
        var baseUrl: String = ""
            private set

        fun configure(
            baseUrl: String,
            serverName: String = ""
        ) {
            // Logging sits inside runCatching, so a logger failure cannot stop baseUrl from being
            // set.
            runCatching {
                logger.info("KMMApiClient: ") { "configured with baseUrl: $baseUrl\n" }
            }.logException("iSafe")
            this.baseUrl = baseUrl
        }
    }

    private val _forceLogout = MyMutableSharedFlow<Int>()
    override val forceLogout: SharedFlow<Int> = _forceLogout

    /**
     * ContentNegotiation with JSON is installed only when no engine is given. Request bodies are
     * set as JSON strings, so neither path relies on the plugin to write them.
     */
    internal val client = if (engine != null) {
        HttpClient(engine)
    } else {
        HttpClient {
            install(ContentNegotiation) {
                json(myJson)
            }
        }
    }

    override fun buildUrl(path: String): String {
        return baseUrl + path
    }

    /**
     * The global headers go in before the per-call map, so each call's entries are appended after
     * them.
     */
    private fun HttpMessageBuilder.addAllHeaders(headers: Map<String, String>) {
        headers {
            addGlobalHeaders()
            headers.forEach {
                header(it.key, it.value)
            }
        }
    }

    protected open fun HttpMessageBuilder.addGlobalHeaders() {}

    override suspend fun get(
        url: String,
        params: Map<String, Any?>?,
        isResponseSuccess: (responseCode: Int) -> Boolean,
        headers: Map<String, String>
    ): Completed<JsonObject> {
        // A url starting with "http" is treated as absolute. Otherwise, with baseUrl "B", url
        // "/users" and no params, the result is "B/users". A null params map adds nothing.
        val fullUrl =
            (if (url.startsWith("http")) "" else baseUrl) + url + (params?.toQueryParams() ?: "")
        runCatching {
            // '%' characters are dropped from the logged URL only. The request still uses fullUrl
            // unchanged.
            logger.info("KMMApiClient: request GET") { "url:${fullUrl.replace("%", "")}" }
        }.logException("iSafe")
        return sendAndReceive(
            isResponseSuccess
        ) {
            client.request(fullUrl) {
                addAllHeaders(headers)
                method = HttpMethod.Get
            }
        }
            .mapOrFail { it.jsonObject }
    }

    protected abstract fun isForceLogout(code: Int): Boolean

    override suspend fun post(
        url: String,
        request: Request,
        headers: Map<String, String>
    ): Completed<JsonObject> {
        // Sends through postElement and then narrows the JSON result to an object with mapOrFail.
        return postElement(url, request, headers).mapOrFail { it.jsonObject }
    }

    /**
     * The body is request.params turned into a JSON string and sent with a JSON content type. The
     * URL rule is the same as in get, but no query string is added.
     */
    override suspend fun postElement(
        url: String,
        request: Request,
        headers: Map<String, String>
    ): Completed<JsonElement> {
        val fullUrl = (if (url.startsWith("http")) "" else baseUrl) + url
        runCatching {
            logger.info("KMMApiClient: request POST") { "url:${fullUrl}, request: ${request.params}" }
        }.logException("iSafe")
        return sendAndReceive(request.isResponseSuccess) {
            client.request(fullUrl) {
                addAllHeaders(headers)
                contentType(ContentType.Application.Json)
                setBody(request.params.toJsonElement().toString())
                method = HttpMethod.Post
            }
        }
    }

    override suspend fun put(
        url: String,
        request: Request,
        headers: Map<String, String>
    ): Completed<JsonObject> {
        return putElement(url, request, headers).mapOrFail { it.jsonObject }
    }

    /**
     * Same as postElement except that the method is PUT.
     */
    override suspend fun putElement(
        url: String,
        request: Request,
        headers: Map<String, String>
    ): Completed<JsonElement> {
        val fullUrl = (if (url.startsWith("http")) "" else baseUrl) + url
        runCatching {
            logger.info("KMMApiClient: request PUT") { "url:${fullUrl}, request: ${request.params}" }
        }.logException("iSafe")
        return sendAndReceive(request.isResponseSuccess) {
            client.request(fullUrl) {
                addAllHeaders(headers)
                contentType(ContentType.Application.Json)
                setBody(request.params.toJsonElement().toString())
                method = HttpMethod.Put
            }
        }
    }

    private suspend fun sendAndReceive(
        isSuccess: (respCode: Int) -> Boolean,
        call: suspend () -> HttpResponse,
    ): Completed<JsonElement> {
        // Any exception from the call other than cancellation maps to ConnectionError, so callers
        // get a failure value instead of a thrown error.
        val resp = runCatching { call() }
            .onFailure { if (it is CancellationException) throw it }
            .getOrNull() ?: run {
            runCatching {
                logger.w(tag = "KMMApiClient: onReceivedResponse") {
                    "ConnectionError - failed to get response from server"
                }
            }.logException("wSafe")
            return BaseFailure(BaseError.ConnectionError)
        }

        val respCode = resp.status.value
        // Only 0..199 and 300 and above are treated as errors
        if (respCode !in 0 until 200 && respCode !in 300..Int.MAX_VALUE) {
            // The subclass hook sees each 2xx response before its body is read.
            processResponse(resp)
            // An empty body becomes "{}", so it parses as an empty object and is not reported as
            // InvalidResponse.
            val contentStr = resp.bodyAsText().ifEmpty { "{}" }
            val content: JsonElement = contentStr.toJsonElement() ?: return BaseFailure(
                BaseError.InvalidResponse
            )
            runCatching {
                logger.info("KMMApiClient: onReceivedResponse") {
                    "${
                        resp.request.url.fullPath.replace(
                            "%",
                            ""
                        )
                    } -> Got response: $content"
                }
            }.logException("iSafe")
            // The decision below uses the result code read from the JSON body, not the HTTP
            // status. A 200 response whose body carries a failing code still ends up as a failure.
            val resultCode = content.getResultCode()

            return when {
                // isSuccess is checked first, so a code that both isSuccess and isForceLogout
                // accept counts as success.
                isSuccess(resultCode) -> {
                    content.toResource()
                }

                isForceLogout(resultCode) -> {
                    // Subscribers to forceLogout are told which code triggered the logout, and the
                    // caller receives InvalidAuth.
                    _forceLogout.tryEmit(resultCode)
                    BaseFailure(BaseError.InvalidAuth)
                }

                else -> BaseFailure(BaseError.ResultError(resultCode))
            }
        } else {
            runCatching {
                logger.w(tag = "KMMApiClient: onReceivedResponse") {
                    "${
                        resp.request.url.fullPath.replace(
                            "%",
                            ""
                        )
                    } -> Error: received non-OK response from server: ${resp.status}"
                }
            }.logException("wSafe")
            // Any status outside 200..299 gives ConnectionError without reading the body. For
            // example, a 404 gives the same result as a failed send.
            return BaseFailure(BaseError.ConnectionError)
        }
    }

    /**
     * Open hook that does nothing by default. sendAndReceive calls it for 2xx responses before the
     * body is read.
     */
    open fun processResponse(response: HttpResponse) {}
}
