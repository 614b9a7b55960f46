/*
 * Wraps a single-line Material TextField as a rounded search box whose text the caller owns: value
 * comes in and each edit goes out through onValueChange. Beyond edits, the field reports only to
 * onClear, through its clear button, and to onSearch, through the keyboard's search action.
 */
package com.bradanix.amismartbar.util.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.bradanix.amismartbar.R
import com.bradanix.core_kmm.shared.ui.drawableRes
import com.bradanix.core_kmm.shared.ui.getDrawableRes
import com.bradanix.core_kmm.shared.ui.getStringRes
import com.bradanix.core_kmm.shared.ui.stringRes

/**
 * Rounded search field. Disabled, it only shows the text, and taps go to the caller's clickable
 * modifier. A clear button shows while there is text; the keyboard's search key calls onSearch.
 */
@Composable
fun SearchBar(
    modifier: Modifier = Modifier,
    value: String = "",
    placeholderText: String = R.string.doSearch.stringRes,
    enabled: Boolean = true,
    // Magnifying glass icon
    leadingIcon: (@Composable () -> Unit)? = {
        Image(
            painter = getDrawableRes(R.drawable.icon_magglass),
            contentDescription = getStringRes(R.string.doSearch)
        )
    },
    onValueChange: (String) -> Unit = {},
    onClear: () -> Unit = {},
    onSearch: () -> Unit = {},
) {
    // The caller's modifier is extended with fillMaxWidth, so the field always spans the width it
    // is given. The trailing slot is null unless the field is enabled and holds text, so no space
    // is reserved for the clear button otherwise.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        placeholder = { Text(placeholderText, color = Color.White.copy(alpha = 0.5f)) },
        leadingIcon = leadingIcon,
        trailingIcon = if (enabled && value.isNotEmpty()) {
            {
                // Clearing first sends an empty value through onValueChange, so a caller that only
                // tracks the text needs no onClear; onClear runs afterwards for any further work.
                IconButton(onClick = { onValueChange(""); onClear() }) {
                    // The close drawable serves as the clear icon, tinted white and labelled with
                    // the clear_search string for accessibility.
                    Icon(
                        painter = R.drawable.close.drawableRes,
                        contentDescription = R.string.clear_search.stringRes,
                        tint = Color.White
                    )
                }
            }
        } else null,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = amiSearchBarColors
    )
}
