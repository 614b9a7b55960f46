/*
 * Renders the music play queue as a Compose screen driven by the shared MusicHandler's state
 * flows. It reads one play-queue snapshot and splits it into the current track and the upcoming
 * songs. When a track is playing, a header, that track and an optional network ad appear above the
 * list. The upcoming songs then fill a lazy list, or a placeholder card does if there are none.
 * Clicks on songs and on the ad go back to MusicHandler.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.barlink.data.Ad
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp

@Composable
fun QueueScreen(padding: PaddingValues) {
    // MusicHandler is used as a single shared object, so every caller of this screen reads and
    // drives the same queue and ad state.
    val musicHandler: MusicHandler = MusicHandler

    // Both lines collect the same play-queue flow; a null snapshot gives no now-playing track and
    // an empty upcoming list.
    val music = musicHandler.playQueue.collectAsState().value?.nowPlaying
    val musicQueue = musicHandler.playQueue.collectAsState().value?.playQueue ?: emptyList<Song>()
    val lazyListState = rememberLazyListState()

    Column(
        modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The header, the current track and the ad exist only while a track is playing; with none,
        // the screen starts at the "next" heading.
        music?.let { nowPlaying ->
            Text(
                text = getStringRes(R.string.now_playing_title),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = TextStyle(
                    fontSize = getXsp(16), fontWeight = FontWeight.Bold
                )
            )
            MusicImageItem(nowPlaying, mode = MusicItemMode.Queue, onClick = {
                musicHandler.onClickItem(it)
            })
            // Only the first ad listed under the Network type is shown; a missing key or an empty
            // list shows no ad.
            musicHandler.adMap.collectAsState().value[Ad.AdTypes.Network]?.firstOrNull()
                ?.let { ad ->
                    AdvertisementWidget(ad, modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clip(RoundedCornerShape(8.dp)),
                        onClick = {
                            musicHandler.onClickAd(ad)
                        })
                }
        }

        Text(
            text = getStringRes(R.string.play_queue_next), modifier = Modifier.padding(bottom = 4.dp).padding(horizontal = 16.dp), style = TextStyle(
                fontSize = getXsp(16), fontWeight = FontWeight.Medium
            )
        )

        // The divider's alpha comes from the list's own scroll state through getAlpha, so this
        // divider redraws as the list scrolls.
        HorizontalDivider(color = Color.White.copy(alpha = lazyListState.getAlpha()))
        // Only the caller's bottom padding is applied, so the list's last rows can scroll clear of
        // that inset; the top gets a fixed 4dp.
        val pad = PaddingValues(
            top = 4.dp, bottom = padding.calculateBottomPadding()
        )
        LazyColumn(
            modifier = Modifier.padding(horizontal = 16.dp),
            state = lazyListState,
            contentPadding = pad
        ) {
            if (musicQueue.isNotEmpty()) {
                // A null content type puts every song row in one shared type for reuse.
                items(items = musicQueue, contentType = { null }) { item ->
                    MusicImageItem(item, mode = MusicItemMode.Queue, onClick = {
                        musicHandler.onClickItem(it)
                    })
                }
            } else {
                // With an empty queue, the list holds a single message card in place of song rows.
                item {
                    Card(
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 20.dp)
                            .fillMaxWidth()
                    ) {
                        Text(
                            text = getStringRes(R.string.music_queue_empty_message),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 48.dp),
                            style = TextStyle(
                                fontSize = getXsp(16),
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
            }
            // This closing divider is added after either the songs or the placeholder card, so the
            // list always ends with it.
            item {
                HorizontalDivider(
                    Modifier
                        .padding(vertical = 16.dp)
                        .fillMaxWidth()
                )
            }
        }
    }
}
