/*
 * Drives the music tab while the user is checked in to a venue, as a single handler object that
 * holds the main-screen sections and the play queue as state flows. Lifecycle callbacks for user
 * state, purchases, check-in, screen changes and show and pause clear, reload or refresh that
 * state. They also start or stop the polling timer, which runs only on the main and queue screens.
 * Click handlers turn music items, ads and nav actions into screens backed by MusicManager
 * instances, whose loaders call the repos and pass failures through processFailure. The shared
 * selectionCode is set by the entry-point handlers before onClickPlay, onClickMultiSelect and
 * createPlaylist read it.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.CustomAlert
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.PlayQueue
import com.bradanix.core_kmm.barlink.data.Purchase
import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.ListMetadata
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicPlay
import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.SortOption
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.barlink.data.user.LoginClickSource
import com.bradanix.core_kmm.barlink.data.user.UserState
import com.bradanix.core_kmm.barlink.repository.LocationRepo
import com.bradanix.core_kmm.barlink.repository.MusicRepo
import com.bradanix.core_kmm.barlink.repository.UserMusicRepo
import com.bradanix.core_kmm.barlink.util.ArtistManager
import com.bradanix.core_kmm.barlink.util.ConfigManager
import com.bradanix.core_kmm.barlink.util.CoreNavigator
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MultiSelectManager
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.barlink.util.NavAction
import com.bradanix.core_kmm.barlink.util.PlaylistManager
import com.bradanix.core_kmm.barlink.util.currCreditsString
import com.bradanix.core_kmm.barlink.util.onClickAccount
import com.bradanix.core_kmm.barlink.util.onClickMore
import com.bradanix.core_kmm.barlink.util.toMillis
import com.bradanix.core_kmm.iris.KTimer
import com.bradanix.core_kmm.shared.util.dSafe
import com.bradanix.core_kmm.shared.ui.ButtonStyles
import com.bradanix.core_kmm.shared.ui.DynamicButton
import com.bradanix.core_kmm.shared.ui.LoadingStatus
import com.bradanix.core_kmm.shared.ui.NavBar
import com.bradanix.core_kmm.shared.util.TAG
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import com.bradanix.core_kmm.shared.util.isTrue
import com.bradanix.core_kmm.shared.util.replaceFirst
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import org.koin.core.component.inject

/**
 * A single shared instance; MusicScreen.MainScreen is passed to the base handler as the starting
 * screen.
 */
object MusicHandler : MyNavigationScreenHandler<MusicScreen>(MusicScreen.MainScreen) {

    /**
     * True when at least one section has items, so an empty list or a list of empty sections
     * counts as not loaded; loadMetadata uses it as its guard.
     */
    private fun List<ItemHolder<ListMetadata, Music>>.isLoaded() =
        any { it.items.isNotEmpty() }

    /**
     * Read again from the current location on every access, so it is null whenever there is no
     * location or the location has no music device.
     */
    val musicDevice get() = location.value?.musicDevice
    /**
     * Decides in onClickArtist whether the artist screen gets a video manager.
     */
    val showVideos get() = musicDevice?.canPlayVideo.isTrue

    /**
     * Records how the user reached the current music; each entry-point handler overwrites it, and
     * it keeps its last value until another one does.
     */
    var selectionCode: SelectionCode = SelectionCode.UNKNOWN()
        private set

    /**
     * Started by checkForTimer and cancelled by onPause, by check-out, and by any screen other
     * than the main or queue screen.
     */
    private val nowPlayingTimer = KTimer()

    /**
     * Holds the collector that stores the favorites sort type, so that opening favorites again can
     * cancel the previous collector first.
     */
    private var favoritesSortJob: Job? = null

    private val musicRepo: MusicRepo by inject()
    private val locationRepo: LocationRepo by inject()
    private val userMusicRepo: UserMusicRepo by inject()

    /**
     * Sections for the main screen, each an ItemHolder with ListMetadata info. The whole list is
     * replaced on load, and single sections are swapped by identifier in loadSingleMetadata.
     */
    private val _metadata = MutableStateFlow<List<ItemHolder<ListMetadata, Music>>>(listOf())
    val metadata = _metadata.asStateFlow()

    /**
     * Null until the first queue load and again right after a check-in change.
     */
    private val _playQueue = MutableStateFlow<PlayQueue?>(null)
    val playQueue = _playQueue.asStateFlow()

