/*
 * Routes Timber calls at DEBUG and above into rolling HTML log files under the app's files
 * directory, and trims that directory when it grows too large. Each new instance resets the
 * process-wide logback context and installs a fresh file appender on the root logger, and the
 * shared logger writes through that appender. cleanUpSync serves UtilityService's cleanup request,
 * and createJunk fills the same directory to exercise it.
 */
package com.solvonor.android.utils

import android.content.Context
import android.util.Log

import ch.qos.logback.classic.Level
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.html.HTMLLayout
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.encoder.LayoutWrappingEncoder
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.util.StatusPrinter

import com.solvonor.android.App

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import timber.log.Timber

/**
 * Logging tree mandate -
 * 15MB should be circular limit, body of last mile line log files should not be renamed.
 * open latest/previous mile file then all contents are displayed.
 */
open class FileLoggingTree constructor(context : Context) : Timber.DebugTree() {

    companion object{
        private const val LOG_PREFIX = "my-log"
        private const val LOG_DIR = "/logs"
        private val mLogger: Logger = LoggerFactory.getLogger(FileLoggingTree::class.java)
        /**
         * Equals 15 × 1024 × 1024 bytes; cleanup runs only when the directory size is strictly
         * above it.
         */
        private const val MAX_ALLOWED_SIZE = 15_728_640L // 15MB currently
        fun cleanUpSync(context: Context) {
            val dir = File(context.filesDir.toString() + LOG_DIR)
            if(dir.exists()) {
                val size = Utils.getSize(dir)
                Timber.d("cleanUpSync dir.length = $size MAX_ALLOWED = $MAX_ALLOWED_SIZE")
                if(size > MAX_ALLOWED_SIZE) {
                    var files = dir.listFiles()!!
                    if (files.size > 1) {
                        // Largest files come first, so the fewest deletions bring the size under
                        // the limit.
                        files.sortByDescending { it.length() }
                    }
                    val sortedList = mutableListOf<File>()
                    for (file in files) {
                        // Files with "latest" in their name, such as the active log file, are
                        // never deleted, so cleanup can end with the directory still over the
                        // limit.
                        if(!file.name!!.contains("latest")) sortedList.add(file)
                    }
                    Timber.d("Files array length= ${files.size}")
                    for (file in sortedList) {
                        Timber.d("recovered ${file.length() / 1024f / 1024f} MB from file ${file.name} ")
                        file.delete()
                        // The size is rechecked after each deletion. At 17 MB with rolled files of
                        // 2 MB and 1 MB, removing the 2 MB file leaves exactly 15 MB, which is not
                        // below the limit, so the 1 MB file is deleted too.
                        if (Utils.getSize(dir) < MAX_ALLOWED_SIZE) {
                            break
                        }
                    }
                }
            }
        }

        fun createJunk(app: App) {
           GlobalScope.launch{
               val dir = File(App.getInstance().filesDir.toString() + LOG_DIR)
               var mbcounter = 1
               val junk = ByteArray(1024 * 1024)
               // mbcounter passes the check at 1, 2, 3 and 4, so at most four 1 MB files are
               // written.
               while ((mbcounter++ < 5) && (dir.length() <= MAX_ALLOWED_SIZE * 1.2)) {
                   val file = File(dir.absolutePath + "/" + System.currentTimeMillis() + ".bin")
                   file.createNewFile()
                   file.appendBytes(junk)
               }
               Timber.d("Created Junk " + Utils.getSize(dir))
           }
        }
    }

    init {
        configureLogger(context.filesDir.toString() + LOG_DIR)
    }

    private fun configureLogger(logDirectory: String?) {
        // reset the default context (which may already have been initialized)
        // since we want to reconfigure it
        val lc = LoggerFactory.getILoggerFactory() as LoggerContext
        // Resetting drops the appenders and settings already in the context, leaving only what is
        // built below.
        lc.reset()

        // setup FileAppender
        val fileAppender = RollingFileAppender<ILoggingEvent>()
        fileAppender.context = lc
        fileAppender.isAppend = true
        fileAppender.file = "$logDirectory/$LOG_PREFIX-latest.html"
        val policy = SizeAndTimeBasedFNATP<ILoggingEvent>()
        policy.context = lc
        // Within one day, the active file rolls over to a new %i-numbered part once it passes 2
        // MB.
        policy.maxFileSize = "2mb"
        // rollingPolicy
        val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>()
        rollingPolicy.context = lc
        rollingPolicy.fileNamePattern =
                "$logDirectory/$LOG_PREFIX.%d{yyyy-MM-dd}.%i.html"
        // Keeps five periods of archives, which the daily pattern makes five days.
        rollingPolicy.maxHistory = 5
        rollingPolicy.timeBasedFileNamingAndTriggeringPolicy = policy
        // The policy is linked to its appender and started before the appender takes it. The
        // appender starts last, after its policy and encoder are set.
        rollingPolicy.setParent(fileAppender)
        rollingPolicy.start()

        // setup layout
        val layout = HTMLLayout()
        layout.context = lc
        layout.pattern =
                "%d{HH:mm:ss.SSS}%level%thread%msg"
        layout.start()

        // setup encoder
        val encoder = LayoutWrappingEncoder<ILoggingEvent>()
        encoder.context = lc
        encoder.layout = layout
        encoder.start()

        fileAppender.rollingPolicy = rollingPolicy
        fileAppender.encoder = encoder
        fileAppender.start()

        // add the newly created appenders to the root logger;
        // qualify Logger to disambiguate from org.slf4j.Logger
        val root = LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME) as ch.qos.logback.classic.Logger
        root.level = Level.DEBUG
        root.addAppender(fileAppender)

        // print logback's internal status
        StatusPrinter.print(lc)
    }

    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        // VERBOSE returns early, and priorities outside the four mapped ones, such as ASSERT,
        // match no branch, so neither is written. A WARN call with tag Net and message timeout
        // logs "Net: timeout". The throwable is dropped, and because super.log is not called,
        // nothing goes to logcat.
        if (priority == Log.VERBOSE) return else {
            val new = "$tag: $message"
            when (priority) {
                Log.DEBUG -> mLogger.debug(new)
                Log.INFO -> mLogger.info(new)
                Log.WARN -> mLogger.warn(new)
                Log.ERROR -> mLogger.error(new)
            }
        }
    }
}
