/*
 * Derives language, country and money text from the JVM default locale. Money formatting finds a
 * locale for each currency and caches any it finds by scanning, so later calls skip the scan.
 */
package com.bradanix.core_kmm.shared.util

import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow

object LocaleHandler : BaseLocaleHandler() {
    private val locale get() = Locale.getDefault()
    override val preferredLanguage get() = locale.language
    override val appLanguage: Language
        get() {
            // Any language code containing es selects Spanish; every other code selects English.
            return if ("es" in preferredLanguage) Language.Spanish else Language.English
        }
    override val country get() = locale.country

    private val localeMap: MutableMap<Currency, Locale> = mutableMapOf(
        Currency.USD to Locale.US,
        Currency.CAD to Locale.CANADA,
        Currency.GBP to Locale.UK
    )

    private fun getLocaleForCurrency(currency: Currency) =
        localeMap[currency]
            ?: (listOf(locale) + Locale.getAvailableLocales()).firstOrNull {
                try {
                    java.util.Currency.getInstance(it).currencyCode == currency.id
                } catch (e: Exception) {
                    false
                }
            }?.also { localeMap[currency] = it }
            ?: localeMap[BaseAppConfig.defaultCurrency]!!

    override fun displayMoney(
        amount: Int,
        currency: Currency,
        withSign: Boolean,
        withDecimals: Boolean,
        withCurrencyCode: Boolean,
        isBalance: Boolean,
        shortForm: Boolean,
    ): String = currency.let {
        NumberFormat.getCurrencyInstance(getLocaleForCurrency(it)).run {
            // The amount is in minor units: with 2 fraction digits, 1234 becomes 12.34.
            format((amount.toDouble() / 10.0.pow(maximumFractionDigits))).run {
                if (withSign) this
                else replace(Regex("[^0123456789.,]"), "")
            }.run {
                if (withDecimals && !shortForm) this
                else substringBefore(".")
            }.addIf(withCurrencyCode || isBalance) { " (${it.id})" }
        }
    }
}
