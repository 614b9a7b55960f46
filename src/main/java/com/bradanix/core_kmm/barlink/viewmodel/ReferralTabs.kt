/*
 * Enumerates the referral tabs, each paired with a localized label; declaration order sets
 * ordinals and the order of values().
 */
package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.CoreRes
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

enum class ReferralTabs(val text: StringDesc) {
    New(CoreRes.strings.referFriendTabNew.desc()),
    Pending(CoreRes.strings.referFriendTabPending.desc()),
    Successful(CoreRes.strings.referFriendTabSuccessful.desc());
}
