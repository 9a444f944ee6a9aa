/*
 * Logging contract returned by LogFactory and Log.getLogger, covering trace, debug, info, warn and
 * error. Each level takes a plain message, a message with one argument value, or a message with a
 * throwable.
 */
package com.belrelia.mobile.logger

interface Logger {
    fun trace(message: String)
    fun trace(message: String, arguments: Any?)
    fun trace(message: String, throwable: Throwable?)

    fun debug(message: String)
    fun debug(message: String, arguments: Any?)
    fun debug(message: String, throwable: Throwable?)

    fun info(message: String)
    fun info(message: String, arguments: Any?)
    fun info(message: String, throwable: Throwable?)

    fun warn(message: String)
    fun warn(message: String, arguments: Any?)
    fun warn(message: String, throwable: Throwable?)

    fun error(message: String)
    fun error(message: String, arguments: Any?)
    fun error(message: String, throwable: Throwable?)
}
