package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message requesting the current client type map.
class ClientTypeMapRequest(): RouterControlMessage() {
    // Setup the raw fields.
    init {
        // The command name is the only field; the request carries no arguments.
        msg = buildJsonObject { put("Command", "ClientTypeMapRequest"); }
    }
}
