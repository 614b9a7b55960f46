/*
 * Holds serializable auto-reload settings: an on/off flag, the amount, a currency defaulting to
 * AppConfig.defaultCurrency, and a minimum threshold. The server timestamp is read as a raw string
 * under the JSON key "lastModified" and kept private. It is exposed only through two getters that
 * reformat it on each access.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.util.AppConfig
import com.bradanix.core_kmm.shared.service.CurrencySerializer
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Currency
import com.bradanix.core_kmm.shared.util.DateFormatType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AutoReloadData(
    val enabled: Boolean,
    @Serializable(CurrencySerializer::class)
    val currency: Currency = AppConfig.defaultCurrency,
    val amount: Int,
    // Expect a preformatted date string
    @SerialName("lastModified")
    private val _lastModified: String = "",
    // Don't reload funds below this threshold
    val minAmountThreshold: Int = 0
) {
    /**
     * Converts the raw string from the BarLinkFromServer format to a month-day-year date. An
     * absent field keeps its empty default and returns an empty string without parsing.
     */
    val lastModified get() = if (_lastModified.isNotEmpty())
        BaseLocaleHandler.displayDateTime(
            _lastModified,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayMonthDayYearDash
        )
    else ""

    /**
     * Same source string and empty-string rule, but this getter yields only the time of day.
     */
    val lastModifiedTime get() = if (_lastModified.isNotEmpty())
        BaseLocaleHandler.displayDateTime(
            _lastModified,
            DateFormatType.BarLinkFromServer,
            DateFormatType.DisplayTime
        )
    else ""
}
