/*
 * A stateless singleton; as a data object, its toString gives its own name.
 */
package com.bradanix.core_kmm.barlink.data

data object ForceLogout
