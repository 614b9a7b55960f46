/*
 * Renders an arcade game list as a pull-to-refresh lazy column, with a recent-games section and
 * then one row per game in the full list. The recent-games section is a horizontal strip, or a
 * centered empty-state message when there are no recent games. GameBox (strip cards) and GameRow
 * (full-list rows) both draw their images through GameThumbnail, which overlays UnavailableCard on
 * a darkened GameImage when the game cannot be interacted with. A single contentAlpha of 1 or 0.5,
 * derived from canInteract, dims both the text and the image tint. The caller owns both scroll
 * states and the refresh flag, so scroll positions and the refresh lifecycle live outside this
 * screen, and clicks go to onGameClicked whatever canInteract is.
 */
package com.bradanix.amismartbar.checked_in.arcade.compose

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ToImage
import com.bradanix.amismartbar.util.ui.getAlpha
import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.Device
import com.bradanix.core_kmm.barlink.data.imageDesc
import com.bradanix.core_kmm.shared.ui.getColorRes
import com.bradanix.core_kmm.shared.ui.local
import com.bradanix.core_kmm.shared.ui.xsp
import com.bradanix.core_kmm.shared.util.LocaleHandler

import dev.icerock.moko.resources.desc.image.ImageDesc

@Composable
fun GameListScreen(
    recentGames: List<Device.Game>,
    allGames: List<Device.Game>,
    scrollState: LazyListState,
    recentScrollState: LazyListState,
    isRefreshing: Boolean,
    padding: PaddingValues,
    pullToRefreshAction: () -> Unit,
    onGameClicked: (Device.Game) -> Unit
) {
    // The state is remembered across recompositions and only tracks the pull gesture; whether the
    // indicator stays shown is decided by the caller's isRefreshing flag.
    val refreshState = rememberPullToRefreshState()
    // The divider sits outside the Scaffold and the list, and its white opacity is whatever
    // getAlpha reports for the main list's scroll state.
    HorizontalDivider(
        color = Color.White.copy(alpha = scrollState.getAlpha())
    )

    // The transparent container lets the screen behind show through; the Scaffold's own inner
    // padding is ignored, and only the bottom of the caller's padding is applied, inside the list.
    Scaffold(
        containerColor = Color.Transparent
    ) {
        PullToRefreshBox(
            state = refreshState,
            onRefresh = pullToRefreshAction,
            isRefreshing = isRefreshing
        ) {
            // The top inset is a fixed 16dp, while the bottom inset comes from the caller so the
            // last row can scroll clear of the space that padding reserves; spacedBy puts 16dp
            // between every list item, headers included.
            LazyColumn(
                modifier = Modifier,
                state = scrollState,
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(
                    top = 16.dp,
                    bottom = padding.calculateBottomPadding()
                ),
            ) {
                // When there are recent games, the header and the strip are two separate list
                // items, so spacedBy separates them; the empty case packs a centered header and
                // the message into one item, and the message's own 16dp padding separates them
                // instead.
                if (recentGames.isNotEmpty()) {
                    item {
                        Text(
                            text = CoreRes.strings.my_recent_games.local,
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            fontSize = 18.xsp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                        )
                    }
                    item {
                        LazyRow(
                            modifier = Modifier,
                            state = recentScrollState,
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Items are addressed by index, and recentScrollState keeps the
                            // strip's horizontal position apart from the vertical list's.
                            items(recentGames.size) {
                                val game = recentGames[it]
                                GameBox(
                                    game = game,
                                    modifier = Modifier
                                        .clickable {
                                            onGameClicked(game)
                                        }
                                )
                            }
                        }
                    }
                } else {
                    item {
                        Text(
                            text = CoreRes.strings.my_recent_games.local,
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            fontSize = 18.xsp,
                            fontWeight = FontWeight.Medium,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            textAlign = TextAlign.Center,
                        )
                        Text(
                            text = CoreRes.strings.no_recent_games.local,
                            color = Color.White,
                            fontSize = 14.xsp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                        )
                    }
                }
                item {
                    Text(
                        text = CoreRes.strings.all_games.local,
                        color = MaterialTheme.colorScheme.inverseOnSurface,
                        fontSize = 18.xsp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                    )
                }

                // Each game in allGames becomes its own list item, so the 16dp spacedBy gap also
                // falls between consecutive rows.
                items(allGames.size) {
                    val game = allGames[it]
                    GameRow(
                        game = game,
                        modifier = Modifier
                            .clickable {
                                onGameClicked(game)
                            }
                            .padding(horizontal = 16.dp, vertical = 4.dp)
                    )
                }
            }
        }
    }
}

