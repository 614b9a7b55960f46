package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message to indicate to the Message Router that the client application is still there.
// Response from a server ping.
class ServerPingResponse(messageId: String, clientName: String, result: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "ServerPingResponse");
            put("ClientName", clientName);
            // The key is "MessageId", without the dot used by the registration messages.
            put("MessageId", messageId);
            // Null result becomes JSON null.
            put("Result", result);
        }
    }
}
