/*
 * Renders one row of a music list: an optional leading control chosen by the mode, cover art, the
 * title with an explicit badge, a subtitle and a trailing status icon. MusicImageItem derives one
 * opacity from the song's blocked flag and applies it to the art tint, the text and the icons, so
 * a blocked row is dimmed throughout. The mode picks the leading slot, hides the art and subtitle
 * for tracks, and takes priority over the blocked and video icons at the end. A preview shows a
 * blocked song with overlong text on a venue background.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.UrlImage
import com.bradanix.amismartbar.util.ui.amiLightBlue
import com.bradanix.amismartbar.util.ui.mockSongs
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.viewmodel.MusicHandler
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.util.isTrue

/**
 * Generic over the Music subtype so that onClick receives the same typed item that was passed in.
 * The row gets click handling and horizontal padding only when onClick is given.
 */
@Composable
fun <T : Music> MusicImageItem(
    music: T,
    subtitle: String = music.subtitle,
    mode: MusicItemMode = MusicItemMode.Normal,
    modifier: Modifier = Modifier,
    onClick: ((T) -> Unit)? = null,
) {
    // Items that are not songs give null here, so Track and Ranked modes render no number for them
    // and the video check finds no video.
    val song = music as? Song
    val isBlocked = song?.blocked.isTrue()
    // Blocked songs are drawn dimmed
    val opacity = if (isBlocked) 0.5F else 1F

    Row(
        modifier = modifier
            .let {
                // The lambda is remembered, keyed on onClick and music, so it is rebuilt only when
                // either changes. The padding is applied after clickable, so the horizontal inset
                // falls inside the tappable area.
                if (onClick != null) {
                    it
                        .clickable(onClick = remember(onClick, music) { { onClick(music) } })
                        .padding(horizontal = 16.dp)
                } else it
            }
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This is the leading slot. Remaining modes, such as Normal and Queue, fall to the else
        // branch and show nothing before the artwork.
        when (mode) {
            is MusicItemMode.Edit -> {
                // This shadows the row's onClick with the delete action, remembered per mode and
                // music. It uses noRippleClickable, so it responds even when the row itself is not
                // clickable.
                val onClick = remember(mode, music) { { mode.onClickDelete(music) } }
                Image(
                    painter = getDrawableRes(R.drawable.ic_delete),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .noRippleClickable(onClick),
                    contentScale = ContentScale.Fit,
                )
            }
            is MusicItemMode.MultiSelect -> {
                // With onClick null the radio button is display-only. Its state comes only from
                // mode.isSelected, and taps go to the row's handler if one was given.
                RadioButton(
                    selected = mode.isSelected,
                    onClick = null,
                    modifier = Modifier.padding(end = 16.dp),
                    colors = RadioButtonDefaults.colors(selectedColor = Color.White.copy(0.8f))
                )
            }
            // Track is matched as a single value rather than by type. The track number stands in
            // place of the artwork, which is skipped in this mode.
            MusicItemMode.Track -> {
                if (song != null) {
                    Text(
                        text = song.trackNum.toString(),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .padding(end = 12.dp),
                        color = Color.White,
                        fontSize = getXsp(14),
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            MusicItemMode.Ranked -> {
                if (song != null) {
                    Text(
                        text = song.rank.toString(),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .padding(end = 12.dp),
                        color = Color.White,
                        fontSize = getXsp(24),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            else -> Unit
        }

        if (mode != MusicItemMode.Track) {
            // The tint is black with alpha 1 - opacity under Darken blending. Unblocked rows get
            // alpha 0, so the art is unchanged; blocked rows get 0.5, so the art is darkened by
            // half.
            UrlImage(
                Modifier
                    .padding(end = 10.dp)
                    .size(55.dp)
                    .clip(music.getClipShape()),
                music.imageUrl,
                painter = getDrawableRes(R.drawable.music_default),
                filter = ColorFilter.tint(
                    color = Color.Black.copy(alpha = 1 - opacity),
                    blendMode = BlendMode.Darken,
                )
            )
        }

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Sizing to the intrinsic max width lets the explicit badge sit right after a short
            // title. The title's weight makes a long title shrink and ellipsize while the badge
            // stays visible.
            Row(
                modifier = Modifier.width(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The line count follows the subtitle argument itself. In Track mode, a non-empty
                // subtitle still limits the title to one line, even though the subtitle is not
                // shown.
                Text(
                    text = music.title,
                    modifier = Modifier.weight(1f),
                    color = Color.White.copy(alpha = opacity),
                    fontSize = getXsp(16),
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (subtitle.isNullOrEmpty()) 2 else 1
                )

                if (song?.explicit.isTrue()) {
                    Image(
                        painter = getDrawableRes(R.drawable.explicit),
                        contentDescription = getStringRes(R.string.explicit_),
                        modifier = Modifier.padding(start = 2.dp),
                        alpha = opacity
                    )
                }
            }
            // This value only gates the second line; the Text renders subtitle, which is the same
            // string whenever the gate passes.
            val displaySubtitle =
                subtitle.takeUnless { it.isNullOrEmpty() || mode == MusicItemMode.Track }
            if (displaySubtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 4.dp),
                    color = amiLightBlue.copy(alpha = opacity),
                    fontSize = getXsp(16),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        when {
            // The trailing slot takes the first match: Edit shows a menu icon with no click
            // handler, then a blocked song shows the lock, then the video icon. A blocked song in
            // Edit mode shows the menu icon, and a blocked song with a video shows only the lock.
            mode is MusicItemMode.Edit -> {
                Image(
                    painter = getDrawableRes(R.drawable.ic_menu),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 16.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            isBlocked -> {
                Icon(
                    painter = getDrawableRes(R.drawable.songlocked),
                    contentDescription = getStringRes(R.string.blocked),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(24.dp),
                    tint = Color.White.copy(alpha = opacity)
                )
            }

            // This branch needs the current music device to report video support and the mode not
            // to be Queue.
            MusicHandler.musicDevice?.canPlayVideo.isTrue() &&
                    mode != MusicItemMode.Queue -> {
                // If this branch matched but the song has no video, the trailing slot stays empty,
                // because the when has already chosen this branch.
                if (song?.video != null) {
                    Image(
                        painter = getDrawableRes(R.drawable.ic_video),
                        contentDescription = getStringRes(R.string.video),
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(24.dp)
                    )
                }
            }
            else -> Unit
        }
    }
}

@Preview
@Composable
private fun PreviewImageMusicItem() {
    // The Box fills the screen, inset by the safe drawing padding, with the venue background
    // cropped behind the row.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .paint(getDrawableRes(R.drawable.bg_choose_venue), contentScale = ContentScale.Crop),
        contentAlignment = Alignment.TopStart
    ) {
        // The preview copies the second mock song with blocked set and very long title and artist
        // strings. It shows dimmed art, the lock icon and ellipsized title text together.
        MusicImageItem(
            music = mockSongs[1].copy(
                title = "This is dfjasklfjdsakfl;jdskal;fjdkls;afjkldsjfklfsjkdf ",
                artistName = ";jdskal;fjdkls;afjkldsjfklfsjkdfafjkldsjfklfsjkdfafjkldsjfklfsjkdfs",
                blocked = true
            ),
        )
    }
}
