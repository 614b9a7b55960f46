/*
 * Supplies a random UUID string through java.util.UUID.
 */
@file:JvmName("UtilJvm")

package com.bradanix.core_kmm.iris

import java.util.UUID

fun getUUID(): String = UUID.randomUUID().toString()
