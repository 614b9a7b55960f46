/*
 * Builds the JSON request to resolve a client name.
 */
package com.bradanix.core_kmm.iris.control

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class NameResolutionMessage(name: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "ResolveNames");
            // A null name is stored as JSON null.
            put("Name", name);
        }
    }
}
