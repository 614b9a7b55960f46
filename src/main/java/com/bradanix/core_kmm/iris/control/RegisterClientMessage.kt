/*
 * Builds the JSON registration request a client sends, carrying its name, type, group, credentials
 * and a message id.
 */
package com.bradanix.core_kmm.iris.control

import com.bradanix.core_kmm.iris.GroupType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// Message registering the client application with the Message Router.
class RegisterClientMessage(name: String?, clientType: String, groupType: GroupType,
                            username: String?, password: String?,
                            messageId: String?): RouterControlMessage() {
    // Setup the raw fields.
    init {
        msg = buildJsonObject {
            put("Command", "RegisterClient");
            put("ClientName", name);
            put("ClientType", clientType);
            // GroupType is stored as its toString() text.
            put("GroupType", groupType.toString());
            put("Username", username);
            put("Password", password);
            // "Message.Id" is one flat key, not a nested path.
            put("Message.Id", messageId);
        }
    }
}
