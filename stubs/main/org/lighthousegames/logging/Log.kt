// Stand-in for KmLogging's Android `org.lighthousegames.logging.Log` (the JVM artifact lacks it):
// writes to the Android log.
package org.lighthousegames.logging

object Log {
    fun d(tag: String, msg: String) = android.util.Log.d(tag, msg)
}
