/*
 * Maps every valid list index to null as its content type.
 */
package com.bradanix.amismartbar.util.ui

class ContentTypeLambda(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
