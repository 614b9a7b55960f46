/*
 * Maps named date and time layouts to kotlinx-datetime formatters for talking to the server and
 * for display. Each constant carries a Unicode pattern string. dateFormat and some dateTimeFormat
 * branches compile that string, while the display branches build their layout field by field. Both
 * properties rebuild the formatter on every read, so the region in BaseAppConfig is checked at
 * that moment and decides whether month or day comes first.
 */
package com.bradanix.core_kmm.shared.util

import com.bradanix.core_kmm.shared.model.Region
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.byUnicodePattern
import kotlinx.datetime.format.char

enum class DateFormatType(val format: String) {
    ZBased(""),
    ToServer("yyyy-MM-dd'T'HH:mm:ssZ"),
    Salt("yyyy-MM-dd HH:mm:ss.SSS"),
    BarLinkFromServer("MM/dd/yyyy HH:mm:ss"),
    TriviaFromServer("HH:mm:ss"),
    DisplayFull(""),
    DisplayMonthYear("MM/yyyy"),
    DisplayTime(""),

    //2-digit year
    DisplayMonthDayYear("MM/dd/yy"),
    DisplayMonthDayYearDash("M-dd-yy"),

    TriviaTournamentFormat("MM/dd/yyyy H:mm a"),

    TournamentJoinedDate("yyyy-MM-dd");

    /**
     * Separator used by the hand-built branches: a dash only for DisplayMonthDayYearDash, and a
     * slash for every other constant.
     */
    val char: Char get() = if(this == DisplayMonthDayYearDash) '-' else '/'

    val dateFormat: DateTimeFormat<LocalDate>
        get() = LocalDate.Format {
            byUnicodePattern(format)
        }

    val dateTimeFormat: DateTimeFormat<LocalDateTime>
        get() = when(this) {
            DateFormatType.ToServer,
            DateFormatType.Salt,
            DateFormatType.BarLinkFromServer,
            DateFormatType.TriviaFromServer,
            DateFormatType.DisplayMonthYear-> LocalDateTime.Format {
                byUnicodePattern(format)
            }

            DateFormatType.DisplayMonthDayYear,
            DateFormatType.DisplayMonthDayYearDash -> LocalDateTime.Format { //todo check if this works w dash
                // For 5 March 2024, US gives 03/05/24 and any other region gives 05/03/24.
                if(BaseAppConfig.region == Region.US) {
                    monthNumber()
                    char(char)
                    dayOfMonth()
                } else {
                    dayOfMonth()
                    char(char)
                    monthNumber()
                }
                char(char)
                // With base year 1960, two-digit years cover 1960 through 2059, so 2024 prints as
                // 24 and parsing 24 gives 2024.
                yearTwoDigits(1960)
            }

            // Only date fields are written, so 2024-03-05T14:07 prints as 2024-03-05 and the time
            // is dropped.
            DateFormatType.TournamentJoinedDate -> LocalDateTime.Format {
                year()
                char('-')
                monthNumber()
                char('-')
                dayOfMonth()
            }

            DateFormatType.TriviaTournamentFormat -> LocalDateTime.Format {
                if(BaseAppConfig.region == Region.US) {
                    monthNumber()
                    char(char)
                    dayOfMonth()
                } else {
                    dayOfMonth()
                    char(char)
                    monthNumber()
                }
                char(char)
                yearTwoDigits(1960)
                char(' ')
                amPmHour()
                char(':')
                minute()
                char(' ')
                amPmMarker("am","pm")
            }

            // The time comes before the date here: 14:07 on 5 March 2024 prints as 02:07 pm
            // 03/05/24 in the US.
            DateFormatType.DisplayFull -> LocalDateTime.Format {
                amPmHour()
                char(':')
                minute()
                char(' ')
                amPmMarker("am","pm")
                char(' ')
                if(BaseAppConfig.region == Region.US) {
                    monthNumber()
                    char(char)
                    dayOfMonth()
                } else {
                    dayOfMonth()
                    char(char)
                    monthNumber()
                }
                char(char)
                yearTwoDigits(1960)
            }

            // The hour has no padding and no space comes before the marker, so 14:07 prints as
            // 2:07pm.
            DateFormatType.DisplayTime -> LocalDateTime.Format {
                amPmHour(Padding.NONE)
                char(':')
                minute()
                amPmMarker("am","pm")
            }

            DateFormatType.ZBased ->  LocalDateTime.Formats.ISO
        }
}
