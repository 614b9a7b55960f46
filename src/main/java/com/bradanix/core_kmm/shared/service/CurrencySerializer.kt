/*
 * Serializes Currency with the shared id-aware enum serializer over all Currency entries, passing
 * BaseAppConfig.defaultCurrency as the default.
 */
package com.bradanix.core_kmm.shared.service

import com.bradanix.core_kmm.shared.util.BaseAppConfig
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object CurrencySerializer : EnumIdAwareSerializer<Currency>(
    Currency.entries.toTypedArray(),
    BaseAppConfig.defaultCurrency
)
