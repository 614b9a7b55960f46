/*
 * Builds the JSON reply to a client registration, repeating the request's fields and adding
 * ClientId and Status.
 */
package com.bradanix.core_kmm.iris.control

import com.bradanix.core_kmm.iris.GroupType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Response to a client registration.
class RegisterClientResponseMessage(clientId: Int, status: String?, name: String?,
                                    clientType: String?, groupType: GroupType,
                                    messageId: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            // The reply uses the same RegisterClient Command value as the request.
            put("Command", "RegisterClient");
            put("ClientId", clientId.toString());
            // A null status becomes JSON null, which getString reads back as an empty string.
            put("Status", status);
            put("ClientName", name);
            put("ClientType", clientType);
            put("GroupType", groupType.toString());
            put("Message.Id", messageId);
        }
    }
}