    override fun onUserStateChanged(state: UserState) {
        super.onUserStateChanged(state)
        // Logout and None change nothing here. Login with a location clears the sections so that
        // the isLoaded guard lets loadMetadata fetch again. Updated only refreshes the max song
        // count of an open multi-select screen.
        when(state) {
            UserState.None,
            UserState.Logout -> {}
            UserState.Login -> if(location.value != null) {
                _metadata.value = listOf()
                loadMetadata()
            }
            is UserState.Updated -> {
                (screen.value as? MusicScreen.MultiSelectScreen)?.mgr?.refreshMaxSongs()
            }
        }
    }

    /**
     * Once no purchases are pending, the "recent_plays" section is refreshed in the background.
     */
    override fun onPurchase(hasMorePurchases: Boolean) {
        super.onPurchase(hasMorePurchases)
        if(hasMorePurchases.not()) {
            loadSingleMetadata("recent_plays")
        }
    }

    init {
        // Every emission of the user's playlist list refreshes the "playlists" section;
        // loadSingleMetadata launches its own coroutine, so this collector returns at once.
        scope.launch {
            userMusicRepo.playlistList.collectLatest { particulars ->
                loadSingleMetadata("playlists")
            }
        }

        // The full loading indicator is set before initialize, and loadMetadata clears it once a
        // section has items.
        updateIsLoading(LoadingStatus.Full)
        initialize()
    }

    /**
     * With a location, checks whether the music device can be reached. If it can, polling starts;
     * otherwise the location details are reloaded and checked again before an alert is shown.
     */
    override fun onShow() {
        super.onShow()
        location.value?.let {
            isDeviceConnected = it.musicDevice?.canInteract.isTrue
            if(isDeviceConnected) {
                checkForTimer()
            } else {
                // A snapshot taken before the reload; the paused alert below is read from this
                // older device value, not the refreshed one.
                val loc = it
                launchWithLoading {
                    locationRepo.loadLocationDetails()
                    if (location.value?.musicDevice?.canInteract.isTrue) {
                        isDeviceConnected = true
                    }
                    else {
                        // A paused device with its own paused alert shows that alert with its
                        // positive button turned into an exit button. In any other case the
                        // generic venue-offline alert appears.
                        loc.musicDevice
                            ?.takeIf { it.isPaused }
                            ?.pausedAlert
                            ?.let { alert ->
                                sendAlert(alert.copy(
                                    positiveButton = DynamicButton(
                                        text = CoreRes.strings.exit.desc(),
                                        style = ButtonStyles.Text,
                                        onClick = {
                                            CheckedInHandler.goToDefaultTabOrExit()
                                        }
                                    )
                                ))
                            }
                            ?: sendAlert(
                                CustomAlert.Default(
                                    title = CoreRes.strings.venueOfflineTitle.desc(),
                                    body = CoreRes.strings.venueOfflineMessage.desc(),
                                    primaryButton = DynamicButton(
                                        CoreRes.strings.retry.desc(),
                                    ) {
                                        // Retry runs the whole onShow check again, including
                                        // another loadLocationDetails call.
                                        onShow()
                                    },
                                    secondaryButton = DynamicButton(
                                        text = CoreRes.strings.exit.desc(),
                                        style = ButtonStyles.Text,
                                        onClick = {
                                            CheckedInHandler.goToDefaultTabOrExit()
                                        }
                                    )
                                )
                            )
                    }
                }
            }
        }
    }

    /**
     * Polling stops while paused; onShow starts it again through checkForTimer when the device is
     * connected.
     */
    override fun onPause() {
        super.onPause()
        nowPlayingTimer.cancel()
    }

    /**
     * Both flows are cleared first, so no data from the previous venue stays on screen and the
     * isLoaded guard in loadMetadata passes. A new location then reloads the data, resets the
     * screen and forces the timer; checking out only stops the timer.
     */
    override fun onCheckInStatusChanged(newLocation: Location?) {
        super.onCheckInStatusChanged(newLocation)

        _metadata.value = listOf()
        _playQueue.value = null
        if(newLocation != null) {
            loadMetadata()
            resetScreenState()
            checkForTimer(true)
        } else {
            nowPlayingTimer.cancel()
        }
    }

    /**
     * Forced so that the timer is rescheduled for the new screen; on any screen other than main or
     * queue, checkForTimer cancels it instead.
     */
    override fun onScreenChanged(state: MusicScreen) {
        super.onScreenChanged(state)
        checkForTimer(true)
    }

