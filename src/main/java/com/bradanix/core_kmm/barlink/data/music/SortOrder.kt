/*
 * Two sort directions, each with a display label and a lowercase server parameter.
 */
package com.bradanix.core_kmm.barlink.data.music

enum class SortOrder {
    ASC,
    DESC;

    override fun toString(): String {
        return when (this) {
            ASC -> "Ascending"
            DESC -> "Descending"
        }
    }

    /**
     * ASC yields "asc" and DESC yields "desc".
     */
    val serverParam = name.lowercase()
}
