/*
 * Defines a closed set of connection settings for Iris clients. Each case passes a channel name,
 * client type, group type, username and password to the sealed base constructor, so that a client
 * such as PlayerAllClient can forward them to IrisClientBase.
 */
package com.bradanix.core_kmm.barlink.iris

import com.bradanix.core_kmm.iris.GroupType

sealed class IrisClientCreds(
    val name: String,
    val clientType: String,
    val groupType: GroupType,
    val username: String,
    val password: String
) {

    data object PlayerAll : IrisClientCreds(
        "tv.player.all.trivia6",
        "MobileGameDevice",
        GroupType.Broadcast,
        "",
        ""
    )

    data class PlayerSchedule(
        val scheduleId: Int
    ) : IrisClientCreds(
        "tv.schedule.${scheduleId}.player.all.trivia6",
        "MobileGameDevice",
        GroupType.Broadcast,
        "",
        ""
    )

    data class PlayerLocation(
        val playerId: Int,
        val locationId: Int
    ) : IrisClientCreds(
        "tv.loc.${locationId}.player.all.trivia6",
        "MobileGameDevice",
        GroupType.Broadcast,
        "",
        ""
    )

    /**
     * Unlike the other cases, this one uses GroupType.Single. For playerId 7 the name becomes
     * tv.player.7.trivia6.
     */
    data class PlayerSingle(
        val playerId: Int
    ) : IrisClientCreds(
        "tv.player.$playerId.trivia6",
        "MobileGameDevice",
        GroupType.Single,
        "",
        ""
    )
}
