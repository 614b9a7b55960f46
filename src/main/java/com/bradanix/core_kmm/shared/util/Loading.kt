/*
 * Another data-free singleton Resource case, typed as a Resource of Nothing.
 */
package com.bradanix.core_kmm.shared.util

data object Loading : Resource<Nothing>
