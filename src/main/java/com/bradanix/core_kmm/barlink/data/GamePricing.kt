/*
 * Serializable game price; option, title and description default to zero or empty.
 */
package com.bradanix.core_kmm.barlink.data

import kotlinx.serialization.Serializable

@Serializable
data class GamePricing(val price: Int, val option: Int = 0, val title: String = "", val description: String = "")
