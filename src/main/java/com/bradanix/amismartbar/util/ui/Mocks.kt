package com.bradanix.amismartbar.util.ui

import com.bradanix.core_kmm.barlink.data.music.PagingArg
import com.bradanix.core_kmm.barlink.data.music.SelectionCode
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.SortOption
import com.bradanix.core_kmm.barlink.data.music.SortType
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.barlink.util.ItemHolder
import com.bradanix.core_kmm.barlink.util.MultiSelectManager
import com.bradanix.core_kmm.barlink.util.MusicManager
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Only one video exists, and every song in mockSongs that has a video holds this same instance.
 * Its songId is 1, which equals none of the song ids below. onDevice is true here whatever the
 * local flag of the song carrying it.
 */
val mockVideos = listOf(
    Video(
        id = 1,
        title = "video test",
        songId = 1,
        artistName = "Rihanna",
        albumArtUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        onDevice = true
    )
)

/**
 * Ids repeat throughout this list. Entries use either 18599037 or 185990371, while every entry
 * keeps artistId at 18599037. Code that keys rows, diffs lists or tracks selection by id will
 * therefore meet many duplicates here, and a lookup by artistId matches every song. The first five
 * entries set the pattern that the next twenty repeat: a plain "Needed Me", the same song with a
 * video, the long title, an on-device copy, and the long title both on device and with video. The
 * long title always comes with the second album art URL. The final group of four differs: its
 * 185990371 entries keep the short title but still use that second URL. explicit is never true.
 */
val mockSongs = listOf(
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
        video = mockVideos.first(),
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = true,
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = true,
        video = mockVideos.first(),
    ),

    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
        video = mockVideos.first(),
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = true,
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = true,
        video = mockVideos.first(),
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
        video = mockVideos.first(),
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = true,
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = true,
        video = mockVideos.first(),
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
        video = mockVideos.first(),
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = true,
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = true,
        video = mockVideos.first(),
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
        video = mockVideos.first(),
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = true,
    ),
    Song(
        songId = 185990371,
        title = "This is a ridiculously long song name that should not happen but artists will be artists right? Am I right??",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = true,
        video = mockVideos.first(),
    ),

    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 185990371,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 18599037,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/661/470/6/album-6614706-20221031080958.jpg",
        explicit = false,
        local = false,
    ),
    Song(
        songId = 185990371,
        title = "Needed Me",
        artistName = "Rihanna",
        artistId = 18599037,
        albumName = "Test Album",
        imageUrl = "https://cdn.example/released/music/682/374/0/album-6823740-20221129131025.jpg",
        explicit = false,
        local = false,
    ),
)

/**
 * loadPage uses none of its input and returns a new ItemHolder around the same mockSongs
 * list. Every fetch therefore yields the same songs that holder starts with, whatever sort or
 * paging is requested. onClickItem does nothing, so nothing clicked is recorded here.
 * emptyStringDesc is the StringDesc in both the initial holder and every fetched one.
 */
val mockSongMgr = MusicManager<StringDesc, Song>(
    holder = ItemHolder(emptyStringDesc, mockSongs),
    hasMultiSelect = true,
    onClickItem = { },
    startPage = PagingArg(SortType.NETWORK_POPULARITY),
    sortOption = SortOption.Song,
    loadPage = { ItemHolder(emptyStringDesc, mockSongs) }
)

/**
 * Selection runs over mockSongMgr, so it sees the duplicated ids in mockSongs. The user and
 * location flows are created holding null, and nothing in this file emits to them afterwards.
 */
val mockMultiSelectManager = MultiSelectManager(
    songMgr = mockSongMgr,
    code = SelectionCode.SEARCH_SONG,
    user = MutableStateFlow(null),
    location = MutableStateFlow(null),
)
