/*
 * Declares an exception type that carries only a message string.
 */
package com.bradanix.core_kmm.barlink.util

class CustomException(message: String) : Exception(message)
