/*
 * Draws a titled, horizontally scrolling row of music tiles, with an optional banner image above
 * it, plus the circle, square and card tiles the row uses. MusicRowWidget cuts the list down to at
 * most ten entries and picks a tile layout from each item's type. A tap on a tile calls
 * onClickItem with that item, and the "view all" text calls onClickViewAll. The caller supplies
 * scrollState, so the scroll position lives with whoever holds that state. CircleItem and
 * SquareItem place each title over an invisible newline text, so every tile keeps the same title
 * height.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.UrlImage
import com.bradanix.core_kmm.barlink.data.music.Album
import com.bradanix.core_kmm.barlink.data.music.Artist
import com.bradanix.core_kmm.barlink.data.music.FeaturedPlaylist
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.MusicResult
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.data.music.VenuePlaylist
import com.bradanix.core_kmm.barlink.data.music.Video
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable

/**
 * music must not be empty, because the row reads music.first() and music.last(), which throw on an
 * empty list.
 */
@Composable
fun MusicRowWidget(
    imageUrl: String? = null,
    title: String,
    music: List<Music>,
    scrollState: LazyListState,
    onClickItem: (Music) -> Unit,
    onClickViewAll: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner shows only for a non-null, non-empty URL; otherwise the header row sits
        // directly under the 16dp top padding.
        if (!imageUrl.isNullOrEmpty()) {
            UrlImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(62.dp),
                url = imageUrl,
                scale = ContentScale.FillWidth
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1F) gives the title all the width the link does not need, so "view all" stays
            // one line at the end of the row.
            Text(
                text = title,
                modifier = Modifier.weight(1F),
                fontSize = getXsp(18),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = getStringRes(R.string.view_all),
                modifier = Modifier.noRippleClickable {
                    onClickViewAll()
                },
                color = getColorRes(R.color.amiViewAll),
                fontSize = getXsp(16),
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
        }

        LazyRow(
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Playlist rows keep their last entry after the first nine
            val rowMusic = if (music.first() is Playlist) {
                // Only the first item's type is checked. With 15 playlists, dropLast(1) leaves 14,
                // take(9) keeps indices 0–8, and the last playlist is appended, giving 10 tiles
                // (indices 0–8 and 14). With 5 playlists the result is all 5 in their original
                // order.
                music.dropLast(1).take(9).plus(music.last())
            } else {
                // Other rows show the first ten items, or every item if there are fewer.
                music.take(10)
            }

            // Items are addressed by index with no keys, so each tile's identity follows its
            // position in rowMusic.
            items(rowMusic.size) { index ->
                val item = rowMusic[index]
                // The clickable Box wraps every tile, including a MusicResult, which draws nothing
                // but still takes a slot and a 16dp gap.
                Box(
                    modifier = Modifier.noRippleClickable { onClickItem(item) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Artists and venue playlists get round tiles. Songs and videos get cards with
                    // an explicit badge taken from the item. Albums get cards that are never
                    // badged. Featured playlists get square tiles, and plain playlists use
                    // HorizontalPlaylistItem.
                    when (item) {
                        is Artist, is VenuePlaylist -> CircleItem(item.imageUrl, item.title, item.subtitle)
                        is Song -> CardItem(item.imageUrl, item.title, item.subtitle, item.explicit)
                        is Video -> CardItem(item.imageUrl, item.title, item.subtitle, item.explicit)
                        is Album -> CardItem(item.imageUrl, item.title, item.subtitle, false)
                        is FeaturedPlaylist -> SquareItem(item.imageUrl, item.title)
                        is Playlist -> HorizontalPlaylistItem(item)
                        is MusicResult -> {}
                    }
                }
            }
        }
    }
}

@Composable
fun CircleItem(
    imageUrl: String,
    title: String,
    subtitle: String = ""
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 2.dp)
            .width(80.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The padding sits outside the 80dp size, and clip comes after size, so only the 80dp
        // image is cut to a circle. The 8dp gap below it stays unclipped.
        UrlImage(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .size(80.dp)
                .clip(CircleShape),
            url = imageUrl,
            painter = getDrawableRes(R.drawable.music_default)
        )
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // A tile with no subtitle lets the title wrap to two lines; with a subtitle the title
            // is held to one line, leaving room for it below.
            Text(
                text = title,
                fontSize = getXsp(14),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (subtitle.isEmpty()) 2 else 1
            )
            // Because it has the same maxLines, this two-line newline is cut to one line when
            // there is a subtitle and kept at two when there is none. The box height therefore
            // matches the title's limit in both cases.
            Text(
                text = "\n", // Keeps the box at maxLines height so short titles line up with longer ones
                fontSize = getXsp(14),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (subtitle.isEmpty()) 2 else 1
            )
        }
        // The subtitle is laid out even when it is empty, and is ellipsized to a single line.
        Text(
            text = subtitle,
            color = getColorRes(R.color.amiSubtitleWhite),
            fontSize = getXsp(12),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The square tile is 112dp wide with a 112dp image, and its title is always limited to two lines.
 */
@Composable
fun SquareItem(
    imageUrl: String,
    title: String
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 2.dp)
            .width(112.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        UrlImage(
            modifier = Modifier
                .padding(bottom = 10.dp)
                .size(112.dp),
            url = imageUrl,
            painter = getDrawableRes(R.drawable.music_default)
        )
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = title,
                fontSize = getXsp(16),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // With maxLines 2, this spacer always keeps the title area two lines tall, so one-line
            // titles align with two-line ones in the row.
            Text(
                text = "\n", // Keeps the box at maxLines height so short titles line up with longer ones
                fontSize = getXsp(16),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}

@Composable
fun CardItem(
    imageUrl: String,
    title: String,
    subtitle: String,
    explicit: Boolean
) {
    // The card is fixed at 120dp wide to match its artwork. Its background is the
    // horizontalMusicBackground color at half opacity.
    Card(
        modifier = Modifier
            .width(120.dp),
        colors = CardDefaults.cardColors(
            containerColor = getColorRes(R.color.horizontalMusicBackground).copy(alpha = 0.5F)
        ),
    ) {
        // The Box stacks the explicit badge over the artwork's top-start corner. The badge is 16dp
        // and inset by 8dp, and is drawn only when explicit is true.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            UrlImage(
                modifier = Modifier.size(120.dp),
                url = imageUrl,
                painter = getDrawableRes(R.drawable.music_default)
            )
            if (explicit) {
                Image(
                    modifier = Modifier.padding(8.dp).size(16.dp),
                    painter = getDrawableRes(R.drawable.explicit),
                    contentDescription = getStringRes(R.string.explicit_)
                )
            }
        }
        // The title gets 10dp side and top padding and ellipsizes at one line.
        Text(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .padding(top = 10.dp),
            text = title,
            fontSize = getXsp(12),
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The subtitle is one line in the subtitle color, with 4dp bottom padding that closes off
        // the card.
        Text(
            modifier = Modifier
                .padding(horizontal = 10.dp)
                .padding(bottom = 4.dp),
            text = subtitle,
            color = getColorRes(R.color.amiSubtitleWhite),
            fontSize = getXsp(10),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
