/*
 * Models a purchase call's outcome as either a Success, carrying balances and amounts used, or a
 * Failure, carrying retry details and a validation code.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.InvalidPurchaseCodeSerializer
import com.bradanix.core_kmm.barlink.service.PurchaseResponseSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The custom serializer replaces kotlinx's default sealed-type handling, so it decides which
 * subtype is decoded.
 */
@Serializable(with = PurchaseResponseSerializer::class)
sealed interface PurchaseResponse {
    /**
     * Only transactionId, walletBalance and amountUsed lack defaults, so input missing any of them
     * cannot decode as Success.
     */
    @Serializable
    data class Success(
        val transactionId: Int,
        @SerialName("playerSessionProgress")
        val sessionProgress: Int = 0,
        @SerialName("playerPromoCreditBalance")
        val promoCreditBalance: Int = 0,
        @SerialName("playerBonusCreditBalance")
        val bonusCreditBalance: Int = 0,
        val walletBalance: Int,
        val amountUsed: Int,
        val bonusUsed: Int = 0,
        val promoUsed: Int = 0,
        val status: String = "",
        @SerialName("acGamePlayInstruction")
        val gameInstructions: GameInstructions? = null
    ): PurchaseResponse

    /**
     * A missing validationCode defaults to INVALID_LOCATION_ID; a present one is read through
     * InvalidPurchaseCodeSerializer.
     */
    @Serializable
    data class Failure(
        val result: Int,
        val allowRetry: Boolean,
        val retryId: String? = null,
        @Serializable(with = InvalidPurchaseCodeSerializer::class)
        val validationCode: InvalidPurchaseCode = InvalidPurchaseCode.INVALID_LOCATION_ID,
        val clientPurchaseId: String? = null,
    ): PurchaseResponse
}
