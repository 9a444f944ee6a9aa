/*
 * Sets up logback behind SLF4J to write to a file that rolls by time and size, and hands out
 * wrappers around its loggers. configure builds an encoder, a rolling policy and one appender,
 * starts them in the order logback needs, and attaches the appender to the root logger. The other
 * methods only change levels on named loggers or wrap them in SLF4JLogger, and every cast assumes
 * the SLF4J binding is logback.
 */
package com.belrelia.mobile.logger.slf4j

import android.content.Context

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.util.FileSize
import ch.qos.logback.core.util.StatusPrinter

import com.belrelia.mobile.logger.LogConfig
import com.belrelia.mobile.logger.LogFactory
import com.belrelia.mobile.logger.LogLevel
import com.belrelia.mobile.logger.LogType

import org.slf4j.LoggerFactory

class SLF4JLogFactory : LogFactory {

    /**
     * These casts throw ClassCastException at construction if the binding is not logback; "ROOT"
     * is logback's root logger name.
     */
    private val root: Logger = LoggerFactory.getLogger("ROOT") as Logger
    private val context: LoggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
    /**
     * A single appender lives as long as this object, so each configure call reconfigures and
     * restarts it.
     */
    private val rollingFileAppender = RollingFileAppender<ILoggingEvent>()

    override fun configure(config: LogConfig, appContext: Context?) {
        // Stopping the context resets its loggers and appenders, so a repeated configure does not
        // stack a second appender on the root.
        context.stop()

        val encoder = PatternLayoutEncoder()
        encoder.pattern = "%d %p [%t] %logger{0}: %m%n"
        encoder.context = context
        encoder.start()

        rollingFileAppender.apply {
            name = "DEFAULT"
            isAppend = true
            context = this@SLF4JLogFactory.context
            file = getFileName(appContext)
            this.encoder = encoder
        }

        // The policy needs its parent appender set before its own start, and the appender needs a
        // started policy before its start, hence this order.
        createTimeBasedRollingPolicy(
            context,
            config.maxHistory,
            config.totalSize
        ).apply {
            fileNamePattern = getBackupFileName(appContext)
            // Within each period a file is also split once it reaches maxSizeFile, e.g. "2mb",
            // before the period ends.
            timeBasedFileNamingAndTriggeringPolicy = createSizeAndTimeTrigger(config.maxSizeFile)
            setParent(rollingFileAppender)
            start()
        }.also {
            rollingFileAppender.rollingPolicy = it
        }

        rollingFileAppender.start()

        root.apply {
            // The level is set here because stopping the context above resets it.
            level = getLevel(config.rootLevel)
            addAppender(rollingFileAppender)
        }

        StatusPrinter.print(context)

        configurePinpadLevel(config.pinpadLevel)
    }

    override fun level(level: LogLevel) {
        root.level = getLevel(level)
    }

    override fun configurePinpadLevel(level: LogLevel?) {
        // A null level leaves these loggers at whatever level they have or inherit; otherwise all
        // seven get the same level.
        if (level != null) {
            (LoggerFactory.getLogger(LogType.APOS.DEFAULT.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.EMV.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.BC.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.CALLBACKS.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.APOSCardController.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.APOSPinpadController.value) as Logger).level = getLevel(level)
            (LoggerFactory.getLogger(LogType.APOS.PinpadProviderAPOS.value) as Logger).level = getLevel(level)
        }
    }

    override fun setLogger(clazz: Class<*>, level: LogLevel) {
        LoggerFactory.getLogger(clazz).let {
            (it as Logger).level = getLevel(level)
        }
    }

    override fun getLogger(name: String): com.belrelia.mobile.logger.Logger =
        SLF4JLogger(LoggerFactory.getLogger(name) as Logger)

    override fun setLogger(name: String, level: LogLevel) {
        LoggerFactory.getLogger(name).let {
            (it as Logger).level = getLevel(level)
        }
    }

    override fun getLogger(clazz: Class<*>): com.belrelia.mobile.logger.Logger =
        SLF4JLogger(LoggerFactory.getLogger(clazz) as Logger)

    /**
     * maxHistory counts the rolled periods kept, and totalSizeCap, e.g. "100mb", bounds all
     * archives together; the oldest archives are dropped when either limit is passed.
     */
    private fun createTimeBasedRollingPolicy(
        context: LoggerContext,
        maxHistory: Int = 30,
        totalSizeCap: String = "100mb"
    ): TimeBasedRollingPolicy<ILoggingEvent> {
        return TimeBasedRollingPolicy<ILoggingEvent>().apply {
            this.maxHistory = maxHistory
            setTotalSizeCap(FileSize.valueOf(totalSizeCap))
            this.context = context
        }
    }

    private fun createSizeAndTimeTrigger(maxFileSize: String = "2mb"): SizeAndTimeBasedFNATP<ILoggingEvent> {
        return SizeAndTimeBasedFNATP<ILoggingEvent>().apply {
            setMaxFileSize(FileSize.valueOf(maxFileSize))
        }
    }

    /**
     * The when is exhaustive, so a new LogLevel value fails compilation here until it is mapped.
     */
    fun getLevel(level: LogLevel): Level {
        return when (level) {
            LogLevel.ERROR -> Level.ERROR
            LogLevel.WARN -> Level.WARN
            LogLevel.INFO -> Level.INFO
            LogLevel.DEBUG -> Level.DEBUG
            LogLevel.TRACE -> Level.TRACE
        }
    }
}
