/*
 * Converts between maps and URL query strings: toQueryParams encodes each entry as key=value after
 * a '?', and parseUrlParams splits and decodes the pairs back into a map.
 */
package com.bradanix.core_kmm.shared.util

import io.ktor.http.decodeURLPart
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.json.JsonPrimitive

fun Map<String, Any?>.toQueryParams(): String? = try {
    val keys = keys.toMutableList()
    if (keys.isEmpty()) {
        null
    } else {
        buildString {
            append('?')
                keys.forEach { key ->
                    val value = get(key)
                    // A JsonPrimitive contributes its content, so strings drop their JSON quotes;
                    // null values become the text null.
                    val strVal = (if (value is JsonPrimitive) value.content else value.toString()).encodeURLParameter()
                    var str = "$key=$strVal"
                    if (keys.last() != key) { str += '&' }
                    append(str)
                }
        }
    }
} catch (ignored: Throwable) { null }

fun parseUrlParams(url: String): Map<String, String> {
    val queryString = url.substringAfter("?")
    val queryParams = mutableMapOf<String, String>()

    queryString.split("&").forEach {
        // Pieces without exactly one '=' are skipped, e.g. "flag" or "a=b=c".
        val parts = it.split("=")
        if (parts.size == 2) {
            val key = parts[0].decodeURLPart()
            val value = parts[1].decodeURLPart()
            queryParams[key] = value
        }
    }

    return queryParams
}
