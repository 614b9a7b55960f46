/*
 * Builds the JSON reply to a client deregistration.
 */
package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class DeregisterClientResponseMessage(clientId: Int, status: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            // The Command value matches DeregisterClientMessage, so Command alone does not tell
            // the request from the reply.
            put("Command", "DeregisterClient");
            put("ClientId", clientId.toString());
            put("Status", status);
        }
    }
}
