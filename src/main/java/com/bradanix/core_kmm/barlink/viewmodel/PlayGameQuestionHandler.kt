package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.ShowQuestion

//region ——— PlayGameQuestionHandler ———
internal class PlayGameQuestionHandler {
    fun handle(question: ShowQuestion) {
        // Aligns the engine timing with question.elapsedTime on every question received.
        TriviaHandler.engine.sync(question.elapsedTime, false)
    }
}
//endregion
