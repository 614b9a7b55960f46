/*
 * Pairs a game name with a start time that is formatted for display once, at construction.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.DateFormatType

class GameInfo(
    val name: String,
    startTimeString: String,
) {
    /**
     * Only the text before the first hyphen is parsed; a string with no hyphen is used whole.
     */
    val startTime: String = BaseLocaleHandler.displayTime(
        startTimeString.split("-").first(),
        DateFormatType.TriviaFromServer,
        DateFormatType.DisplayTime
    )

    override fun toString(): String {
        return "Game Info name: $name startTime: $startTime"
    }
}
