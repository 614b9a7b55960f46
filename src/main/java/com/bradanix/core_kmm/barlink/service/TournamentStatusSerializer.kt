/*
 * Ties TournamentStatus entries to the shared EnumIdAwareSerializer, passing
 * TournamentStatus.Invalid as its second argument.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.TournamentStatus
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object TournamentStatusSerializer : EnumIdAwareSerializer<TournamentStatus>(
    TournamentStatus.entries.toTypedArray(),
    TournamentStatus.Invalid,
)
