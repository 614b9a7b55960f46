/*
 * Serializes VersionAction through EnumIdAwareSerializer, passing it every VersionAction entry and
 * VersionAction.NONE.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.config.VersionAction
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

object VersionActionSerializer: EnumIdAwareSerializer<VersionAction>(
    VersionAction.entries.toTypedArray(),
    VersionAction.NONE
)