    /**
     * Without force, a running timer is left alone; with force, it is scheduled again. A location
     * with no music device schedules nothing, and a missing location leaves the timer as it is.
     */
    private fun checkForTimer(force: Boolean = false) {
        dSafe {
            "$TAG checkForTimer screen: ${screen.value}"
        }
        when(screen.value) {
            is MusicScreen.QueueScreen,
            is MusicScreen.MainScreen -> location.value?.let {
                // Poll only while a music device is attached
                if((it.musicDevice != null) && (nowPlayingTimer.isRunning.not() || force)) {
                    // Counts ticks across calls of the callback. Ticks 0, 1, 2 and 3 load ads on 0
                    // and 2, so ads are fetched on every second tick starting with the first.
                    var count = 0
                    // The callback gets a firstRun flag, which the queue screen passes on to
                    // loadPlayQueue.
                    nowPlayingTimer.schedule(15.toMillis()) { firstRun ->
                        scope.launch {
                            // The screen is checked again on every tick, because it may have
                            // changed since the timer was scheduled.
                            when (screen.value) {
                                is MusicScreen.MainScreen -> {
                                    locationRepo.loadJukeboxDetails()
                                    // On the main screen only the now-playing item is kept, taken
                                    // from the location's music device after the jukebox reload,
                                    // and the queue list stays empty.
                                    _playQueue.value = PlayQueue(location.value?.musicDevice?.nowPlaying, listOf())
                                }
                                else -> {
                                    // On the queue screen the full queue replaces the value, and a
                                    // failed load sets it to null.
                                    _playQueue.value = musicRepo.loadPlayQueue(firstRun).dataOrNull
                                }
                            }
                        }
                        // This runs in the timer callback itself, without waiting for the launched
                        // load above.
                        if((count++ % 2) == 0){
                            // One network ad loads on both screens; two local ads load only on the
                            // main screen.
                            loadAds(Ad.AdTypes.Network, 1)
                            if(screen.value is MusicScreen.MainScreen) {
                                loadAds(Ad.AdTypes.Local, 2)
                            }
                        }
                    }
                }
            } ?: Unit
            else -> nowPlayingTimer.cancel()
        }
    }

    /**
     * Does nothing without a location. The playlist edit screen shows the playlist title with back
     * and account actions only. Other screens show the venue name, or the multi-select label, with
     * credits as the subtitle. The back action is hidden on the main screen and the more action in
     * multi-select.
     */
    override fun updateNavbar(screen: MusicScreen) {
        location.value?.let {
            this._navBar.value = if(screen is MusicScreen.UserPlaylistEditScreen) {
                NavBar(
                    screen.mgr.info.value.title.desc(),
                    null,
                    ::onBackClick,
                    null,
                    onClickAccount,
                )
            } else {
                val multiSelect = screen is MusicScreen.MultiSelectScreen

                NavBar(
                    if(multiSelect) CoreRes.strings.multiSelectMode.desc() else it.name.desc(),
                    (user.value.currCreditsString(it)
                        .takeUnless { _ ->
                            it.musicDevice?.isFreeplay.isTrue
                        }
                        ?: CoreRes.strings.free_play.desc()),
                    if(screen is MusicScreen.MainScreen) null else ::onBackClick,
                    if(multiSelect) null else onClickMore,
                    onClickAccount,
                )
            }
        }
    }

    /**
     * Records the code, then picks the screen from the first item. A Playlist opens the user
     * playlist list; anything else, including an empty list, opens a ViewAllScreen over the same
     * items.
     */
    fun <X : Any, T : Music> onClickViewAll(itemHolder: ItemHolder<X, T>, code: SelectionCode) {
        launchWithLoading {
            selectionCode = code
            val screen: MusicScreen =
                when (itemHolder.items.firstOrNull()) {
                    is Playlist -> MusicScreen.UserPlaylistListScreen(userMusicRepo.playlistList)
                    else -> {
                        // The title comes from the info's type: a StringDesc is used as is, Music
                        // uses its title, ListMetadata uses displayTitle, and anything else gets
                        // an empty description.
                        val holder = ItemHolder<StringDesc, T>(
                            info = when (val info = itemHolder.info) {
                                is StringDesc -> info
                                is Music -> info.title.desc()
                                is ListMetadata -> info.displayTitle.desc()
                                else -> emptyStringDesc
                            },
                            itemHolder.items
                        )
                        // Paging is off and loadPage returns the same holder, so the screen shows
                        // exactly the items passed in. Indices are shown only when the first item
                        // is a Song, and ranks only when the info is ranked ListMetadata.
                        MusicScreen.ViewAllScreen(
                            MusicManager(
                                holder,
                                itemHolder.items.firstOrNull() is Song,
                                { music -> onClickItem(music) },
                                hasPaging = false,
                                loadPage = { holder }
                            ),
                            showRank = (itemHolder.info as? ListMetadata)?.isRanked == true
                        )
                    }
                }
            navigate(screen)
        }
    }

