/*
 * Returns a random UUID string from the JVM's java.util.UUID generator.
 */
package com.bradanix.core_kmm.shared.util

import java.util.UUID

fun createUUID(): String = UUID.randomUUID().toString()
