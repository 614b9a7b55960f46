/*
 * Shows an editable playlist whose songs can be reordered by long-press drag, removed, or
 * re-sorted, with cancel and save buttons pinned to the bottom. Songs flow from the manager's
 * items into a local state copy. Drag callbacks rewrite that copy and pass it back through
 * updateSongList, while a LaunchedEffect replaces the copy whenever the manager emits a new list.
 * The header reads the current sort and the song-count message, and sends dropdown choices to
 * onSortChanged. The button row measures its own height so the list can pad its bottom edge by
 * that much.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.zIndex

import com.bradanix.amismartbar.R
import com.bradanix.amismartbar.util.ui.DropDownWidget
import com.bradanix.amismartbar.util.ui.ComposeButton
import com.bradanix.amismartbar.util.ui.amiBlue
import com.bradanix.core_kmm.barlink.util.PlaylistManager
import com.bradanix.core_kmm.shared.ui.format
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getLocal
import com.bradanix.core_kmm.shared.ui.getXsp

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun PlaylistEditScreen(
    mgr: PlaylistManager,
    padding: PaddingValues
) {
    val localSongList = mgr.items.collectAsState().value

    // The same list state is handed to the reorderable state below, so dragging and scrolling act
    // on one list.
    val lazyListState = mgr.rememberListAndLoadAtBottom()

    // A local copy lets a drag show its new order at once; since remember has no key, this keeps
    // the first list until the effect below replaces it.
    val updatedSongList = remember { mutableStateOf(localSongList) }

    // Runs each time the manager emits a different list, for example after a sort or a removal,
    // and overwrites any local order.
    LaunchedEffect(localSongList) {
        updatedSongList.value = localSongList
    }

    val reorderableLazyListState =
        rememberReorderableLazyListState(lazyListState) { from, to ->
            // Move the dragged song to its new position
            val reorderedList = updatedSongList.value.toMutableList()

            // Remove then insert at the target index: with [A,B,C,D] and a drag from 0 to 2,
            // removing gives [B,C,D] and inserting gives [B,C,A,D], so A lands at index 2. This
            // relies on the lazy list holding only song rows, so list indices equal song
            // positions.
            reorderedList.add(
                to.index,
                reorderedList.removeAt(from.index)
            )

            // The new order goes to the manager, and local state is set too so the UI does not
            // wait for the manager to emit.
            mgr.updateSongList(reorderedList)

            updatedSongList.value = reorderedList
        }

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        PlaylistHeader(mgr)

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = padding.calculateBottomPadding())
        ) {
            // Starts at zero, so the first frame has no bottom padding until the button row
            // reports its size.
            val buttonSize = remember { mutableStateOf(Size.Zero) }
            val density = LocalDensity.current

            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .padding(
                        bottom = with(density) {
                            // The measured height is in pixels and is converted to dp with the
                            // current density.
                            buttonSize.value.height.toDp()
                        }
                    ),
                state = lazyListState,
                contentPadding = PaddingValues(top = 8.dp)
            ) {
                // Song ids serve as both the lazy-list key and the reorderable key, so they must
                // be unique; LazyColumn rejects duplicate keys.
                items(
                    updatedSongList.value,
                    key = { song -> song.id }
                ) { info ->
                    ReorderableItem(
                        reorderableLazyListState,
                        key = info.id
                    ) {
                        // The drag handle modifier makes a long press start a drag, and removal
                        // goes through the manager, so the row disappears only when the manager
                        // emits a new list.
                        MusicImageItem(
                            music = info,
                            mode = MusicItemMode.Edit { mgr.removeSong(info) },
                            modifier = Modifier.longPressDraggableHandle()
                        )
                    }
                }
            }

            // Buttons
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(Alignment.BottomCenter)
                    .onGloballyPositioned { buttonSize.value = it.size.toSize() }
                    .zIndex(10f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons have weight 1f, so they split the row width equally.
                ComposeButton(
                    button = mgr.cancelBtn,
                    modifier = Modifier.weight(1f)
                )
                ComposeButton(
                    button = mgr.saveBtn,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun PlaylistHeader(manager: PlaylistManager) {
    // Collecting sortType recomposes the header whenever the sort changes.
    val currentSort = manager.sortType.collectAsState().value

    Row(
        modifier = Modifier
            .background(Color.Black.copy(.3f))
            .padding(horizontal = 16.dp)
            .height(82.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = format(R.string.sortedByX, getLocal(currentSort.displayName)),
                color = Color.White,
                fontSize = getXsp(16),
                fontWeight = FontWeight.Medium
            )

            Text(
                text = getLocal(manager.totalSongsMsg),
                style = TextStyle(
                    color = amiBlue,
                    fontSize = getXsp(14),
                    fontWeight = FontWeight(500)
                )
            )
        }

        // The sort dropdown appears only when the manager provides sort options.
        manager.sortOption?.let {
            DropDownWidget(
                menuItems = it.types,
                icon = getDrawableRes(R.drawable.sort),
                onSortChanged = { t -> manager.onSortChanged(t) }
            )
        }
    }
}