    /**
     * An artist with an empty title gets the full loading indicator and any other artist the small
     * one, for example the artist built with an empty name in onClickAd.
     */
    internal fun onClickArtist(artist: Artist) {
        launchWithLoading(
            if(artist.title.isEmpty()) LoadingStatus.Full else LoadingStatus.Small
        ) {
            /*
             * Runs as a suspend callback that takes a scope; the scope is not used here.
             */
            // All three managers share the artist as their preloaded item and load by artist id,
            // passing the paging argument on. A loader yields null when the processed result has no
            // data.
            val artistManager = ArtistManager(
                musicManagerSong = MusicManager(
                    preloadedItems = ItemHolder(artist),
                    showIndices = true,
                    onClick = MusicHandler::onClickPlay,
                    initialSortType = PagingArg(SortType.NETWORK_POPULARITY),
                    sortOption = SortOption.Song,
                    loader = {
                        MusicHandler.processFailure(
                            MusicHandler.musicRepo.getFromArtist<Song>(artist.id, MusicType.Song, it)
                        ).dataOrNull
                    },
                ),
                musicManagerAlbum = MusicManager(
                    preloadedItems = ItemHolder(artist),
                    showIndices = false,
                    onClick = MusicHandler::onClickAlbum,
                    initialSortType = PagingArg(SortType.RELEASE_YEAR),
                    sortOption = SortOption.Album,
                    loader = {
                        MusicHandler.processFailure(
                            MusicHandler.musicRepo.getFromArtist<Album>(artist.id, MusicType.Album, it)
                        ).dataOrNull
                    },
                ),
                // The video manager is always built, but only handed on when videos are shown
                musicManagerVideo = MusicManager<Artist, Video>(
                    preloadedItems = ItemHolder(artist),
                    showIndices = false,
                    onClick = MusicHandler::onClickPlay,
                    initialSortType = PagingArg(SortType.NETWORK_POPULARITY),
                    sortOption = SortOption.Video,
                    loader = {
                        MusicHandler.processFailure(
                            MusicHandler.musicRepo.getFromArtist<Video>(artist.id, MusicType.Video, it)
                        ).dataOrNull
                    },
                ).takeIf { MusicHandler.showVideos },
            )

            // Song and video clicks open the purchase sheet through onClickPlay, and album clicks
            // open the album screen.
            MusicHandler.navigate(MusicScreen.ArtistScreen(artistManager))
        }
    }

    /**
     * The positional arguments are the preloaded album, indices shown, onClickPlay as the click
     * handler and release year as the starting sort. The loader ignores its paging argument and
     * fetches the whole album.
     */
    internal fun onClickAlbum(album: Album) {
        launchWithLoading(
            if(album.title.isEmpty()) LoadingStatus.Full else LoadingStatus.Small
        ) {
            navigate(MusicScreen.AlbumScreen(MusicManager(
                ItemHolder(album), true, ::onClickPlay, PagingArg(SortType.RELEASE_YEAR)
            ) { _ ->
                processFailure(musicRepo.getAlbum(album.id)).dataOrNull
            }))
        }
    }

    internal fun onClickFeaturedPlaylist(fp: FeaturedPlaylist) {
        // Id 0 stands for a list of albums, so the code is set to LOCAL_ALBUMS. Any other id
        // leaves selectionCode at its previous value.
        if(fp.id == 0) selectionCode = SelectionCode.LOCAL_ALBUMS
        launchWithLoading(
            if(fp.title.isEmpty()) LoadingStatus.Full else LoadingStatus.Small
        ) {
            // For id 0, album clicks open the album screen; for other ids, songs are listed with
            // indices and open the purchase sheet. Neither manager caches results.
            MusicHandler.navigate(
                MusicScreen.FeaturedPlaylistScreen(

                    if (fp.id == 0) MusicManager(
                        preloadedItems = ItemHolder(fp),
                        showIndices = false,
                        onClick = MusicHandler::onClickAlbum,
                        cacheResults = false,
                        loader = {
                            MusicHandler.processFailure(
                                MusicHandler.musicRepo.getFromFeaturedPlaylist<Album>(fp.id, MusicType.Album)
                            ).dataOrNull
                        },
                    ) else MusicManager(
                        preloadedItems = ItemHolder(fp),
                        showIndices = true,
                        onClick = MusicHandler::onClickPlay,
                        cacheResults = false,
                        loader = {
                            MusicHandler.processFailure(
                                MusicHandler.musicRepo.getFromFeaturedPlaylist<Song>(fp.id, MusicType.Song)
                            ).dataOrNull
                        },
                    )
                )
            )
        }
    }

