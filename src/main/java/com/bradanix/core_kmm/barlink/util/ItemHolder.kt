/*
 * Pairs info with a list of items plus a mutable scroll index.
 */
package com.bradanix.core_kmm.barlink.util

data class ItemHolder<X : Any, T>(
    val info: X,
    val items: List<T> = emptyList()
) {
    var firstVisibleIndex = 0
}
