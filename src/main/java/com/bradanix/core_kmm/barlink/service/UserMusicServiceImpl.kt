/*
 * Wraps the music endpoints of the injected API client as suspend functions that return Completed
 * results for playlists and favorites. Each method builds a Request carrying the player auth read
 * from the store, adds its own parameters and sends it. If build() yields null, the method returns
 * BaseFailure with BaseError.InvalidRequest and the client is not called. On a response, the
 * lambda given to mapOrFail produces the result, either by decoding a JSON field with myJson or by
 * returning one of the call's own arguments.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.storage.currentLocation
import com.bradanix.core_kmm.barlink.storage.playerAuth
import com.bradanix.core_kmm.shared.service.BaseError
import com.bradanix.core_kmm.shared.service.Request
import com.bradanix.core_kmm.shared.service.myJson
import com.bradanix.core_kmm.shared.service.optJsonArray
import com.bradanix.core_kmm.shared.service.optJsonObject
import com.bradanix.core_kmm.shared.service.toJsonElement
import com.bradanix.core_kmm.shared.util.BaseDataStore
import com.bradanix.core_kmm.shared.util.BaseFailure
import com.bradanix.core_kmm.shared.util.Completed
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * The store is read again on every call, so the auth and the music device of the current location
 * are whatever it holds at that moment.
 */
class UserMusicServiceImpl(private val apiClient: MyApiClient, private val store: BaseDataStore) :
    UserMusicService {
    override suspend fun getPlaylistList(): Completed<List<Playlist>> {
        return apiClient.post(
            "playlist/getplaylists",
            Request.Builder()
                .addAuth(store.playerAuth)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            // The playlists array is decoded as a whole into Playlist objects, keeping the order
            // of the response.
            myJson.decodeFromJsonElement<List<Playlist>>(it.optJsonArray("playlists"))
        }
    }

    override suspend fun getPlaylistDetails(
        id: Int,
        pagingArg: PagingArg
    ): Completed<Playlist> {
        // Unlike the list call, this one sends paging values and the current music device under
        // the key "device", and decodes a single playlist object.
        return apiClient.post(
            "playlist/getplaylistdetails",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("playlistId", id)
                .addPagingParams(pagingArg)
                .addDeviceParams(store.currentLocation?.musicDevice, deviceKey = "device")
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            myJson.decodeFromJsonElement<Playlist>(it.optJsonObject("playlist"))
        }
    }

    override suspend fun updatePlaylistName(id: Int, name: String): Completed<String> {
        return apiClient.post(
            "playlist/$id/update",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("title", name)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            // Echoes the name that was passed in. Nothing is read from the response body.
            name
        }
    }

    /**
     * Uses the same update path as updatePlaylistName but sends songIds in place of title: the
     * full list of song ids, in the order of playlist.songs.
     */
    override suspend fun updatePlaylist(playlist: Playlist): Completed<Unit> {
        return apiClient.post(
            "playlist/${playlist.id}/update",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("songIds", playlist.songs.map { it.songId }.toJsonElement())
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            Unit
        }
    }

    /**
     * Passes false positionally and keeps the default device key, whereas getPlaylistDetails and
     * getFavorites set deviceKey to "device".
     */
    override suspend fun addToPlaylist(id: Int, songId: Int): Completed<Unit> {
        return apiClient.post(
            "playlist/$id/add",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("songId", songId)
                .addDeviceParams(store.currentLocation?.musicDevice, false)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            Unit
        }
    }

    override suspend fun createPlaylist(name: String): Completed<Playlist> {
        return apiClient.post(
            "playlist/create",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("title", name)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            // Reads playlist with a non-null assertion, so a response without that key throws a
            // NullPointerException inside the mapping lambda.
            myJson.decodeFromJsonElement<Playlist>(it["playlist"]!!.jsonObject)
        }
    }

    override suspend fun deletePlaylist(id: Int): Completed<Int> {
        return apiClient.post(
            "playlist/delete",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("playlistId", id)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            // Returns the id argument; nothing is read from the response.
            id
        }
    }

    override suspend fun getFavorites(pagingArg: PagingArg): Completed<List<Song>> {
        // Sends a GET with only the params of the built request, so either a null request or null
        // params ends in InvalidRequest.
        return apiClient.get(
            "media/getPlayerFavorites",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addPagingParams(pagingArg)
                .addDeviceParams(store.currentLocation?.musicDevice, deviceKey = "device")
                .build()?.params ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            myJson.decodeFromJsonElement<List<Song>>(it.optJsonArray("songs"))
        }
    }

    /**
     * Sends the wanted state as favorite, so calling it twice with the same value asks for the
     * same state twice.
     */
    override suspend fun updateFavoriteStatus(songId: Int, isFavorite: Boolean): Completed<Unit> {
        return apiClient.post(
            "favorites/songs/set",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("songId", songId)
                .addParam("favorite", isFavorite)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            Unit
        }
    }

    override suspend fun checkFavoriteStatus(songId: Int): Completed<Boolean> {
        return apiClient.post(
            "media/checkFavorites",
            Request.Builder()
                .addAuth(store.playerAuth)
                .addParam("songIdList", listOf(songId).toJsonElement())
                .addDeviceParams(store.currentLocation?.musicDevice, false)
                .build() ?: return BaseFailure(BaseError.InvalidRequest)
        ).mapOrFail {
            // Only one song id is sent, so the result is true when the favorites array has exactly
            // one entry: an empty array gives false and a one-entry array gives true.
            it.optJsonArray("favorites").size == 1
        }
    }
}