    /**
     * Always sets STAFF_FAVORITES. The manager allows favorites, is not sortable, and its loader
     * ignores the paging argument and loads the whole playlist.
     */
    internal fun onClickVenuePlaylist(vp: VenuePlaylist) {
        selectionCode = SelectionCode.STAFF_FAVORITES
        launchWithLoading(
            if(vp.title.isEmpty()) LoadingStatus.Full else LoadingStatus.Small
        ) {
            MusicHandler.navigate(
                MusicScreen.VenuePlaylistScreen(
                    MusicManager(
                        musicHolder = ItemHolder(vp),
                        allowFavorites = true,
                        onPlayClick = MusicHandler::onClickPlay,
                        isSortable = false,
                        allItemsLoader = { args: PagingArg ->
                            MusicHandler.processFailure(MusicHandler.musicRepo.getVenuePlaylist(vp.id)).dataOrNull
                        },
                    )
                )
            )
        }
    }

    /**
     * Nothing happens unless requireAuth returns true. The sheet gets the current selectionCode.
     * The first flag is false on the artist screen or for a blocked play, and the second is false
     * on the queue screen.
     */
    internal fun onClickPlay(play: MusicPlay) {
        if(CheckedInHandler.requireAuth(true, LoginClickSource.PlayMusic)) {
            CheckedInHandler.showBottomSheet(BottomSheet.Purchase(
                play,
                selectionCode,
                (screen.value !is MusicScreen.ArtistScreen && !play.blocked),
                (screen.value !is MusicScreen.QueueScreen),
            ))
        }
    }

    /**
     * Returns without reporting a click if the ad has no action or there is no location. After
     * that the click is reported in the background for every action type, including UNKNOWN,
     * before any navigation.
     */
    fun onClickAd(ad: Ad) {
        val adAction = ad.action ?: return
        val locationId = location.value?.id ?: return

        scope.launch {
            musicRepo.sendAdClick(ad.id)
        }

        when(adAction.adAction) {
            Ad.AdAction.UNKNOWN -> {}
            Ad.AdAction.WEBSITE -> {

                var url = adAction.value
                // Location id, device id and player id are added as query parameters behind a
                // leading question mark.
                url += "?locationId=${locationId}&deviceType=MobileDeviceBarLink&jukeboxId=${location.value?.musicDevice?.deviceId}&userId=${user.value?.playerId}"

                navigate(MusicScreen.AdWebView(url))
            }
            // The artist, album and playlist actions parse the value with toInt, which throws
            // NumberFormatException if the value is not an integer.
            Ad.AdAction.ARTIST -> {
                navigateAction(
                    NavAction.GoToArtist(
                        locationId,
                        adAction.value.toInt(),
                        ""
                    )
                )
            }
            Ad.AdAction.ALBUM -> {
                navigateAction(
                    NavAction.GoToAlbum(
                        locationId,
                        adAction.value.toInt()
                    )
                )
            }
            Ad.AdAction.PLAYLIST -> {
                navigateAction(
                    NavAction.GoToFeaturedPlaylist(
                        locationId,
                        adAction.value.toInt()
                    )
                )
            }
        }
    }

    /**
     * The rename is sent first, and only on success is the open playlist screen's title updated
     * locally, with no reload.
     */
    fun updatePlaylistName(id: Int, name: String) {
        launchWithLoading {
            processFailure(userMusicRepo.updatePlaylistName(id, name)).doSuccess {
                // Only the user playlist screen shows the playlist name
                val scr = screen.value as? MusicScreen.UserPlaylistScreen
                scr?.mgr?.let { mgr -> mgr.updateInfo(mgr.info.value.copy(title = name)) }
            }
        }
    }

