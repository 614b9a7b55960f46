/*
 * Tournament detail tabs, each with a localized label, ordered Details through Winner by
 * declaration.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

enum class TournamentDetailsTab(val text: StringDesc) {
    Details(CoreRes.strings.details_tab.desc()),
    Prizes(CoreRes.strings.prize_tab.desc()),
    Score(CoreRes.strings.scores_tab.desc()),
    Standing(CoreRes.strings.standings_tab.desc()),
    /**
     * Uses the winners string rather than one named for a tab.
     */
    Winner(CoreRes.strings.winners.desc());
}
