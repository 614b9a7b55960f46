/*
 * Builds the JSON request to subscribe to a client type.
 */
package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SubscribeMessage(clientType: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "Subscribe");
            // A null type is stored as JSON null.
            put("ClientType", clientType);
        }
    }
}
