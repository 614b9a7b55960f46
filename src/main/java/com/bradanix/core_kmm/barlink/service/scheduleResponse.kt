/*
 * Serializable holder for a locationSchedules list of TriviaSchedules, visible only inside this
 * module.
 */
package com.bradanix.core_kmm.barlink.service

import com.bradanix.core_kmm.barlink.data.TriviaSchedules
import kotlinx.serialization.Serializable

@Serializable
internal class scheduleResponse(val locationSchedules: List<TriviaSchedules>)
