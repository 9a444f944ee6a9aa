/*
 * Process-wide logging facade. init builds an SLF4JLogFactory once, configured with the given
 * LogConfig or a default one, and fetches the SLF4J logger named by LogType.DTEFMobile.LOGCAT;
 * later init calls do nothing. Named and class loggers come from that factory, and the one-letter
 * methods write to the shared logger. Before init, setLogger and the one-letter methods do
 * nothing, while getLogger throws NullPointerException.
 */
package com.belrelia.mobile.logger

import android.content.Context
import com.belrelia.mobile.logger.slf4j.SLF4JLogFactory
import org.slf4j.LoggerFactory

object Log {

    private var logFactory: LogFactory? = null
    private var logCat: org.slf4j.Logger? = null

    /**
     * Because the defaulted config comes before context, JvmOverloads gives Java callers
     * init(context) as well as init(config, context).
     */
    @JvmStatic
    @JvmOverloads
    fun init(config: LogConfig? = null, context: Context?) {
        if (logFactory == null) {
            val logFactory = SLF4JLogFactory().apply {
                configure(config ?: LogConfig(), context)
            }
            this.logCat = LoggerFactory.getLogger(LogType.DTEFMobile.LOGCAT.value)
            this.logFactory = logFactory
        }
    }

    @JvmStatic
    fun setLogger(name: String, level: LogLevel) {
        logFactory?.setLogger(name, level)
    }

    @JvmStatic
    fun getLogger(name: String): Logger {
        return logFactory?.getLogger(name) ?: throw NullPointerException()
    }

    @JvmStatic
    fun setLogger(clazz: Class<*>, level: LogLevel) {
        logFactory?.setLogger(clazz, level)
    }

    @JvmStatic
    fun getLogger(clazz: Class<*>): Logger {
        return logFactory?.getLogger(clazz) ?: throw NullPointerException()
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String, message: String, tr: Throwable? = null) {
        // The tag and message are joined with a colon, so tag "Pay" and message "ok" are logged as
        // "Pay:ok".
        logCat?.trace("$tag:$message", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, tr: Throwable? = null) {
        logCat?.warn("$tag:$message", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, message: String, tr: Throwable? = null) {
        logCat?.info("$tag:$message", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, tr: Throwable? = null) {
        logCat?.error("$tag:$message", tr)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String, tr: Throwable? = null) {
        logCat?.debug("$tag:$message", tr)
    }
}
