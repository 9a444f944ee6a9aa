/*
 * Five log levels, with ERROR first; the declaration order sets their ordinals.
 */
package com.belrelia.mobile.logger

enum class LogLevel {
    ERROR, WARN, INFO, DEBUG, TRACE
}
