/*
 * Decodes an incoming Iris JSON message into the matching IrisMessage subtype by reading its type
 * field first. kotlinx.serialization calls selectDeserializer with the raw JSON tree, and the
 * returned subtype serializer then decodes that same tree. Each enum name maps to its own subtype,
 * though the names differ, e.g. PlayerConnectToGameServer decodes as IrisMessage.ConnectToGame.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.iris.IrisMessage
import com.bradanix.core_kmm.barlink.iris.IrisMessageType
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object IrisMessageSerializer: JsonContentPolymorphicSerializer<IrisMessage>(IrisMessage::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<IrisMessage> {
        // "message.type" is one literal key that contains a dot, not a nested path. A missing key
        // throws the null-type error. A name that is not an IrisMessageType entry makes valueOf
        // throw IllegalArgumentException. An element that is not a JSON object makes jsonObject
        // throw.
        val type = element.jsonObject["message.type"]?.jsonPrimitive?.content?.let { IrisMessageType.valueOf(it) }
            ?: throw IllegalArgumentException("Unexpected Iris Message Type - null")
        // The when has no else branch, so adding an IrisMessageType entry stops compilation until
        // it is mapped here. For example, {"message.type":"GameStarted"} selects
        // IrisMessage.GameStarted.serializer().
        return when (type) {
            IrisMessageType.PlayerConnectToGameServer -> IrisMessage.ConnectToGame.serializer()
            IrisMessageType.GameJoinedSuccessfully -> IrisMessage.GameJoined.serializer()
            IrisMessageType.GameStarted -> IrisMessage.GameStarted.serializer()
            IrisMessageType.NetworkReceiveTVShowQuestion -> IrisMessage.ShowQuestion.serializer()
            IrisMessageType.PlayersShowAnswers -> IrisMessage.ShowAnswers.serializer()
            IrisMessageType.EndOfGameSchedule -> IrisMessage.NextGamesSchedule.serializer()
            IrisMessageType.PlayerRestartTrivia -> IrisMessage.PlayerRestartTrivia.serializer()
            IrisMessageType.IrisClientAnswerSubmitted -> IrisMessage.AnswerSubmitted.serializer()
            IrisMessageType.FailedToJoinGame -> IrisMessage.FailedToJoin.serializer()
            IrisMessageType.NetworkReceivePlayerAndLocationNationalData -> IrisMessage.ReceiveNationalData.serializer()
            IrisMessageType.NetworkReceivePlayerRankings -> IrisMessage.LocalRank.serializer()
            IrisMessageType.PlayerLocationScheduleChange -> IrisMessage.PlayerLocationScheduleChange.serializer()
        }
    }
}
