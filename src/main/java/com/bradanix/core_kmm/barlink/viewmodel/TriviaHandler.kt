package com.bradanix.core_kmm.barlink.viewmodel

import com.bradanix.core_kmm.barlink.data.Answer
import com.bradanix.core_kmm.barlink.data.AnswerState
import com.bradanix.core_kmm.barlink.util.NO_VALUE

// Twelve disabled placeholder answers, numbered from 1.
private val newAnswerList: List<Answer> = List(12) { index ->
    Answer(id = index + 1, priceChange = 0, result = null, state = AnswerState.DISABLED, Int.NO_VALUE, false)
}
