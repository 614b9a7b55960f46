/*
 * Chooses which of a TV's tournaments to show: the first one whose start and end pass timeInRange,
 * else the one that timeWithinAWeek scores highest.
 */
package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import kotlinx.serialization.Serializable

@Serializable
data class TournamentScheduleDetails(
    val tvId: String,
    val runningTournaments: List<TournamentDetails>
) {
    val currTournament: TournamentDetails?
        get() {
            // Scans in list order and stops at the first match; null for an empty list or no
            // match.
            return runningTournaments.firstOrNull {
                BaseLocaleHandler.timeInRange(it.startTime, it.endTime)
            }
        }

    val nextTournament : TournamentDetails?
        get() {
            // A running tournament wins outright; otherwise a best score of Long.MIN_VALUE, or an
            // empty list, yields null.
            return currTournament ?: runningTournaments.maxByOrNull { tournamentDetails ->
                BaseLocaleHandler.timeWithinAWeek(
                    tournamentDetails.startTime
                )
            }?.let { next ->
                if (BaseLocaleHandler.timeWithinAWeek(next.startTime) == Long.MIN_VALUE) {
                    null
                } else {
                    next
                }

            }
        }
}
