package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message that responds to a request for current client type map mapping types are any client that
// utilizes message routing.
class ClientTypeMapResponse(types: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "ClientTypeMapRequest");
            // Null types becomes JSON null, which getString reads back as an empty string.
            put("Types", types);
        }
    }
}
