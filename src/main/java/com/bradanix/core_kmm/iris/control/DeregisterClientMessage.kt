package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message sent between client/server to indicate that the client is going away.
class DeregisterClientMessage(clientId: Int): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "DeregisterClient");
            // The id goes out as a decimal string: 42 becomes "42", not a number.
            put("ClientId", clientId.toString());
        }
    }
}
