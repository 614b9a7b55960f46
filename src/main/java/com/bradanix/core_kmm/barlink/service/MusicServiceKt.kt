/*
 * Maps a MusicType value to the kotlinx serializer of its model class, so generic code can pick a
 * decoder at runtime; JvmName fixes the JVM facade class name.
 */
@file:JvmName("MusicServiceKt")

package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicType
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.data.music.Video
import kotlinx.serialization.KSerializer

/**
 * Song and Other both decode with Song.serializer(). The final cast is unchecked because of
 * erasure: asking for T = Song with MusicType.Video returns the Video serializer with no error
 * here, and the mismatch only shows when a decoded value is used as T.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
internal fun <T : Music> typeToSerializer(type: MusicType): KSerializer<T> = when (type) {
    MusicType.Song, MusicType.Other -> Song.serializer()
    MusicType.Video -> Video.serializer()
    MusicType.Album -> Album.serializer()
    MusicType.Artist -> Artist.serializer()
    MusicType.FeaturedPlaylist -> FeaturedPlaylist.serializer()
    MusicType.VenuePlaylist -> VenuePlaylist.serializer()
    MusicType.Playlist -> Playlist.serializer()
} as KSerializer<T>
