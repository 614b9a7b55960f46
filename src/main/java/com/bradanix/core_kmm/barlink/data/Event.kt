/*
 * Holds a named event with its start time, both as text and as separate hour and minute fields.
 */
package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Event(
    val startTime: String,
    val startTimeHours: Int,
    val startTimeMinutes: Int,
    @SerialName("event")
    val eventName: String
)