    internal fun loadMetadata() {
        // The fetch runs only while no section has items, so a repeated call keeps the loaded
        // sections.
        if(_metadata.value.isLoaded().not()) {
            launchWithLoading(
                LoadingStatus.Full
            ) {
                musicRepo.loadMetadata().collectLatest {
                    _metadata.value = it
                    // The full indicator ends once isLoaded accepts a _metadata value; later sections
                    // keep filling in behind it.
                    if (it.isLoaded()) updateIsLoading(LoadingStatus.None)
                }
            }
        }
        // The play queue is reloaded on every call, even when the sections were already loaded; a
        // failed load sets it to null.
        scope.launch {
            _playQueue.value = musicRepo.loadPlayQueue(true).dataOrNull
        }
    }

    /**
     * Nothing happens if no section has this identifier, for example before the first metadata
     * load.
     */
    private fun loadSingleMetadata(id: String) {
        metadata.value.firstOrNull {
            it.info.identifier == id
        }?.let {
            val oldMeta = it
            // Don't NEED to load it, just update in the background
            scope.launch {
                // A result with no items is dropped, so a failed or empty reload does not blank a
                // section that already has items.
                musicRepo.loadSingleMetadata(oldMeta.info).takeIf { it.items.isNotEmpty() }?.let { newMetadata ->
                    _metadata.value = _metadata.value.replaceFirst(newMetadata) { holder ->
                        holder.info.identifier == oldMeta.info.identifier
                    }
                }
            }
        }
    }

    /**
     * Works as a toggle: on the results screen it goes back, and anywhere else it opens the search
     * screen with a remove callback and a submit callback.
     */
    fun onClickSearch() {
        if(screen.value is MusicScreen.SearchResultScreen) {
            onBackClick() // Go back if we're in the middle of a search
        } else {
            // The local flow mirrors musicRepo.recentSearches; each callback writes the repo first
            // and then copies the value here so the screen updates.
            val recentSearches = MutableStateFlow(musicRepo.recentSearches)
            navigate(
                MusicScreen.SearchScreen(
                    "",
                    recentSearches,
                    { remove ->
                        // An empty value clears every entry
                        musicRepo.recentSearches = musicRepo.recentSearches.filter {
                            // For example, removing "a" from ["a","b","a"] leaves ["b"], since
                            // every copy is filtered out.
                            remove.isNotEmpty() && (it != remove)
                        }
                        recentSearches.value = musicRepo.recentSearches
                    }
                ) {
                    // For example, with [x,y,z], searching y gives [x,z], then [y,x,z]; searching
                    // w gives [w,x,y,z], cut to [w,x,y].
                    musicRepo.recentSearches = buildList {
                        addAll(musicRepo.recentSearches) // Add current ones
                        remove(it) // Remove this, so if it already exists in the list it gets moved to the top
                        add(0, it)
                    }.take(3) // Limit to last 3
                    recentSearches.value = musicRepo.recentSearches

                    onSubmitSearch(it)
                }
            )
        }
    }

    /**
     * Sent through CoreNavigator.currHandler, so the alert appears on whichever handler is
     * current. The chosen id decides the action: the create id asks for a name and carries the
     * play along, the favorites id marks it favorite with the code, and any other id adds it to
     * that playlist.
     */
    fun showPlaylistAlert(play: MusicPlay, code: SelectionCode = SelectionCode.PLAYLIST) {
        CoreNavigator.currHandler.sendAlert(
            CustomAlert.PlaylistAlert(
                play,
                userMusicRepo.playlistList,
            ) {
                if(it.id == Playlist.Create_Id) {
                    CoreNavigator.currHandler.sendAlert(
                        CustomAlert.PlaylistName(
                            null,
                            play
                        )
                    )
                } else if(it.id == Playlist.MyFavorites_Id) {
                    scope.launch {
                        // Passes true on every call.
                        processFailure(userMusicRepo.updateFavoriteStatus(play, true, code))
                    }
                } else {
                    addToPlaylist(it.id, play, code)
                }
            }
        )
    }

    /**
     * The results screen opens first with an empty result, and the search then fills the flow; on
     * failure it stays empty. The query is written onto the current search screen before it is
     * left.
     */
    private fun onSubmitSearch(query: String) {
        launchWithLoading(
            LoadingStatus.Full
        ) {
            val resultsFlow = MutableStateFlow(MusicResult())
            (screen.value as? MusicScreen.SearchScreen)?.query = query
            navigate(
                MusicScreen.SearchResultScreen(
                    query = query,
                    searchResult = resultsFlow
                )
            )
            // Only a successful response replaces the empty result.
            processFailure(musicRepo.search(query))
                .doSuccess { response ->
                    // Albums are only shown when the albums feature flag is on
                    resultsFlow.value = response.copy(
                        albums = response.albums
                            .takeIf { ConfigManager.featureFlags.value.albums }
                            .orEmpty()
                    )
                }
        }
    }

