/*
 * Options for LogFactory.configure: root and pinpad log levels, history count and size limits.
 */
package com.belrelia.mobile.logger

class LogConfig(
    var rootLevel: LogLevel = LogLevel.INFO,
    var pinpadLevel: LogLevel? = LogLevel.ERROR,
    var maxHistory: Int = 50,
    var maxSizeFile: String = "2mb",
    var totalSize: String = "100mb"
)
