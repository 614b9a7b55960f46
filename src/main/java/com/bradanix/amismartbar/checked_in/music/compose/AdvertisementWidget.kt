/*
 * Shows an ad's Base64-encoded image as a full-width clickable picture, decoding the bytes into a
 * bitmap each time the composable runs.
 */
package com.bradanix.amismartbar.checked_in.music.compose

import android.graphics.BitmapFactory
import android.util.Base64

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

import com.bradanix.core_kmm.barlink.data.Ad

@Composable
fun AdvertisementWidget(
    ad: Ad,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Base64.decode throws IllegalArgumentException when ad.image is not valid Base64.
    val byteArray = Base64.decode(ad.image, Base64.DEFAULT)
    // decodeByteArray returns null for bytes in no known image format, and the !! below then
    // throws.
    val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

    Image(
        modifier = modifier.clickable { onClick() },
        bitmap = bitmap!!.asImageBitmap(),
        contentDescription = "",
        contentScale = ContentScale.FillWidth
    )
}
