package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes

// Magnifying glass icon used by the search bar.
internal val searchBarIconContent: @Composable () -> Unit = {
    Image(
        painter = getDrawableRes(R.drawable.icon_magglass),
        contentDescription = getStringRes(R.string.doSearch)
    )
}
