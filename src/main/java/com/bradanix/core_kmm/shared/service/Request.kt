/*
 * Request.Builder collects JSON-encoded parameters and a success-code predicate, and build yields
 * a Request only if no step marked parameters as missing.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.shared.util.logException
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

class Request private constructor(
    val params: Map<String, JsonElement>,
    val isResponseSuccess: (Int) -> Boolean
) {
    class Builder {
        val params = mutableMapOf<String, JsonElement>()
        /**
         * Defaults to treating only SUCCESS_CODE as success.
         */
        private var isResponseSuccess: (Int) -> Boolean = { it == SUCCESS_CODE }
        private var hasRequiredParams = true

        /**
         * Null values and values that fail to encode are skipped, the failure being logged, so an
         * earlier value under the same key stays.
         */
        inline fun <reified T> addParam(key: String, value: T): Builder {
            if(value == null) return this
            params[key] = runCatching { MyJson.encodeToJsonElement<T>(value) }
                .logException("add param to request key: $key, value: $value").getOrNull() ?: return this
            return this
        }
        /**
         * Overwrites any existing key.
         */
        fun addAll(json: JsonObject) : Builder {
            json.forEach { (k, v) ->
                params[k] = v
            }
            return this
        }
        fun updateIsResponseSuccess(isResponseSuccess: (Int) -> Boolean) : Builder {
            this.isResponseSuccess = isResponseSuccess
            return this
        }
        /**
         * Passing true latches the builder invalid; a later false does not reset it.
         */
        fun paramsAreMissing(required: Boolean) : Builder {
            if(required) hasRequiredParams = false
            return this
        }
        fun build() = Request(params, isResponseSuccess).takeIf { hasRequiredParams }
    }
}
