/*
 * Builds and sends one purchase request for a game or music item, then decodes the server reply
 * into a PurchaseResponse. The player auth and current location are read from the shared
 * BaseDataStore. They are combined with fields from the Purchase and the caller's clientPurchaseId
 * into a Request. That request goes to the transaction purchase endpoint. If the builder produces
 * no request, the caller gets a BaseError.InvalidRequest failure and no network call is made.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import com.bradanix.core_kmm.barlink.data.Transaction
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.DateFormatType
import com.bradanix.core_kmm.shared.util.isDefault

import kotlinx.serialization.json.decodeFromJsonElement

class PurchaseServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore
) : PurchaseService {
    /**
     * clientPurchaseId goes through unchanged as the clientPurchaseId parameter. The purchase time
     * is taken from BaseLocaleHandler at the moment of the call, not from the Purchase.
     */
    override suspend fun purchase(
        purchase: Purchase,
        clientPurchaseId: String?
    ): Completed<PurchaseResponse> {
        // The item type is chosen from the Purchase subtype. Game becomes AC_GAME. Music becomes
        // VIDEO when its type isVideo(), otherwise SONG. isSuccessMinusInvalid is installed as the
        // response success check before build.
        return Request.Builder()
            .addAuth(store.getPlayerAuth())
            .addLocationIdParams(store.getCurrentLocation()?.id, key = PARAM_DEST_LOCATION)
            .addParamOptional(PARAM_DEST_DEVICE_ID, purchase.deviceId)
            .addParamOptional<Int?>(PARAM_DEST_DEVICE_TYPE, purchase.deviceType.id)
            .addParam(PARAM_ITEM_ID, purchase.id)
            .addParam(
                PARAM_ITEM_TYPE, when (purchase) {
                    is Purchase.Game -> Transaction.Purchase.Type.AC_GAME.id
                    is Purchase.Music -> if (purchase.type.isVideo()) Transaction.Purchase.Type.VIDEO.id else Transaction.Purchase.Type.SONG.id
                }
            )
            .addParam(PARAM_AMOUNT, purchase.price)
            .run {
                // Only Music purchases add the priority-play flag and the three dynamic-price
                // fields. Each dynamic-price value is replaced by null through takeUnless when
                // isDefault() is true for it.
                if (purchase is Purchase.Music) {
                    this.addParam(PARAM_PRIORITY, purchase.type.isPriority())
                        .addParamOptional(PARAM_DP_LEVEL_USED, purchase.device.dynPriceLevel.takeUnless { it.isDefault() })
                        .addParamOptional(
                            PARAM_DP_ADDITIONALS,
                            purchase.device.dynPriceAdditionalCredits.takeUnless { it.isDefault() }
                        )
                        .addParamOptional(PARAM_DP_POSITION, purchase.device.dynPriceQueuePos.takeUnless { it.isDefault() })
                } else {
                    // A Game purchase keeps the builder as it is, so its request has no priority
                    // or dynamic-price parameters.
                    this
                }
            }
            .addParamOptional(
                PARAM_CLIENT_PURCHASE_TIME,
                BaseLocaleHandler.nowForType(DateFormatType.ToServer)
            )
            .addParamOptional(PARAM_CLIENT_PURCHASE_ID, clientPurchaseId)
            .addParamOptional<Int?>(PARAM_CREDIT_TYPE, purchase.selectionCode.id)
            // device type id of the purchasing app
            .addParam(PARAM_PURCHASE_SOURCE, 6)
            .addParamOptional(PARAM_CURRENCY, purchase.currency)
            .updateIsResponseSuccess(::isSuccessMinusInvalid)
            .build()
            ?.let {
                // mapOrFail turns the JSON body into a PurchaseResponse with the shared myJson
                // instance. The elvis below is reached only when build() returned null.
                apiClient.post("transaction/v4/purchase", it)
                    .mapOrFail { json -> myJson.decodeFromJsonElement<PurchaseResponse>(json) }
            }
            ?: BaseFailure(BaseError.InvalidRequest)
    }

    /**
     * These are the server-side parameter names. The credit-type key is sent as "selectionCode"
     * and the purchase-source key as "sourceDeviceType".
     */
    companion object {
        private const val PARAM_DEST_LOCATION = "destinationLocation"
        private const val PARAM_DEST_DEVICE_ID = "destinationDeviceId"
        private const val PARAM_DEST_DEVICE_TYPE = "destinationDeviceType"
        private const val PARAM_ITEM_ID = "itemId"
        private const val PARAM_ITEM_TYPE = "itemType"
        private const val PARAM_AMOUNT = "amount"
        private const val PARAM_PRIORITY = "priorityPlay"
        private const val PARAM_DP_LEVEL_USED = "dpLevelUsed"
        private const val PARAM_DP_ADDITIONALS = "dpAdditionalCredits"
        private const val PARAM_DP_POSITION = "dpEstPosInQueue"
        private const val PARAM_CLIENT_PURCHASE_TIME = "clientPurchaseTime"
        private const val PARAM_CLIENT_PURCHASE_ID = "clientPurchaseId"
        private const val PARAM_CREDIT_TYPE = "selectionCode"
        private const val PARAM_PURCHASE_SOURCE = "sourceDeviceType"
        private const val PARAM_CURRENCY = "currency"
    }
}
