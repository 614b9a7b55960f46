/*
 * Sorts items by their TriviaScreen.Tab ordinal, casting both arguments before comparing.
 */
package com.bradanix.core_kmm.barlink.viewmodel

import kotlin.comparisons.compareValues

/** orders tabs by their declaration order */
class TabOrdinalComparator<T> : Comparator<T> {
    override fun compare(tab1: T, tab2: T): Int {
        // Both arguments must be TriviaScreen.Tab values, or the cast throws.
        return compareValues((tab1 as TriviaScreen.Tab).ordinal, (tab2 as TriviaScreen.Tab).ordinal)
    }
}
