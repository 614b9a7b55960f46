/*
 * Routes tagged log messages to a list of loggers, starting with one that writes to Android's Log,
 * and drops them all while logging is disabled. configure sets that switch and appends extra
 * loggers; nothing is logged until a call enables logging.
 */
package com.bradanix.core_kmm.shared.util

import android.util.Log

object LogConfig {
    private var loggers = listOf<Logger>(OSLogger())
    var logEnabled = false
        private set

    fun configure(logEnabled: Boolean, vararg otherLogger: Logger) {
        this.logEnabled = logEnabled
        // Extra loggers are appended and never replace the Android one, so repeated calls with the
        // same loggers add duplicates.
        if (otherLogger.isNotEmpty()) loggers += otherLogger
    }

    private fun log(level: Logger.LogLevel, tag: String?, message: String) {
        if (logEnabled) loggers.forEach {
            it.log(level, tag, message)
        }
    }

    @JvmStatic
    fun d(tag: String?, message: String) {
        log(Logger.LogLevel.Debug, tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, e: Exception? = null) {
        log(
            Logger.LogLevel.Error,
            tag,
            (if (message.isNullOrEmpty()) "" else message) + "\n" +
                (if (e != null) e.message + e.stackTraceToString() else "")
        )
    }

    @JvmStatic
    fun i(tag: String?, message: String) {
        log(Logger.LogLevel.Info, tag, message)
    }

    @JvmStatic
    fun w(tag: String?, message: String) {
        log(Logger.LogLevel.Warning, tag, message)
    }

    private class OSLogger : Logger {
        override fun log(level: Logger.LogLevel, tag: String?, message: String) {
            when (level) {
                Logger.LogLevel.Debug -> Log.d(tag, message)
                Logger.LogLevel.Warning -> Log.w(tag, message)
                Logger.LogLevel.Error -> Log.e(tag, message)
                Logger.LogLevel.Info -> Log.i(tag, message)
            }
        }
    }
}
