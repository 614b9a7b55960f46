/*
 * Builds the JSON request to unsubscribe from a client type.
 */
package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class UnsubscribeMessage(clientType: String): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "Unsubscribe");
            // Unlike SubscribeMessage, the type here cannot be null.
            put("ClientType", clientType);
        }
    }
}
