/*
 * Renders a now-playing card that shows either the current song or an empty-state prompt,
 * depending on whether song is null. With a song, a tappable row shows its artwork, one scrolling
 * title-and-artist line and a queue label, and a tap calls onClickQueue. The composable holds no
 * state and redraws from the song it is given.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.UrlImage
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.ui.xsp

@Composable
fun NowPlayingWidget(
    song: Song?,
    onClickQueue: () -> Unit
) {
    // Modifier order matters: the outer bottom padding sits outside the translucent black
    // background, leaving an 8dp untinted gap below the card, while the later padding insets the
    // content within the tinted area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .background(Color.Black.copy(alpha = 0.3f))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading uses the same null check as the body below, so the title and the content
        // always agree.
        Text(
            text = getStringRes(
                if (song != null) R.string.now_playing_title
                else R.string.nothing_playing_title
            ),
            fontWeight = FontWeight.Bold,
            fontSize = 16.xsp
        )
        if (song != null) {
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .noRippleClickable {
                        // The whole row, not just the queue label, is the tap target, and it shows
                        // no ripple.
                        onClickQueue()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ) {
                // Padding comes before size, so the 12dp gap lies outside the 26dp circular clip.
                UrlImage(
                    Modifier
                        .padding(end = 12.dp)
                        .size(26.dp)
                        .clip(CircleShape),
                    song.imageUrl
                )
                // Weight 1 gives this line all the width left after the artwork and the queue
                // label, which keeps the label at the end; text wider than that scrolls in the
                // marquee on one line.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .basicMarquee(),
                    fontSize = 15.xsp,
                    fontWeight = FontWeight.Bold,
                    text = format(R.string.song_artist, song.title, song.artistName),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    fontSize = 12.xsp,
                    color = getColorRes(R.color.amiBlue),
                    fontWeight = FontWeight.Medium,
                    text = getStringRes(R.string.bottomSheetViewQueue)
                )
            }
        } else {
            // With no song there is no clickable row, so onClickQueue cannot fire.
            Text(
                modifier = Modifier.padding(top = 8.dp),
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 16.xsp,
                fontWeight = FontWeight.Bold,
                text = getStringRes(R.string.play_some_music)
            )
        }
    }
}
