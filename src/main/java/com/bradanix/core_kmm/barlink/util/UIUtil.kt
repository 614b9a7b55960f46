/*
 * Shared click handlers that open the account screen or the location bottom sheet, plus helpers
 * that turn a user's balance at a location into a credit count and a subtitle.
 */
package com.bradanix.core_kmm.barlink.util

import com.bradanix.core_kmm.CoreRes
import com.bradanix.core_kmm.barlink.data.BottomSheet
import com.bradanix.core_kmm.barlink.data.Location
import com.bradanix.core_kmm.barlink.data.user.User
import com.bradanix.core_kmm.barlink.viewmodel.CheckedInHandler
import com.bradanix.core_kmm.shared.util.emptyStringDesc
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.format

val onClickAccount: () -> Unit = {
    CoreNavigator.navigate(NavAction.GoToAccount)
}

val onClickMore: () -> Unit = {
    CheckedInHandler.showBottomSheet(BottomSheet.Location)
}

/**
 * Null when the user or location is null or the location has no music device.
 */
fun User?.currCredits(location: Location?): Int? =
    if (this != null && location != null)
        location.musicDevice?.let { dev ->
            dev.convertPenniesToCredits(getBalance(dev.currency))
        }
    else
        null

/**
 * A non-zero bonus picks the subtitle showing both numbers; no credit count gives empty text.
 */
fun User?.currCreditsString(location: Location): StringDesc =
    currCredits(location)?.let { num ->
        location.bonusCredits.takeIf { it != 0 }?.let { bonus ->
            CoreRes.strings.credit_subtitle.format(num, bonus) ?: CoreRes.strings.credit_subtitle_nobonus.format(num)
        } ?: CoreRes.strings.credit_subtitle_nobonus.format(num)
    } ?: emptyStringDesc