@Composable
fun GameBox(game: Device.Game, modifier: Modifier) {
    // For example, a game with canInteract false gets 0.5 here, which halves the text alpha and
    // becomes a 0.5 black tint on the thumbnail.
    val contentAlpha = if (game.canInteract) 1f else 0.5f
    Card(
        modifier = modifier
            .width(120.dp)
            .height(180.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White.copy(alpha = 0.05f)
        )
    ) {
        // The thumbnail is stacked above the text column inside the card; weight(1f) on the name
        // makes it take the height left in the card, which pushes the price to the bottom edge.
        GameThumbnail(game, contentAlpha, Modifier.fillMaxWidth())

        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = game.deviceName,
                color = MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = contentAlpha),
                fontSize = 12.xsp,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Medium
            )
            // Only the first pricing entry is shown, so pricing must be non-empty because first()
            // throws on an empty list.
            val pointsPrice = game.pricing.first().price
            Text(
                text = LocaleHandler.displayMoney(pointsPrice, game.currency, true, true),
                color = getColorRes(R.color.amiBLPrimaryBlue).copy(alpha = contentAlpha),
                fontSize = 13.xsp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
fun GameRow(game: Device.Game, modifier: Modifier) {
    val contentAlpha = if (game.canInteract) 1f else 0.5f
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Size is applied before clip, so the image is cut to an 80dp square with 16dp rounded
        // corners.
        GameThumbnail(
            game = game,
            alpha = contentAlpha,
            modifier = Modifier
                .size(80.dp)
                .clip(RoundedCornerShape(16.dp))
        )

        // weight(1f) lets the text column take all the row width left after the 80dp thumbnail and
        // 8dp start padding.
        Column(
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = game.deviceName,
                color = MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = contentAlpha),
                fontSize = 19.xsp,
            )
            // As in GameBox, only the first pricing entry is displayed, and an empty pricing list
            // makes first() throw.
            val pointsPrice = game.pricing.first().price
            Text(
                text = LocaleHandler.displayMoney(pointsPrice, game.currency, true, true),
                color = getColorRes(R.color.amiBLPrimaryBlue).copy(alpha = contentAlpha),
                fontSize = 16.xsp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

@Composable
fun GameThumbnail(game: Device.Game, alpha: Float, modifier: Modifier) {
    // The caller's modifier goes to the image rather than the Box, so the Box wraps the image's
    // size and the badge is centered over the image itself.
    Box(
        contentAlignment = Alignment.Center
    ) {
        GameImage(game.imageDesc, modifier = modifier, alpha = alpha)

        // The badge is shown only for games that cannot be interacted with, which are the same
        // games drawn at half alpha.
        if (!game.canInteract) {
            UnavailableCard()
        }
    }
}

@Composable
fun GameImage(image: ImageDesc?, alpha: Float = 1f, modifier: Modifier) {
    // Lower alpha darkens the image with a black tint
    image.ToImage(
        modifier = modifier,
        filter = ColorFilter.tint(
            Color.Black.copy(alpha = 1 - alpha),
            blendMode = BlendMode.Darken
        ),
        scale = ContentScale.FillWidth
    )
}

@Composable
fun UnavailableCard() {
    // A small rounded badge on a 65% opaque grey background, so the dimmed image stays partly
    // visible around the text.
    Card(
        shape = RoundedCornerShape(6.dp),
        colors = CardDefaults.cardColors(
            containerColor = getColorRes(R.color.amiSubtitleGrey).copy(alpha = 0.65f)
        )
    ) {
        Text(
            text = CoreRes.strings.unavailable.local,
            color = Color.White,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(horizontal = 6.dp, vertical = 3.dp),
            fontSize = 12.xsp
        )
    }
}
