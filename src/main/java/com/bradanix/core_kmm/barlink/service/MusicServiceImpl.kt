/*
 * Fetches music data for the current venue from the API: location lists, artist and album
 * contents, playlists, single songs and albums, search results, list metadata and the play queue,
 * and also reports ad clicks. Each method builds a Request from values read out of the store
 * (player auth, device UUID, current location and its music device), sends it through MyApiClient,
 * and decodes the JSON body with myJson inside mapOrFail to give a Completed result. When build()
 * returns null, the method returns BaseFailure with InvalidRequest and makes no call. The
 * location-based values are read again on every call, so a change of location in the store applies
 * to the next request.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.Device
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
import com.bradanix.core_kmm.barlink.storage.getCurrentLocation
import com.bradanix.core_kmm.barlink.storage.getPlayerAuth
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.emptyJson
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.optJsonArray
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.service.toJsonElement
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.BaseLocaleHandler
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

class MusicServiceImpl(
    private val apiClient: MyApiClient,
    private val store: BaseDataStore,
    private val localeHandler: BaseLocaleHandler
) : MusicService {

    /**
     * Decodes the "listData" array with the element serializer that typeToSerializer gives for
     * metadata.type, so the caller's T has to agree with metadata.type.
     */
    override suspend fun <T : Music> getFromLocationList(metadata: ListMetadata): Completed<List<T>> =
        Request.Builder().addAuth(store.getPlayerAuth(), false)
            .addDeviceUuidParams(store.deviceUUID)
            .addLocationIdParams(store.getCurrentLocation()?.id)
            .addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device", idKey = "Id")
            .addParam("listIdentifier", metadata.identifier)
            .build()?.let {
                // POST calls get the whole built request, while GET calls below pass only its
                // params.
                apiClient.post("menu/locationLists/getData", it).mapOrFail {
                    myJson.decodeFromJsonElement(
                        ListSerializer(typeToSerializer(metadata.type)),
                        it.optJsonArray("listData")
                    )
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Paging and the music type go in as query params through addMusicPagingParams, and the same
     * type then picks which list of the MusicResult becomes the items.
     */
    override suspend fun <T : Music> getFromArtist(
        artistId: Int,
        type: MusicType,
        pagingArg: PagingArg
    ): Completed<ItemHolder<Artist, T>> =
        Request.Builder().addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device", idKey = "Id")
            .addMusicPagingParams(type, pagingArg).build()?.let {
                apiClient.get("media/v2/artist/${artistId}", it.params).mapOrFail {
                    myJson.decodeFromJsonElement<MusicResult>(it).let {
                        // If the response holds no artist, a bare Artist(artistId) stands in, so
                        // the holder always has a header item.
                        ItemHolder(
                            (it.artists.firstOrNull() ?: Artist(artistId)),
                            it.getForType(type)
                        )
                    }
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun getSongsFromAlbum(albumId: Int): Completed<List<Song>> =
        Request.Builder()
            .addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device", idKey = "Id").build()
            ?.let {
                apiClient.get("media/album/${albumId}", it.params).mapOrFail {
                    // Only the songs of the decoded MusicResult are kept; any other lists in it
                    // are dropped.
                    myJson.decodeFromJsonElement<MusicResult>(it).songs
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun <T : Music> getFeaturedPlaylistDetails(
        playlistId: Int,
        type: MusicType
    ): Completed<ItemHolder<FeaturedPlaylist, T>> =
        Request.Builder().addAuth(store.getPlayerAuth(), false)
            .addDeviceUuidParams(store.deviceUUID)
            .addLocationIdParams(store.getCurrentLocation()?.id)
            .addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device")
            .build()?.let {
                // The playlist header and its items are decoded separately from the same JSON
                // body.
                apiClient.post("media/featuredPlaylist/${playlistId}", it).mapOrFail { json ->
                    myJson.decodeFromJsonElement<FeaturedPlaylist>(JsonObject(json + ("id" to playlistId.toJsonElement()))).let {
                        ItemHolder(
                            it,
                            myJson.decodeFromJsonElement(
                                ListSerializer(typeToSerializer(type)),
                                json.optJsonArray("items")
                            )
                        )
                    }
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun getVenuePlaylistDetails(playlistId: Int): Completed<ItemHolder<VenuePlaylist, Song>> =
        Request.Builder().addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device")
            .addParam("playlistId", playlistId)
            .build()?.let {
                // The response nests the playlist under "playlist", and its songs are read from
                // there as well.
                apiClient.post("playlist/getplaylistdetails/venue", it).mapOrFail {
                    // The header keeps an empty song list and the songs become the holder's items,
                    // so they are held only once.
                    myJson.decodeFromJsonElement<VenuePlaylist>(it.optJsonObject("playlist"))
                        .let { ItemHolder(it.copy(songs = emptyList()), it.songs) }
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun getSong(id: Int): Completed<Song> =
        Request.Builder().addDeviceParams(store.getCurrentLocation()?.musicDevice, idKey = "Id")
            .build()?.let {
                apiClient.get("media/song/${id}", it.params).mapOrFail {
                    // Takes the first song of the result; an empty songs list makes first() throw.
                    myJson.decodeFromJsonElement<MusicResult>(it).songs.first()
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun getAlbum(id: Int): Completed<Album> =
        Request.Builder().addDeviceParams(store.getCurrentLocation()?.musicDevice, idKey = "Id")
            .build()?.let {
                apiClient.get("media/albumdetails/${id}", it.params).mapOrFail {
                    // Takes the first album of the result; an empty albums list makes first()
                    // throw.
                    myJson.decodeFromJsonElement<MusicResult>(it).albums.first()
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * The query is passed on as given, even when null, and the player id comes from the stored
     * auth.
     */
    override suspend fun search(query: String?, pagingArg: PagingArg): Completed<MusicResult> =
        Request.Builder().addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device", idKey = "Id")
            .addParam("searchString", query)
            .addParam("playerId", store.getPlayerAuth()?.id)
            .addPagingParams(pagingArg)
            .build()?.let {
                apiClient.post("media/search", it).mapOrFail {
                    myJson.decodeFromJsonElement<MusicResult>(it)
                }
            } ?: BaseFailure(BaseError.InvalidRequest)


    /**
     * Asks for the list definitions for the music device type, in the app's current language;
     * their identifiers and types are what getFromLocationList takes.
     */
    override suspend fun getMetadata(): Completed<List<ListMetadata>> =
        Request.Builder()
            .addAuth(store.getPlayerAuth(), false)
            .addDeviceParams(store.getCurrentLocation()?.musicDevice, deviceKey = "device", idKey = "Id")
            .addLocationIdParams(store.getCurrentLocation()?.id)
            .addDeviceUuidParams(store.deviceUUID)
            .addParam("deviceTypeId", Device.Type.MUSIC.id)
            .addParam("language", localeHandler.appLanguage.tag)
            .build()?.let {
                apiClient.post("menu/locationLists/v2/getMetadata", it).mapOrFail {
                    myJson.decodeFromJsonElement(
                        ListSerializer(ListMetadata.serializer()),
                        it.optJsonArray("lists")
                    )
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    override suspend fun getPlayQueue(): Completed<PlayQueue> =
        Request.Builder()
            .addAuth(store.getPlayerAuth(), false)
            .addParam("includeSong", true)
            .build()?.let {
                // The device type and the music device id of the current location form the path,
                // and only the request params go along as the query.
                apiClient.get(
                    "device/getPlayQueue/${Device.Type.MUSIC.id}/${store.getCurrentLocation()?.musicDevice?.deviceId}",
                    it.params
                ).mapOrFail {
                    // An empty "nowPlaying" object is read as nothing playing, so an empty queue
                    // is returned without decoding QueueResponse.
                    if (it.optJsonObject("nowPlaying") == emptyJson) PlayQueue(null, emptyList())
                    else myJson.decodeFromJsonElement<QueueResponse>(it).run {
                        // Only the first five upcoming songs are kept; for example, 8 queued
                        // entries yield 5, and a missing queue gives a null list.
                        PlayQueue(nowPlaying?.songInfo, playQueue?.map { it.songInfo }?.take(5))
                    }
                }
            } ?: BaseFailure(BaseError.InvalidRequest)

    /**
     * Uses the builder's params directly without calling build(), so this method has no
     * InvalidRequest branch.
     */
    override suspend fun sendAdClick(clipId: Int): Completed<Unit> =
        Request.Builder()
            .addLocationIdParams(store.getCurrentLocation()?.id)
            .addParam("clipId", clipId)
            .addParam("deviceType", "MobileDeviceBarLink")
            .params.let {
                // The empty mapOrFail block drops the response body, so success carries only Unit.
                apiClient.get(
                    "ad/v2/click",
                    it
                ).mapOrFail { }
            }
}
