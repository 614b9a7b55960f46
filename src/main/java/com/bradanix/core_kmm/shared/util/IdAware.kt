/*
 * Marks a type as carrying an id of the generic type T.
 */
package com.bradanix.core_kmm.shared.util

interface IdAware<T> {
    val id: T
}
