/*
 * Wraps the shared ApiClientImpl over a Ktor engine that may be null.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.shared.service.ApiClientImpl
import io.ktor.client.engine.HttpClientEngine

internal class MyApiClientImpl(engine: HttpClientEngine?): ApiClientImpl(engine), MyApiClient {
    /**
     * Only the INVALID_AUTHENTICATION and INVALID_PLAYER_ID result codes, compared by id, count as
     * forcing logout.
     */
    override fun isForceLogout(code: Int): Boolean
        = code == ServerResultCode.INVALID_AUTHENTICATION.id || code == ServerResultCode.INVALID_PLAYER_ID.id
}
