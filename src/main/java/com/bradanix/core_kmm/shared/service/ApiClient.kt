/*
 * Declares the HTTP contract the shared code calls. buildUrl turns a path into the url that get,
 * put and post take. Each call suspends and returns its parsed JSON body wrapped in Completed.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

interface ApiClient {
    fun buildUrl(path: String): String
    /**
     * Only get lets the caller choose which status codes count as success; by default only
     * SUCCESS_CODE does. Values in params may be null.
     */
    suspend fun get(
        url: String,
        params: Map<String, Any?>? = mapOf(),
        isResponseSuccess: (Int) -> Boolean = { it == SUCCESS_CODE },
        headers: Map<String, String> = mapOf()
    ): Completed<JsonObject>
    suspend fun put(
        url: String,
        request: Request,
        headers: Map<String, String> = mapOf()
    ): Completed<JsonObject>
    suspend fun post(
        url: String,
        request: Request,
        headers: Map<String, String> = mapOf()
    ): Completed<JsonObject>
    /**
     * The Element variants return any JSON value, such as an array, where put and post return only
     * an object.
     */
    suspend fun putElement(
        url: String,
        request: Request,
        headers: Map<String, String> = mapOf()
    ): Completed<JsonElement>
    suspend fun postElement(
        url: String,
        request: Request,
        headers: Map<String, String> = mapOf()
    ): Completed<JsonElement>
}
