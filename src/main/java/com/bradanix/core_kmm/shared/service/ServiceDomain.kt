/*
 * Result code that Request's default predicate treats as success.
 */
package com.bradanix.core_kmm.shared.service

const val SUCCESS_CODE = 0