    /**
     * Runs in the background with no loading indicator; failures go through processFailure.
     */
    private fun addToPlaylist(playlistId: Int, particulars: MusicPlay, selectionCode: SelectionCode) {
        scope.launch {
            userMusicRepo.addToPlaylist(playlistId, particulars, selectionCode).processFailure()
        }
    }

    /**
     * The given songs replace the playlist's songs. On success the handler goes back first, and
     * then the refresh applies only if the screen now current is a UserPlaylistScreen.
     */
    internal fun savePlaylist(playlist: Playlist, songs: List<Song>) {
        launchWithLoading {
            processFailure(
                userMusicRepo.updatePlaylist(
                    playlist.copy(songs = songs)
                )
            ).doSuccess {
                onBackClick()
                (screen.value as? MusicScreen.UserPlaylistScreen)?.mgr?.refresh()
            }
        }
    }

    /**
     * When a play is given, it is added to the new playlist using the returned id and the current
     * selectionCode.
     */
    fun createPlaylist(playlistName: String, particulars: MusicPlay? = null) {
        launchWithLoading {
            userMusicRepo.createPlaylist(playlistName).processFailure()
                    .doSuccess { result ->
                        particulars?.let {
                            addToPlaylist(result.id, particulars, selectionCode)
                        }
                    }
        }
    }

    /**
     * The create id opens the name alert, and the favorites id opens a sortable favorites list.
     * Any other id opens the playlist with rename, reorder and delete actions.
     */
    internal fun onClickPlaylist(playlist: Playlist) {
        if(playlist.id == Playlist.MyFavorites_Id) selectionCode = SelectionCode.FAVORITED
        when(playlist.id) {
            Playlist.Create_Id -> sendAlert(
                CustomAlert.PlaylistName(
                    null
                )
            )
            Playlist.MyFavorites_Id -> ItemHolder<StringDesc, Song>(
                CoreRes.strings.myFavorites.desc()
            ).let {
                // The starting sort is the stored favorites sort type, and clicks go through
                // onClickItem.
                val mgr = MusicManager<StringDesc, Song>(
                    it,
                    true,
                    ::onClickItem,
                    PagingArg(
                        musicRepo.favoritesSortType
                    ),
                    SortOption.Favorites
                ) {
                    // The loaded songs are wrapped under the favorites title; a failed load gives
                    // null.
                    pagingArg ->
                    processFailure(userMusicRepo.getFavorites(pagingArg)).dataOrNull?.let {
                        ItemHolder<StringDesc, Song>(CoreRes.strings.myFavorites.desc(), it)
                    }
                }
                // This branch is not inside launchWithLoading, so the refresh runs in its own
                // coroutine while navigation happens at once.
                scope.launch {
                    mgr.refresh()
                }
                // Only the newest favorites manager keeps writing its sort type to musicRepo, so
                // the next favorites screen starts with it.
                favoritesSortJob?.cancel()
                favoritesSortJob = scope.launch {
                    mgr.sortType.collectLatest {
                        musicRepo.favoritesSortType = it
                    }
                }

                navigate(MusicScreen.UserFavoritesScreen(mgr))
            }
            else -> launchWithLoading {
                /*
                 * Gives null when the request fails, after processFailure has seen the failure; success yields the
                 * playlist with its songs.
                 * Play clicks go straight to MusicHandler.onClickPlay with no extra handling.
                 */
                val mgr = MusicManager<Playlist, Song>(ItemHolder(playlist), true, ::onClickPlay) { arg ->
                    processFailure(userMusicRepo.getPlaylistDetails(playlist.id, arg)).dataOrNull
                }
                // The edit screen wraps the same manager in a PlaylistManager. Deleting needs a
                // confirmation, and the handler goes back only after the delete succeeds.
                navigate(MusicScreen.UserPlaylistScreen(mgr, listOf(
                    DynamicButton(CoreRes.strings.rename.desc(), action = { sendAlert(CustomAlert.PlaylistName(playlist)) }),
                    DynamicButton(CoreRes.strings.edit_track_order.desc(), action = {
                        navigate(MusicScreen.UserPlaylistEditScreen(PlaylistManager(mgr)))
                    }),
                    DynamicButton(CoreRes.strings.delete.desc(), action = {
                        sendAlert(CustomAlert.Default(
                            CoreRes.strings.delete_playlist_title.desc(),
                            CoreRes.strings.delete_playlist_msg.desc(),
                            DynamicButton(CoreRes.strings.delete.desc(), action = {
                                launchWithLoading {
                                    processFailure(userMusicRepo.deletePlaylist(playlist.id)).doSuccess {
                                        onBackClick()
                                    }
                                }
                            }),
                            DynamicButton(CoreRes.strings.cancel.desc(), style = ButtonStyles.Text)
                        ))
                    })
                )))
            }
        }
    }

