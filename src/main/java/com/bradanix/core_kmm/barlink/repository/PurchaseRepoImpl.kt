/*
 * Handles purchase requests. A batch is checked against the stored current location, sent to
 * PurchaseService one item at a time, and each result is emitted to the caller's flow, while each
 * successful receipt is also published on a shared flow. One PurchaseTracker, chosen by the first
 * item's device type, is shared by the whole batch and is what success results carry. Review
 * prompting combines a stored never-again flag with a counter helper.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.PurchaseResponse
import com.bradanix.core_kmm.barlink.data.PurchaseTracker
import com.bradanix.core_kmm.barlink.service.PurchaseService
import com.bradanix.core_kmm.barlink.service.ServerResultCode
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getLatlng
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.storage.ExpBackoffHelper
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.MyMutableSharedFlow
import com.bradanix.core_kmm.shared.util.Success
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.createUUID
import com.bradanix.core_kmm.shared.util.logException
import com.bradanix.core_kmm.shared.util.logger
import com.bradanix.core_kmm.shared.util.toResource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow

import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PurchaseRepoImpl(private val purchaseService: PurchaseService,
                       internal val eventMgr: EventManager): BaseRepo(), PurchaseRepo, PurchasePub {
    companion object {
        /**
         * Held in the companion object, so every instance publishes to and exposes this same flow;
         * the Boolean is true when more items of the batch are still to be purchased.
         */
        internal val _purchased: MutableSharedFlow<Pair<Boolean, PurchaseResponse.Success>> = MyMutableSharedFlow(1)
    }

    override val purchased: SharedFlow<Pair<Boolean, PurchaseResponse.Success>> = _purchased.asSharedFlow()

    // counts transactions to decide when to ask the user for a rating
    private val totalTransactions: ExpBackoffHelper by inject { parametersOf("totalTransactions", 3) }

    override fun timeForReview(): Boolean {
        // The && short-circuits, so once the user has opted out, the counter is no longer
        // advanced.
        return store.getBoolean("neverAgainRate", false).not() &&
                totalTransactions.incrementAndCheck()
    }

    override fun setNever() {
        store.setPrimitive("neverAgainRate", true)
    }

    override suspend fun purchase(purchases: List<Purchase>, retryId: String?): Flow<Completed<PurchaseTracker>> {
        return flow {
            // A stored location whose canInteract is false is treated as if none were stored.
            val currentLocation = getCurrentLocation(store)?.run {
                if (canInteract) this else null
            }

            if (currentLocation != null) {
                // Only the first item's device type is checked; for example, a music batch gets a
                // Bonus tracker built from the location's session progress and bonus balance.
                val tracker: PurchaseTracker = when (purchases.first().deviceType) {
                    Device.Type.MUSIC -> {
                        PurchaseTracker.Bonus(currentLocation.musicDevice!!, currentLocation.sessionProgress, currentLocation.bonusBalance)
                    }
                    Device.Type.AC_GAME_DEVICE, Device.Type.TRIVIA -> PurchaseTracker.Normal()
                }
                val iter = purchases.iterator()

                if (iter.hasNext()) {
                    // always do at least one.  Run the rest of them if they came in as a group.
                    var res: Completed<PurchaseTracker> = purchase(iter.next(), tracker, retryId).doSuccess {
                        // Evaluated after iter.next(), so hasNext() here reports whether further
                        // items follow this one.
                        _purchased.tryEmit(iter.hasNext() to it.receipt)
                    }
                    emit(res)

                    // Stops at the first failure; later items are not attempted, and that failure
                    // is the last value emitted.
                    while (!res.isFailure && iter.hasNext()) {
                        res = purchase(iter.next(), tracker, retryId).doSuccess {
                            _purchased.tryEmit(iter.hasNext() to it.receipt)
                        }
                        emit(res)
                    }
                }
            } else {
                // No usable location: a single INVALID_REQUEST failure is emitted and nothing is
                // sent to the service.
                emit(BaseFailure(PurchaseResponse.Failure(ServerResultCode.INVALID_REQUEST.id, false)))
            }
        }
    }

    // purchases a single item, generating a client purchase id when no retry id is given
    private suspend fun purchase(p: Purchase, pt: PurchaseTracker, retryId: String?): Completed<PurchaseTracker> {
        val clientPurchaseId = retryId ?: createUUID()
        // Wrapped so that an exception raised while building the log text is logged rather than
        // aborting the purchase.
        runCatching {
            logger.d { "$TAG purchase - title: ${p.title} -- price: ${p.price} -- type: ${p.type} -- code: ${p.selectionCode}, -- id: ${p.id} -- retryId: $retryId" }
        }.logException("dSafe")

        val res: Completed<PurchaseResponse> = purchaseService.purchase(p, clientPurchaseId)

        return when (res) {
            is Success -> {
                // The tracker is updated with the response before the analytics event is sent and
                // before it is wrapped as the success result.
                res.reduce { ret ->
                    when (ret) {
                        is PurchaseResponse.Success -> {
                            pt.onSuccess(ret)
                            eventMgr.sendEvent(AppEvent.PurchaseEvent(p, getLatlng(store), clientPurchaseId, getCurrentLocation(store) ?: Location.empty))
                            pt.toResource()
                        }
                        is PurchaseResponse.Failure -> {
                            // The failure is tagged with the client id that was used, which a
                            // caller can pass back as retryId.
                            BaseFailure(ret.copy(clientPurchaseId = clientPurchaseId))
                        }
                    }
                }
            }

            is BaseFailure<*> -> BaseFailure(PurchaseResponse.Failure(ServerResultCode.TIMEOUT.id, false))
        }
    }
}
