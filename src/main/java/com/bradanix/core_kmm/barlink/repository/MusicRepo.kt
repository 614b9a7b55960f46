/*
 * Declares the music repository's contract: recent searches and a favorites sort order, a url,
 * metadata lists streamed as a Flow, and suspend lookups for the play queue, search, songs,
 * albums, venue and featured playlists and artist content. Container lookups return ItemHolder,
 * which pairs the container's own data with its items.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.PlayQueue
import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.ListMetadata
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.util.Completed

import kotlinx.coroutines.flow.Flow

interface MusicRepo {
    var recentSearches: List<String>

    var favoritesSortType: SortType

    val url: String

    /**
     * This returns a Flow, not a suspend result, so it can emit the list of metadata holders more
     * than once.
     */
    fun loadMetadata(): Flow<List<ItemHolder<ListMetadata, Music>>>

    /**
     * This loads one holder for metadata the caller already has.
     */
    suspend fun loadSingleMetadata(metadata: ListMetadata): ItemHolder<ListMetadata, Music>

    /**
     * sendEvent lets the caller choose whether this load also sends an event.
     */
    suspend fun loadPlayQueue(sendEvent: Boolean): Completed<PlayQueue>

    suspend fun search(query: String): Completed<MusicResult>

    /**
     * The ad is identified by a clip id.
     */
    suspend fun sendAdClick(clipId: Int): Completed<Unit>

    suspend fun getSong(id: Int): Completed<Song>

    suspend fun getVenuePlaylist(playlistId: Int): Completed<ItemHolder<VenuePlaylist, Song>>

    suspend fun getAlbum(albumId: Int): Completed<ItemHolder<Album, Song>>

    /**
     * T is picked by the caller while type is passed separately, so the signature doesn't tie them
     * together.
     */
    suspend fun <T : Music> getFromArtist(
        artistId: Int,
        type: MusicType,
        pagingArg: PagingArg
    ): Completed<ItemHolder<Artist, T>>

    /**
     * Unlike getFromArtist, this takes no PagingArg, and the same loose link between T and type
     * applies.
     */
    suspend fun <T : Music> getFromFeaturedPlaylist(
        playlistId: Int,
        type: MusicType
    ): Completed<ItemHolder<FeaturedPlaylist, T>>
}
