/*
 * Shared numeric constants; largeSquareDistance works out to 1.0 × 1.0 × 50 = 50.0.
 */
package com.bradanix.core_kmm.shared.util

const val nullNumber = Int.MIN_VALUE + 1
const val earthRadiusMiles = 3958.8
const val smallSquareDistance = 1.0
const val largeSquareDistance = smallSquareDistance * smallSquareDistance * 50
