/*
 * Three loading states; isLoading is true for both Full and Small.
 */
package com.bradanix.core_kmm.shared.ui

enum class LoadingStatus {
    Full,
    Small,
    None
    ;

    fun isSmall() = this == Small
    fun isFull() = this == Full
    fun isLoading() = this != None
}
