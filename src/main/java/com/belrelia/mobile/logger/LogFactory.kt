/*
 * Contract for the backend that configures and hands out loggers. Its default methods place log
 * files under a DTEFMobile/logs directory: getFileName gives the active file and getBackupFileName
 * the pattern for archived files.
 */
package com.belrelia.mobile.logger

import android.content.Context
import android.os.Build
import android.os.Environment

interface LogFactory {
    fun configure(config: LogConfig, context: Context?)
    fun getLogger(name: String): Logger
    fun getLogger(clazz: Class<*>): Logger
    fun setLogger(name: String, level: LogLevel)
    fun setLogger(clazz: Class<*>, level: LogLevel)
    fun configurePinpadLevel(level: LogLevel?)
    fun level(level: LogLevel)

    /**
     * With a context on API level R (30) or higher, the app-specific external Documents directory
     * is used; otherwise, including a null context, the shared external storage root.
     */
    fun getDirectory(context: Context?): String {
        return if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            "${context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path}/DTEFMobile/logs"
        } else {
            "${Environment.getExternalStorageDirectory().path}/DTEFMobile/logs"
        }
    }

    fun getFileName(context: Context?): String {
        return "${getDirectory(context)}/logger.log"
    }

    fun getBackupFileName(context: Context?): String {
        // The %d{yyyy-MM-dd} and %i tokens are left in the name for the logging backend to fill.
        return "${getDirectory(context)}/archived/logger-%d{yyyy-MM-dd}.%i.log"
    }
}
