/*
 * Enumerates three click actions keyed by string ids; getFromId returns the first entry whose id
 * matches exactly, or null for an unknown id.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.util.IdAware

enum class ServerClickActions(
    override val id: String
) : IdAware<String> {
    Transactions("NavigateToTransactionsPage"),
    CheckIn("NavigateToLocationPage"),
    Funds("NavigateToAddPaymentPage");

    companion object {
        fun getFromId(id: String): ServerClickActions? {
            return entries.firstOrNull { it.id == id }
        }
    }
}
