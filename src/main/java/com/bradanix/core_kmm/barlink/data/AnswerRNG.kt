/*
 * Produces a repeatable pseudo-random sequence from a location id using a subtractive scheme.
 * Construction fills a 56-slot table from locationId * 76; slot 0 is never used. Each sample then
 * changes the table, so results depend on how many calls came before.
 */
package com.bradanix.core_kmm.barlink.data

import kotlin.math.abs

/**
 * Simple RNG
 *
 * Based on the Subtractive algorithm
 */
internal class AnswerRNG(locationId: Int) {
    private var inext = 0
    private val MBIG = Int.MAX_VALUE
    private val MSEED = 161803398
    private val seed = locationId * 76
    private var inextp = 31
    private val seedArray = IntArray(56) { 0 }

    init {
        var ii: Int
        var mj: Int
        var mk: Int
        // Slot 55 gets MSEED minus the seed's magnitude. The loop fills slots in the scattered
        // order 21*i mod 55, each value being the difference of the previous two, wrapped into
        // range by adding MBIG.
        mj = MSEED - abs(seed)
        seedArray[55] = mj
        mk = 1
        for (i in 1..54) {
            ii = (21 * i) % 55
            seedArray[ii] = mk
            mk = mj - mk
            if (mk < 0) {
                mk += MBIG
            }
            mj = seedArray[ii]
        }
        // Four passes subtract the entry 31 slots ahead (cyclic within 1..55) to mix the table
        // before the first sample.
        for (k in 1..4) {
            for (i in 1..55) {
                seedArray[i] -= seedArray[1 + (i + 30) % 55]
                if (seedArray[i] < 0) {
                    seedArray[i] += MBIG
                }
            }
        }
    }

    private fun sample(): Double {
        // The cursors start at 1 and 32 and stay 31 apart as they wrap over 1..55.
        if (++inext >= 56) {
            inext = 1
        }
        if (++inextp >= 56) {
            inextp = 1
        }
        var ret = seedArray[inext] - seedArray[inextp]
        if (ret < 0) {
            ret += MBIG
        }
        seedArray[inext] = ret
        // ret always lies in [0, MBIG), so the sample is in [0, 1).
        return ret * (1.0 / MBIG)
    }

    fun next(min: Int = 0, max: Int = MBIG): Int {
        return (sample() * (max - min)).toInt().run {
            if (this >= Int.MAX_VALUE) {
                Int.MAX_VALUE-1
            } else {
                this
            }
        }
    }
}
