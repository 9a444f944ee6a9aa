/*
 * Adapts an SLF4J logger to the module's Logger interface, forwarding each call at the same level
 * with the same arguments; each level has plain, single-argument and throwable forms.
 */
package com.belrelia.mobile.logger.slf4j

import com.belrelia.mobile.logger.Logger

class SLF4JLogger(factory: Any) : Logger {

    /**
     * The cast runs at construction, so anything that is not an SLF4J logger throws
     * ClassCastException when the wrapper is built, not on first use.
     */
    private var logger: org.slf4j.Logger = factory as org.slf4j.Logger

    override fun error(message: String) {
        logger.error(message)
    }

    /**
     * The argument fills the first {} placeholder in message, so error("code {}", 5) logs "code
     * 5".
     */
    override fun error(message: String, arguments: Any?) {
        logger.error(message, arguments)
    }

    /**
     * The static Throwable type selects SLF4J's throwable overload, which logs the stack trace
     * after the message.
     */
    override fun error(message: String, throwable: Throwable?) {
        logger.error(message, throwable)
    }

    override fun warn(message: String) {
        logger.warn(message)
    }

    override fun warn(message: String, arguments: Any?) {
        logger.warn(message, arguments)
    }

    override fun warn(message: String, throwable: Throwable?) {
        logger.warn(message, throwable)
    }

    override fun info(message: String) {
        logger.info(message)
    }

    override fun info(message: String, arguments: Any?) {
        logger.info(message, arguments)
    }

    override fun info(message: String, throwable: Throwable?) {
        logger.info(message, throwable)
    }

    override fun debug(message: String) {
        logger.debug(message)
    }

    override fun debug(message: String, arguments: Any?) {
        logger.debug(message, arguments)
    }

    override fun debug(message: String, throwable: Throwable?) {
        logger.debug(message, throwable)
    }

    override fun trace(message: String) {
        logger.trace(message)
    }

    override fun trace(message: String, arguments: Any?) {
        logger.trace(message, arguments)
    }

    override fun trace(message: String, throwable: Throwable?) {
        logger.trace(message, throwable)
    }

}
