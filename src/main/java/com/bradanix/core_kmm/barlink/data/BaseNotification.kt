package com.bradanix.core_kmm.barlink.data

import com.bradanix.core_kmm.barlink.util.NavAction

/**
 * A push message read from its data map: the server's click action (with the venue id for a
 * check-in), else a link in the action key, gives where a tap leads.
 */
open class BaseNotification(data: Map<String, String>) {
    val typeString: String = data[KEY_NOTIFICATION_TYPE] ?: ""

    val navAction: NavAction? = data[KEY_CLICK_ACTION]?.let(ServerClickActions::getFromId)?.let { click ->
        val locationId = data[KEY_NOTIFICATION_LOCATION_ID]?.toIntOrNull() ?: 0
        when (click) {
            ServerClickActions.Transactions -> NavAction.GoToTransactions
            ServerClickActions.CheckIn -> NavAction.GoToLocation(locationId)
            ServerClickActions.Funds -> NavAction.GoToFunds(locationId)
        }
    } ?: data[KEY_ACTION]?.let(NavAction::fromUrl)

    override fun toString() = "BaseNotification(type=$typeString, navAction=$navAction)"
}
