/*
 * Declares the suspend catalog operations: paged search, songs, albums, artists, venue and
 * featured playlists, location lists and their metadata, the play queue and ad-click reporting.
 * Playlist and artist lookups return an ItemHolder typed by the container and its item type, and
 * every call returns Completed.
 */
package com.bradanix.core_kmm.barlink.service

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
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.util.Completed

interface MusicService {

    suspend fun search(query: String?, pagingArg: PagingArg): Completed<MusicResult>

    suspend fun getSong(id: Int): Completed<Song>
    suspend fun getVenuePlaylistDetails(playlistId: Int): Completed<ItemHolder<VenuePlaylist, Song>>
    /**
     * The signature does not tie T to the MusicType argument, so the caller picks both and nothing
     * here checks that they agree. getFromArtist and getFromLocationList have the same shape.
     */
    suspend fun <T : Music> getFeaturedPlaylistDetails(playlistId: Int, type: MusicType):
            Completed<ItemHolder<FeaturedPlaylist, T>>
    suspend fun <T : Music> getFromArtist(
        artistId: Int,
        type: MusicType,
        pagingArg: PagingArg
    ): Completed<ItemHolder<Artist, T>>

    suspend fun getAlbum(id: Int): Completed<Album>
    suspend fun getSongsFromAlbum(albumId: Int): Completed<List<Song>>

    /**
     * getMetadata returns the same ListMetadata type that getFromLocationList takes.
     */
    suspend fun <T : Music> getFromLocationList(metadata: ListMetadata): Completed<List<T>>
    suspend fun getMetadata(): Completed<List<ListMetadata>>

    suspend fun getPlayQueue(): Completed<PlayQueue>

    suspend fun sendAdClick(clipId: Int): Completed<Unit>
}
