/*
 * Pluggable log sink that receives a level, an optional tag and a message.
 */
package com.bradanix.core_kmm.shared.util

interface Logger {
    enum class LogLevel { Debug, Warning, Error, Info }

    fun log(level: LogLevel, tag: String?, message: String)
}
