package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.music.ListMetadata
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.util.replaceFirst

suspend fun MusicHandler.reloadSingleMetadata(oldMeta: ItemHolder<ListMetadata, Music>) {
    // A reload with no items is ignored so the old entry stays; otherwise the first holder with
    // the same identifier is replaced.
    musicRepo.loadSingleMetadata(oldMeta.info).takeIf { it.items.isNotEmpty() }?.let { newMetadata ->
        _metadata.value = _metadata.value.replaceFirst(newMetadata) { holder ->
            holder.info.identifier == oldMeta.info.identifier
        }
    }
}
