package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.service.TournamentStatusSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

/**
 * Uses TournamentStatusSerializer instead of the default enum encoding. Each id is exposed through
 * IdAware, so keep values unique and unchanged when adding statuses.
 */
@Serializable(with = TournamentStatusSerializer::class)
enum class TournamentStatus(override val id: Int): IdAware<Int> {
    /** There's an issue with the Tournament that makes it 'invalid' and we won't attempt to understand anything further */
    Invalid(0),

    /** A scheduled tournament waiting to be triggered "Starting" */
    Scheduled(1),

    /** A trigger tournament that is in the registration phase. Not confirmed or running. */
    Starting(2),

    /** A tournament that's in play. Not confirmed. */
    Running(3),

    /** A tournament that's complete, but not yet awarded. */
    Awarding(4),

    /** A completed and awarded tournment. */
    Complete(5)
}
