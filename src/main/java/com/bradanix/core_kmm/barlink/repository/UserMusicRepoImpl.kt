/*
 * Keeps the user's playlists and favorite-song flags in step with UserMusicService, and exposes
 * the playlists as a StateFlow. Playlists load when the repository is built or auth returns, and
 * sign-out wipes them along with the favorite cache. Each successful playlist change launches a
 * background reload instead of editing the list locally. Favorite lookups check an in-memory map
 * before the service, and adding or favoriting a song sends an analytics event.
 */
package com.bradanix.core_kmm.barlink.repository

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.service.UserMusicService
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.analytics.AppEvent
import com.bradanix.core_kmm.barlink.util.analytics.EventManager
import com.bradanix.core_kmm.shared.util.Completed
import com.bradanix.core_kmm.shared.util.toResource
import dev.icerock.moko.resources.desc.image.asImageDesc
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class UserMusicRepoImpl(
    private val userMusicService: UserMusicService,
    private val eventMgr: EventManager
): BaseRepo(), UserMusicRepo {

    init {
        // The load is launched, so the constructor returns before any data arrives.
        initData()
    }

    private fun initData() {
        scope.launch {
            // The list is shared by all instances, so a later instance skips the load if another
            // already filled it.
            if(_playlistList.value.isEmpty())
                loadPlaylistList()
        }
    }

    override val playlistList: StateFlow<List<Playlist>> = _playlistList.asStateFlow()

    override fun onAuthChanged(hasAuth: Boolean) {
        super.onAuthChanged(hasAuth)
        // Sign-in reloads only when the list is empty, which it always is after a sign-out,
        // because sign-out clears both caches.
        if(hasAuth)
            initData()
        else {
            _playlistList.value = emptyList()
            favoriteMap.clear()
        }
    }

    /**
     * mapOrFail discards the list, so callers learn only success or failure.
     */
    override suspend fun loadPlaylistList(): Completed<Unit> = userMusicService.getPlaylistList().doSuccess { list ->
        // Favorites entry (-1) goes first, the "new playlist" entry (-2) last
        _playlistList.value = list.toMutableList().apply {
            add(0, Playlist(id = Playlist.MyFavorites_Id))
            add(Playlist(id = Playlist.Create_Id, defaultImage = CoreRes.images.newplaylist.asImageDesc()))
        }
    }.mapOrFail { }

    override suspend fun getPlaylistDetails(id: Int, pagingArg: PagingArg): Completed<ItemHolder<Playlist, Song>> {
        val result = userMusicService.getPlaylistDetails(id, pagingArg)
        // The holder's first part is the playlist with its songs cleared, and its second part is
        // that playlist's song list.
        return result.map { ItemHolder(it.copy(songs = emptyList()), it.songs) }
    }

    /**
     * The reload is launched but not awaited, so playlistList can still show the old data when
     * this returns. The same holds for the update, add, create and delete calls below.
     */
    override suspend fun updatePlaylistName(id: Int, name: String): Completed<String> = userMusicService
        .updatePlaylistName(id, name).doSuccess { scope.launch { loadPlaylistList() } }

    override suspend fun updatePlaylist(playlist: Playlist): Completed<Unit>
        = userMusicService.updatePlaylist(playlist).doSuccess { scope.launch { loadPlaylistList() } }

    override suspend fun addToPlaylist(id: Int, song: MusicPlay, selectionCode: SelectionCode): Completed<Unit> =
        userMusicService.addToPlaylist(id, song.songId).doSuccess {
            scope.launch { loadPlaylistList() }
            // The size comes from the list as it stands now, including the favorites and create
            // entries, since the launched reload may not have run yet.
            eventMgr.sendEvent(AppEvent.AddSongsToCustomListEvent(song, false, selectionCode, _playlistList.value.size))
        }

    override suspend fun createPlaylist(name: String): Completed<Playlist>
        = userMusicService.createPlaylist(name).doSuccess { scope.launch { loadPlaylistList() } }

    override suspend fun deletePlaylist(id: Int): Completed<Int> =
        userMusicService.deletePlaylist(id).doSuccess { scope.launch { loadPlaylistList() } }

    /**
     * Every returned song is marked as a favorite. Cached entries for songs not on this page are
     * left unchanged.
     */
    override suspend fun getFavorites(pagingArg: PagingArg): Completed<List<Song>> =
        userMusicService.getFavorites(pagingArg).doSuccess { list ->
            favoriteMap.putAll(list.map { it.songId to true })
        }

    override suspend fun updateFavoriteStatus(
        play: MusicPlay,
        isFavorite: Boolean,
        selectionCode: SelectionCode
    ): Completed<Unit> =
        userMusicService.updateFavoriteStatus(play.songId, isFavorite)
            .doSuccess {
                // The cache changes only after the server accepts the update. An event is sent
                // when a song becomes a favorite, but not when it is removed.
                favoriteMap[play.songId] = isFavorite
                if(isFavorite){
                    eventMgr.sendEvent(AppEvent.AddSongsToCustomListEvent(play, true, selectionCode, _playlistList.value.size))
                }
            }

    override suspend fun checkFavoriteStatus(id: Int): Completed<Boolean> {
        // A cached flag is returned without a service call. On a miss, the service result is
        // cached only if the call succeeds.
        val s = favoriteMap[id]?.toResource()
        return if(s!=null) s else
        userMusicService.checkFavoriteStatus(id).doSuccess { favoriteMap[id] = it }
    }

    companion object {
        /**
         * These live in the companion object, so every instance shares one playlist flow and one
         * favorite map.
         */
        private val _playlistList: MutableStateFlow<List<Playlist>> = MutableStateFlow(emptyList())
        private val favoriteMap: MutableMap<Int, Boolean> = mutableMapOf()
    }
}
