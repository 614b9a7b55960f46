/*
 * Singleton Resource case that carries no data, typed as a Resource of Nothing.
 */
package com.bradanix.core_kmm.shared.util

data object Initial : Resource<Nothing>
