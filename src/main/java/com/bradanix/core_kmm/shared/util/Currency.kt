/*
 * Lists the supported currencies with their id and display symbol, serialized through
 * CurrencySerializer.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.service.CurrencySerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = CurrencySerializer::class)
enum class Currency(override val id: String,val symbol: String): IdAware<String> {
    USD("USD","$"),CAD("CAD","$"),GBP("GBP","£");
    companion object{
        /**
         * An unknown id falls back to BaseAppConfig.defaultCurrency, so a lookup never fails.
         */
        fun getFromId(id: String): Currency = entries.find{it.id == id} ?:BaseAppConfig.defaultCurrency

    }
}
