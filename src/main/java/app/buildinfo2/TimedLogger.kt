package app.buildinfo2

import android.os.SystemClock
import android.util.Log
import app.rootcheck.LogConfig

/** Logs messages under a tag with the milliseconds passed since the logger was made. */
class TimedLogger(private val tag: String) {
    /**
     * Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes.
     */
    private val start = SystemClock.elapsedRealtime()

    fun log(message: String) {
        if (LogConfig.debug) Log.d(tag, message + ": " + (SystemClock.elapsedRealtime() - start) + " ms")
    }
}
