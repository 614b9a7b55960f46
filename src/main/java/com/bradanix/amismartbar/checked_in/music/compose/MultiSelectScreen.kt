/*
 * Renders a song multi-select screen that is driven entirely by a MultiSelectManager. A tappable
 * top row runs the manager's select-all toggle. The list below shows the songs from mgr.songMgr,
 * and each row toggles its song in mgr.songsSelected. A play button floats over the bottom of the
 * list. The button's measured height is stored in local state and fed back into the list's bottom
 * padding.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.RadioButton
import com.bradanix.amismartbar.util.ui.mockMultiSelectManager
import com.bradanix.core_kmm.barlink.data.music.Music
import com.bradanix.core_kmm.barlink.data.music.Song
import com.bradanix.core_kmm.barlink.util.MultiSelectManager
import com.bradanix.core_kmm.shared.ui.getDrawableRes

/**
 * Only the bottom value of padding is used. The default content reads the selected set for each
 * row, so a row redraws when the selection changes and shows whether its song is checked.
 */
@Composable
fun MultiSelectScreen(
    mgr: MultiSelectManager,
    padding: PaddingValues,
    content: @Composable (Song) -> Unit = {
        MusicImageItem(music = it, mode = MusicItemMode.MultiSelect(
            mgr.songsSelected.collectAsState().value.contains(it)
        ), onClick = remember(mgr) { { mgr.toggleSongSelected(it) } })
    },
) {
    // The play button's size in pixels, written by onGloballyPositioned. It starts as Size.Zero,
    // so the first frame gives the list no bottom room. Writing a new size recomposes the screen
    // with the measured height.
    var buttonHeight by remember { mutableStateOf(Size.Zero) }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //TOP TOGGLE
        Row(
            modifier = Modifier
                .background(Color.Black.copy(alpha = .3f))
                .clickable(onClick = remember(mgr) { { mgr.selectAllToggle.action(mgr.selectAllToggle) } })
                .padding(start = 4.dp)
                .height(82.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The radio button only draws the toggle. Taps on the row as a whole call action with
            // the toggle itself.
            mgr.selectAllToggle.RadioButton()
        }
        //LIST
        Box(
            modifier = Modifier.fillMaxSize().padding(bottom = padding.calculateBottomPadding())
        ) {
            // Collecting the song flow as state means each new list the manager emits recomposes
            // the LazyColumn.
            val songs by mgr.songMgr.items.collectAsState()
            val listState = mgr.songMgr.rememberListAndLoadAtBottom()
            // Leave room at the bottom so the last items are not hidden behind the button
            val contentPadding = PaddingValues(
                top = 8.dp,
                bottom = with(LocalDensity.current) { buttonHeight.height.toDp() }
            )
            // The bottom content padding is in dp, converted from the pixel height. For example, a
            // 168 px button at density 2 becomes 84 dp.
            LazyColumn(state = listState, contentPadding = contentPadding) {
                // No item key is given, so rows are matched by position when the list changes.
                items(songs) { song -> content(song) }
            }
            // The selected set is used as the key, so every change in the selection disposes the
            // ComposeButton and creates it again.
            key(mgr.songsSelected.collectAsState().value) {
                ComposeButton(
                    button = mgr.playSelectedButton,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(horizontal = 16.dp)
                        .onGloballyPositioned { buttonHeight = it.size.toSize() }
                )
            }
        }
    }
}

/**
 * The preview draws the screen over a cropped background image, inside the safe drawing area.
 */
@Composable
@Preview
fun MultiSelectScreenPreview() {
    Box(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().paint(
            getDrawableRes(R.drawable.bg_choose_venue),
            contentScale = ContentScale.Crop
        )
    ) {
        // The mock manager supplies the data, and zero padding leaves no bottom inset.
        MultiSelectScreen(mockMultiSelectManager, PaddingValues(0.dp))
    }
}
