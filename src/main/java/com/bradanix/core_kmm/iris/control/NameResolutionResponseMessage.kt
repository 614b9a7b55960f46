/*
 * Builds the JSON reply to a ResolveNames request.
 */
package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class NameResolutionResponseMessage(name: String?, clientId: Int,
                                    status: String?) : RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "ResolveNames");
            put("Name", name);
            put("Status", status);
            // ClientId is stored as a JSON number, not a string, but getString still returns its
            // text, so 7 reads back as "7".
            put("ClientId", clientId)
        }
    }
}
