/*
 * Binds the shared EnumIdAwareSerializer to every MusicType entry, with Song as its second
 * constructor value.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.shared.util.EnumIdAwareSerializer

internal object MusicTypeSerializer: EnumIdAwareSerializer<MusicType>(MusicType.entries.toTypedArray(), MusicType.Song)
