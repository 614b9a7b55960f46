package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.ItemHolder
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

class PlaylistFavoritesLoader : suspend (PagingArg) -> ItemHolder<StringDesc, Song>? {
	/**
	 * Loads one page of favorites; with no data it returns null, otherwise the songs come under
	 * the localized favorites title.
	 */
	override suspend fun invoke(arg: PagingArg): ItemHolder<StringDesc, Song>? =
		MusicHandler.processFailure(MusicHandler.userMusicRepo.getFavorites(arg)).dataOrNull?.let {
			ItemHolder(CoreRes.strings.myFavorites.desc(), it)
		}
}
