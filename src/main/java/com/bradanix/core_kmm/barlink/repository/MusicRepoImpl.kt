/*
 * Reads and writes music data for the app by pairing a remote MusicService with values kept in the
 * base repository's data store. Browse sections come from a metadata list whose entries each name
 * a location to fetch, while albums, artist and playlist pages, songs, search and the play queue
 * mostly pass straight through to the service. Search and queue views also report analytics events
 * through EventManager, but only after a successful result. Sort order and recent searches persist
 * as JSON strings in the store.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.barlink.data.Location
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
import com.bradanix.core_kmm.barlink.service.MusicService
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getLatlng
import com.bradanix.core_kmm.barlink.storage.getUrl
import com.bradanix.core_kmm.barlink.storage.getUser
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.logException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The store comes from BaseRepo, and reads of it happen per call except for url, which is read
 * once.
 */
internal class MusicRepoImpl(
    private val musicService: MusicService,
    private val eventMgr: EventManager,
) : BaseRepo(), MusicRepo {
    // Stored as JSON in the data store; falls back to date order when missing or unreadable
    override var favoritesSortType: SortType
        get() = store.getString("favoritesSortType")?.let { string ->
            runCatching { myJson.decodeFromString(SortType.serializer(), string) }
                .logException("decoding Json originalData:- $string")
                .getOrNull()
        } ?: SortType.DATE_ADDED
        set(value) {
            // Writes the JSON text as a plain string, which is the form the getter decodes.
            store.setPrimitive("favoritesSortType", myJson.encodeToString(SortType.serializer(), value))
        }

    /**
     * A missing or undecodable value reads as an empty list, and each set replaces the whole
     * stored list.
     */
    override var recentSearches: List<String>
        get() = store.getString("recentSearches")?.let { string ->
            runCatching { myJson.decodeFromString(ListSerializer(String.serializer()), string) }
                .logException("decoding Json originalData:- $string")
                .getOrNull()
        } ?: listOf()
        set(value) {
            store.setPrimitive("recentSearches", myJson.encodeToString(ListSerializer(String.serializer()), value))
        }

    /**
     * The value is captured when the repository is built, so a later change to the stored url is
     * not seen here.
     */
    override val url: String = store.getUrl()

    /**
     * If the metadata call fails, the flow completes without emitting anything.
     */
    override fun loadMetadata(): Flow<List<ItemHolder<ListMetadata, Music>>> = flow {
        val retList = mutableListOf<ItemHolder<ListMetadata, Music>>()
        musicService.getMetadata().dataOrNull?.apply {
            // Recent plays are only shown to a signed-in user
            filter { !(store.getUser() == null && it.identifier == "recent_plays") }.map {
                // Sections of type Other are never fetched and always hold an empty list.
                val list = if(it.type != MusicType.Other) {
                    // A failed fetch for one section gives it an empty list instead of stopping
                    // the rest.
                    val songs = musicService.getFromLocationList<Music>(it).dataOrNull ?: listOf()
                    ItemHolder(it, songs)
                } else {
                    ItemHolder<ListMetadata, Music>(it, listOf())
                }
                retList.add(list)
                // Emits once per section, each time as a newly sorted copy, so three sections give
                // lists of sizes 1, 2 and 3, each ordered by sequence.
                emit(retList.sortedBy { meta -> meta.info.sequence })
            }
        }
    }

    /**
     * Runs the same fetch as one section of loadMetadata, but without the Other check or the
     * signed-in filter.
     */
    override suspend fun loadSingleMetadata(metadata: ListMetadata): ItemHolder<ListMetadata, Music> {
        val songs = musicService.getFromLocationList<Music>(metadata).dataOrNull ?: listOf()
        return ItemHolder(metadata, songs)
    }

    override suspend fun getAlbum(albumId: Int): Completed<ItemHolder<Album, Song>> {
        // The songs request runs inside reduce on the album result, and its songs are ordered by
        // trackNum, so tracks 3, 1, 2 become 1, 2, 3.
        return musicService.getAlbum(albumId).reduce { album ->
            musicService.getSongsFromAlbum(albumId).map { ItemHolder(album, it.sortedBy { it.trackNum }) }
        }
    }

    /**
     * This and the following getters return the service result unchanged.
     */
    override suspend fun <T : Music> getFromArtist(
        artistId: Int, type: MusicType, pagingArg: PagingArg
    ): Completed<ItemHolder<Artist, T>> {
        return musicService.getFromArtist(artistId, type, pagingArg)
    }

    override suspend fun <T : Music> getFromFeaturedPlaylist(
        playlistId: Int, type: MusicType
    ): Completed<ItemHolder<FeaturedPlaylist, T>> {
        return musicService.getFeaturedPlaylistDetails(playlistId, type)
    }

    override suspend fun getVenuePlaylist(playlistId: Int): Completed<ItemHolder<VenuePlaylist, Song>> {
        return musicService.getVenuePlaylistDetails(playlistId)
    }

    override suspend fun getSong(id: Int): Completed<Song> {
        return musicService.getSong(id)
    }

    override suspend fun search(query: String): Completed<MusicResult> {
        // Search always uses a default PagingArg, so callers choose no paging.
        val pagingArgs = PagingArg()
        return musicService.search(query, pagingArgs).doSuccess {
            // The result count adds all three lists, so 5 songs, 2 albums and 1 artist report 8; a
            // missing current location is sent as Location.empty.
            eventMgr.sendEvent(
                AppEvent.MusicSearchEvent(query, it.songs.size + it.albums.size + it.artists.size,
                    store.getCurrentLocation() ?: Location.empty, store.getLatlng()))
        }
    }

    override suspend fun loadPlayQueue(sendEvent: Boolean): Completed<PlayQueue> {
        return musicService.getPlayQueue().doSuccess {
            if (sendEvent) {
                // A null queue is reported as size 0.
                eventMgr.sendEvent(AppEvent.ViewQueueEvent(it.playQueue?.size ?: 0))
            }
        }
    }

    override suspend fun sendAdClick(clipId: Int): Completed<Unit> {
        return musicService.sendAdClick(clipId)
    }
}
