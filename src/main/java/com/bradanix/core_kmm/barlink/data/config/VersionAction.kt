/*
 * Maps version actions to integer ids, with VersionActionSerializer handling serialization and
 * getFromId mapping ids back.
 */
package com.bradanix.core_kmm.barlink.data.config

import com.bradanix.core_kmm.barlink.service.VersionActionSerializer
import com.bradanix.core_kmm.shared.util.IdAware
import kotlinx.serialization.Serializable

@Serializable(with = VersionActionSerializer::class)
enum class VersionAction(override val id: Int): IdAware<Int> {
    NONE(0), SUGGEST(1), FORCE(2);

    companion object {
        fun getFromId(id: Int): VersionAction {
            // Ids other than 1 or 2 fall back to NONE, e.g. 7 gives NONE.
            return when(id) {
                SUGGEST.id -> SUGGEST
                FORCE.id -> FORCE
                else -> NONE
            }
        }
    }
}
