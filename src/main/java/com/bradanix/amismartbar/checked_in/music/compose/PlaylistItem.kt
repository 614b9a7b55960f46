/*
 * Renders playlist entries in two layouts: a 120dp tile with a caption underneath for horizontal
 * lists, and a full-width clickable row with a 55dp thumbnail and the title beside it. Both
 * layouts branch on playlist.id. The create entry and the favorites entry get fixed artwork. Any
 * other playlist gets ImageCollage, built from its album image URLs with the empty-playlist
 * drawable as fallback. ImageCollage chooses its artwork layout from the number of URLs alone, and
 * the preview renders it with several URL lists.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.UrlImage
import com.bradanix.amismartbar.util.ui.mockSongs
import com.bradanix.core_kmm.barlink.data.music.Playlist
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.getXsp
import com.bradanix.core_kmm.shared.ui.noRippleClickable
import com.bradanix.core_kmm.shared.util.asList

/**
 * Tile for horizontal lists, where the artwork sits above a single-line caption clipped to the
 * tile's 120dp width.
 */
@Composable
fun HorizontalPlaylistItem(playlist: Playlist) {
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The when expression does two jobs: each branch emits the artwork into the Column and
        // then yields the caption text. A null caption means nothing is drawn under the artwork.
        val titleToShow = when (playlist.id) {
            // "Create playlist" entry
            Playlist.Create_Id -> {
                // The create entry has no image. Its label is drawn in amiBlue inside a faint
                // bordered box, and the border uses the same clip shape so its outline follows the
                // clipped edges.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(playlist.getClipShape())
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.22f),
                            shape = playlist.getClipShape(),
                        )
                        .background(Color.White.copy(alpha = 0.07f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = getStringRes(R.string.create_playlist),
                        color = getColorRes(R.color.amiBlue),
                        fontSize = getXsp(16),
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                    )
                }
                // Returning null here stops the caption below from repeating the label that is
                // already inside the box.
                null
            }

            // Favorites entry
            Playlist.MyFavorites_Id -> {
                Image(
                    painter = getDrawableRes(
                        id = R.drawable.myfavorites
                    ),
                    contentDescription = getStringRes(R.string.myFavorites),
                    modifier = Modifier
                        .size(120.dp)
                        .clip(playlist.getClipShape())
                )
                getStringRes(R.string.myFavorites)
            }

            else -> {
                // Every other playlist is drawn from the image URLs of its albums, so the album
                // count decides which ImageCollage layout appears.
                ImageCollage(
                    imageUrls = playlist.albumImages.map { it.imageUrl },
                    fallback = getDrawableRes(R.drawable.empty_playlist),
                    size = 120.dp,
                    shape = playlist.getClipShape()
                )
                playlist.title
            }
        }
        // Only the create branch yields null, so every other tile shows a caption.
        if (titleToShow != null) {
            Text(
                text = titleToShow,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .width(120.dp),
                color = Color.White,
                fontSize = getXsp(16),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * The layout depends only on the list size. No URLs shows the fallback painter. One to three URLs
 * shows only the first image at full size. Four or more builds a grid of half-size tiles, so the
 * whole collage stays size by size.
 */
@Composable
fun ImageCollage(
    imageUrls: List<String>,
    fallback: Painter,
    size: Dp,
    shape: Shape,
) {
    // Worked example: with size 120dp and six URLs, the first four are drawn at 60dp each, two per
    // row, which gives a 120 by 120 collage.
    when (imageUrls.size) {
        0 -> {
            Image(
                painter = fallback,
                contentDescription = null,
                modifier = Modifier
                    .size(size)
                    .clip(shape),
            )
        }

        in 1..3 -> UrlImage(
            modifier = Modifier
                .size(size)
                .clip(shape),
            url = imageUrls.first(),
        )

        else -> {
            // 2x2 grid of the first four images
            FlowRow(
                modifier = Modifier
                    .clip(shape),
                maxItemsInEachRow = 2,
            ) {
                // take(4) caps the grid at four tiles, and maxItemsInEachRow = 2 splits them into
                // two rows. The FlowRow has no size of its own, so its size comes from the
                // children.
                imageUrls.take(4).forEach { url ->
                    UrlImage(
                        modifier = Modifier
                            .size(size / 2),
                        url = url,
                    )
                }
            }
        }
    }
}

/**
 * Preview that renders ImageCollage at 55dp with an empty list, the first mock song's image, and
 * then the image URLs of all the mock songs. The last case takes whichever branch the mock list's
 * count selects.
 */
@Composable
@Preview(showBackground = true)
fun PreviewImageCollage() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The empty list exercises the fallback branch.
        ImageCollage(
            imageUrls = emptyList(),
            fallback = getDrawableRes(R.drawable.empty_playlist),
            size = 55.dp,
            shape = mockSongs.first().getClipShape(),
        )
        ImageCollage(
            imageUrls = mockSongs.first().imageUrl.asList(),
            fallback = getDrawableRes(R.drawable.empty_playlist),
            size = 55.dp,
            shape = mockSongs.first().getClipShape(),
        )
        ImageCollage(
            imageUrls = mockSongs.map { it.imageUrl },
            fallback = getDrawableRes(R.drawable.empty_playlist),
            size = 55.dp,
            shape = mockSongs.first().getClipShape(),
        )
    }
}

/**
 * List row whose whole area calls onClickItem on tap, without a ripple. Unlike the tile, the
 * create entry here uses a drawable plus a text label, so every branch yields a title.
 */
@Composable
fun PlaylistItem(playlist: Playlist, onClickItem: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .noRippleClickable { onClickItem() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val titleToShow = when (playlist.id) {
            // "Create playlist" entry
            Playlist.Create_Id -> {
                // The create entry gets a fixed drawable here instead of the tile's text box, and
                // the title text carries the label.
                Image(
                    painter = getDrawableRes(
                        id = R.drawable.newplaylist
                    ),
                    contentDescription = getStringRes(R.string.create_playlist),
                    modifier = Modifier
                        .size(55.dp)
                        .clip(playlist.getClipShape())
                )
                getStringRes(R.string.create_playlist)
            }

            // Favorites entry
            Playlist.MyFavorites_Id -> {
                Image(
                    painter = getDrawableRes(
                        id = R.drawable.myfavorites
                    ),
                    contentDescription = getStringRes(R.string.myFavorites),
                    modifier = Modifier
                        .size(55.dp)
                        .clip(playlist.getClipShape())
                )
                getStringRes(R.string.myFavorites)
            }

            else -> {
                ImageCollage(
                    imageUrls = playlist.albumImages.map { it.imageUrl },
                    fallback = getDrawableRes(R.drawable.empty_playlist),
                    size = 55.dp,
                    shape = playlist.getClipShape(),
                )
                playlist.title
            }
        }

        // Every branch above yields a string, so unlike the tile there is no null check. The title
        // sits to the right of the artwork and is cut off with an ellipsis after two lines.
        Text(text = titleToShow,
            modifier = Modifier.padding(start = 12.dp),
            color = Color.White,
            fontSize = getXsp(16),
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2)
    }
}
