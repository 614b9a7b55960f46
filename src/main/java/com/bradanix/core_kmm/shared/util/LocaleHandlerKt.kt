/*
 * Parses date strings into device-local date-times and counts days to an instant. Z-based input
 * goes through parseInstant; other formats are read as wall time in the server zone, then
 * converted to the device zone.
 */
@file:JvmName("LocaleHandlerKt")

package com.bradanix.core_kmm.shared.util

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern

@OptIn(FormatStringsInDatetimeFormats::class)
internal val DateFormatType.backendFormat: DateTimeFormat<DateTimeComponents>
    get() = DateTimeComponents.Format {
        byUnicodePattern(format)
    }

fun Instant.daysFromNow(): Int =
    Clock.System.now().daysUntil(this, TimeZone.currentSystemDefault())

fun String.toDate(fromType: DateFormatType): LocalDateTime? {
    // Empty input returns null without logging anything.
    if (isEmpty()) return null
    // Parse failures are logged with the raw text and the pattern, then yield null instead of
    // throwing.
    return runCatching {
        (if (fromType == DateFormatType.ZBased) parseInstant()
        else (fromType.dateTimeFormat.parse(this) as LocalDateTime).toInstant(BaseLocaleHandler.serverTimeZone))
            .toLocalDateTime(TimeZone.currentSystemDefault())
    }
        .logException("displayDateTime originalData:- $this, from ${fromType.format}")
        .getOrNull()
}

// This add support for RFC 3339 parsing with no colon in the numeric offset
//    ie. 2023-09-17T15:03:34.000+0530 vs 2023-09-17T15:03:34.000+05:30
fun String.parseInstant() =
    replace(Regex("([-+])(\\d{2})(\\d{2})$"), "$1$2:$3").run {
        Instant.parse(this)
    }
