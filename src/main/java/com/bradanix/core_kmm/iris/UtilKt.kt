/*
 * Holds one shared logger and big-endian helpers that read and write shorts and ints in byte
 * arrays for the message header.
 */
@file:JvmName("UtilKt")

package com.bradanix.core_kmm.iris

import org.lighthousegames.logging.logging

val logger = logging()
@JvmName("loggerOf") fun getLogger() = logger

public fun readShort(bytes: ByteArray, offset: Int): Short {
  // Masking each byte with 0xFF stops sign extension, so bytes FF FE combine to 0xFFFE, which
  // toShort turns into -2.
  return (((bytes[offset].toInt() and 0xFF) shl 8) or (bytes[offset + 1].toInt() and 0xFF)).toShort()
}

public fun readInt(bytes: ByteArray, offset: Int): Int {
  return ((bytes[offset].toInt() and 0xFF) shl 24 or ((bytes[offset + 1].toInt() and 0xFF) shl 16)
      or ((bytes[offset + 2].toInt() and 0xFF) shl 8) or (bytes[offset + 3].toInt() and 0xFF))
}
@JvmName("readIntAt") fun ByteArray.readInt(offset: Int) = readInt(this, offset)

/** Write a short, int, or byte numeric value to the array at a given offset */
public fun writeNum(bytes: ByteArray, offset: Int, num: Number) {
  // Only Int, Short and Byte are accepted; any other Number throws.
  val l = when (num) {
    is Int -> 4
    is Short -> 2
    is Byte -> 1
    else -> throw java.lang.IllegalArgumentException("invalid number $num")
  }
  for (db in 0 until l) {
    // Writes the most significant byte first: Short 0x0102 with l = 2 is shifted by 8 to give
    // 0x01, then by 0 to give 0x02.
    bytes[offset + db] = (num.toInt() ushr ((l - db - 1) * 8)).toByte()
  }
}
