/*
 * Binds the shared EnumIdAwareSerializer to every NowPlayingType entry, with SONG as its second
 * constructor value.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.NowPlayingType
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object NowPlayingTypeSerializer: EnumIdAwareSerializer<NowPlayingType>(NowPlayingType.entries.toTypedArray(), NowPlayingType.SONG)