    /**
     * Builds stub objects holding only ids, plus the name for an artist, and hands them to the
     * click handlers, whose loaders fetch the rest by id.
     */
    fun navigateAction(action: NavAction.Music) {
        dSafe {
            "$TAG navigateAction navAction: $action"
        }
        when(action) {
            is NavAction.GoToAlbum -> onClickAlbum(
                Album(
                    action.albumId
                )
            )
            is NavAction.GoToArtist -> onClickArtist(
                Artist(
                    action.artistId,
                    action.artistName
                )
            )
            is NavAction.GoToFeaturedPlaylist -> onClickFeaturedPlaylist(
                FeaturedPlaylist(
                    action.playlistId
                )
            )
        }
    }

    /**
     * The queue screen opens only when requireAuth returns true; from there the timer polls the
     * full queue.
     */
    fun onClickQueue() {
        if(CheckedInHandler.requireAuth(true, LoginClickSource.Queue)) {
            navigate(MusicScreen.QueueScreen)
        }
    }

    /**
     * A given code replaces selectionCode before dispatch, and null keeps the last one.
     * MusicResult items are ignored.
     */
    fun onClickItem(item: Music, selectionCode: SelectionCode? = null) {
        if(selectionCode != null) {
            this.selectionCode = selectionCode
        }
        when(item) {
            is MusicPlay -> onClickPlay(item)
            is Album -> onClickAlbum(item)
            is Artist -> onClickArtist(item)
            is FeaturedPlaylist -> onClickFeaturedPlaylist(item)
            is VenuePlaylist -> onClickVenuePlaylist(item)
            is Playlist -> onClickPlaylist(item)
            is MusicResult -> {/* Don't do anything here*/}
        }
    }

    /**
     * The checks run in order: freeplay shows an alert, a missing device shows the bad-location
     * alert, and an empty list returns silently. Then auth and funds are checked. The purchase
     * built from the first song serves only the funds check.
     */
    internal fun onClickMultiSelect(mgr: MusicManager<*, *>) {
        if(musicDevice?.isFreeplay.isTrue) {
            sendAlert(
                CustomAlert.Default(
                    CoreRes.strings.multiSelectFreePlayDialogTitle.desc(),
                    CoreRes.strings.multiSelectFreePlayDialogMsg.desc()
                )
            )
            return
        }

        val device = location.value?.musicDevice ?: run {
            CheckedInHandler.showBadLocationAlert()
            return
        }
        val song = mgr.items.value.firstOrNull() as Song? ?: return
        val purchase = Purchase.Music(
            song,
            device,
            Purchase.Type.NORMAL,
            SelectionCode.getPlayAllMethod(selectionCode)
        )

        if(CheckedInHandler.requireAuth(true, LoginClickSource.PlayMusic)) {
            // A null result opens the multi-select screen; any alert returned is shown instead.
            val alert = FundsHandler.checkFundsForPurchase(purchase, null)
            if(alert == null) {
                navigate(
                    MusicScreen.MultiSelectScreen(
                        MultiSelectManager(
                            @Suppress("UNCHECKED_CAST") (mgr as MusicManager<*, Song>),
                            SelectionCode.getPlayAllMethod(selectionCode),
                            user,
                            location
                        )
                    )
                )
            } else {
                sendAlert(alert)
            }
        }
    }

    /**
     * Only a song being unfavorited changes the UI, and only when the favorites screen is open;
     * adding a favorite changes nothing here.
     */
    internal fun updateFavoriteStatus(play: MusicPlay, isFavorite: Boolean) {
        if(!isFavorite && (play is Song)) {
            (screen.value as? MusicScreen.UserFavoritesScreen)?.mgr?.removeItem(play)
        }
    }

}
