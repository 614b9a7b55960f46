/*
 * Turns an (index, item) key function into one taking only the index.
 */
package com.bradanix.amismartbar.util.ui

class ItemKeyLambda(
    private val key: ((index: Int, item: Any?) -> Any),
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(index, items[index])
    }
}
