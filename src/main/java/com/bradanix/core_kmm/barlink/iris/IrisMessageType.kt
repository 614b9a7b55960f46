/*
 * Lists twelve message kinds as enum constants; renaming or reordering them changes their names
 * and ordinal values.
 */
package com.bradanix.core_kmm.barlink.iris

enum class IrisMessageType {
    PlayerConnectToGameServer,
    GameJoinedSuccessfully,
    GameStarted,
    NetworkReceiveTVShowQuestion,
    PlayersShowAnswers,
    EndOfGameSchedule,
    PlayerRestartTrivia,
    IrisClientAnswerSubmitted,
    FailedToJoinGame,
    NetworkReceivePlayerAndLocationNationalData,
    NetworkReceivePlayerRankings,
    PlayerLocationScheduleChange,
}
