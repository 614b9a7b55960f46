/*
 * Converts dates and times between DateFormatType formats and checks timestamps against the
 * current clock, all through static helpers. Subclasses supply the user's language, country and
 * money formatting. Formatting failures are logged and end in an empty string instead of an
 * exception.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.model.Region

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.format
import kotlinx.datetime.todayIn

abstract class BaseLocaleHandler {

    companion object {
        private const val WEEK_IN_SECONDS = 604800

        /**
         * Evaluated once, when the companion is first used, so BaseAppConfig.region must already
         * be set by then.
         */
        val serverTimeZone = when (BaseAppConfig.region) {
            Region.US -> TimeZone.of("America/New_York")
            Region.UK -> TimeZone.of("GMT")
        }

        fun nowForType(dateFormatType: DateFormatType): String =
            Clock.System.now().format(dateFormatType.backendFormat)

        fun displayTime(
            timeString: String,
            fromType: DateFormatType,
            toType: DateFormatType,
        ): String {
            // Empty input returns an empty string at once, without logging.
            if (timeString.isEmpty()) return ""
            return runCatching {
                // Only the time of day is kept. It is attached to today's date in the device zone
                // so the date-time formatter has a full value to format.
                val time = fromType.backendFormat.parse(timeString).toLocalTime()
                toType.dateTimeFormat.format(
                    Clock.System.todayIn(TimeZone.currentSystemDefault()).atTime(time)
                )
            }.logException(
                "displayTime originalData:- $timeString, from ${fromType.format}, to ${toType.format}"
            ).getOrDefault("")
        }

        fun displayDateTime(
            dateString: String,
            fromType: DateFormatType,
            toType: DateFormatType,
        ): String {
            var displayString: String? = ""
            val date = dateString.toDate(fromType)
            // When toDate returns null, the result stays an empty string and nothing is logged.
            if (date != null) {
                displayString = runCatching {
                    toType.dateTimeFormat.format(date)
                }.logException(
                    "displayDateTime originalData:- $dateString, from ${fromType.format}, to ${toType.format}"
                ).getOrDefault("")
            }
            return displayString ?: ""
        }

        fun displayDate(
            dateString: String,
            fromType: DateFormatType,
            toType: DateFormatType,
        ): String {
            val date: LocalDate = fromType.dateFormat.parse(dateString)
            return runCatching {
                toType.dateFormat.format(date)
            }.logException(
                "displayDateTime originalData:- $dateString, from ${fromType.format}, to ${toType.format}"
            ).getOrDefault("")
        }

        fun timeInRange(startDate: String, endDate: String): Boolean {
            val startTime = Instant.parse(startDate)
            // The start is inclusive and the end is exclusive: a start equal to now counts as
            // started, and an end equal to now counts as over.
            val isStarted = Clock.System.now().epochSeconds - startTime.epochSeconds >= 0
            val endTime = Instant.parse(endDate)
            return isStarted && Clock.System.now().epochSeconds - endTime.epochSeconds < 0
        }

        /**
         * Returns the current time plus a week minus [startDate], in seconds.
         * Returns [Long.MIN_VALUE] if that value is outside 0..WEEK_IN_SECONDS.
         */
        fun timeWithinAWeek(startDate: String): Long {
            val startTime = Instant.parse(startDate).epochSeconds
            val nowPlusWeek = Clock.System.now().epochSeconds + WEEK_IN_SECONDS
            val leftTime = nowPlusWeek - startTime
            // Example: a start two days ahead gives 604800 − 172800 = 432000, which is inside the
            // range. A start in the past gives more than a week, and a start more than a week
            // ahead goes negative, so both return Long.MIN_VALUE.
            return if (leftTime in 0..WEEK_IN_SECONDS) leftTime else Long.MIN_VALUE
        }
    }

    abstract val preferredLanguage: String

    abstract val country: String

    abstract val appLanguage: Language

    /**
     * The currency default is read from BaseAppConfig at each call, so it follows the current
     * region.
     */
    abstract fun displayMoney(
        amount: Int,
        currency: Currency = BaseAppConfig.defaultCurrency,
        withSign: Boolean = true,
        withDecimals: Boolean = true,
        withCurrencyCode: Boolean = false,
        // A wallet balance carries its currency code, as "$" stands for both USD and CAD.
        isBalance: Boolean = false,
        // The short form drops the decimals.
        shortForm: Boolean = false,
    ): String
}
