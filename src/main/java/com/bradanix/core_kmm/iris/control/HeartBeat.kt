package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message to indicate heart beat to server that client application is running.
class HeartBeat(time: Long, message: String): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "HeartBeat");
            // Time goes out as a decimal string, e.g. 1500L becomes "1500"; message must be
            // non-null.
            put("Time", time.toString());
            put("Message", message);
        }
    }
}
