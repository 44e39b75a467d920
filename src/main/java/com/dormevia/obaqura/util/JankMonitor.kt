package com.dormevia.obaqura.util

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lightweight in-app UI-jank monitor.
 *
 * It watches the [Choreographer] frame callbacks and, whenever the gap between
 * two frames reaches a threshold (i.e. the UI thread was blocked), appends the
 * gap to a log file in app-private storage. Pull it later with
 *   adb exec-out run-as com.dormevia.obaqura cat files/jank.log
 */
object JankMonitor {

    private const val THRESHOLD_MS = 200L
    private const val TAG = "ObaquraJank"
    private const val MAX_LINES = 300

    private var started = false
    private var lastFrame = 0L
    private var appContext: Context? = null

    fun start(context: Context) {
        // A second call returns here, so only one self-reposting frame callback ever exists and
        // the shared lastFrame is never split between two of them.
        if (started) return
        started = true
        appContext = context.applicationContext
        // Seeds the baseline so the first gap is measured from start, not from 0, which would log
        // the whole uptime as one slow frame.
        lastFrame = SystemClock.uptimeMillis()
        val cb = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                val now = SystemClock.uptimeMillis()
                val gap = now - lastFrame
                // Updated before record(), so the time spent writing the file counts toward the
                // next frame's gap.
                lastFrame = now
                if (gap >= THRESHOLD_MS) record(gap)
                // A frame callback fires only once, so it re-posts itself to keep watching every
                // frame.
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        Choreographer.getInstance().postFrameCallback(cb)
        Log.i(TAG, "JankMonitor started (threshold=${THRESHOLD_MS}ms)")
    }

    private fun record(gapMs: Long) {
        Log.w(TAG, "slow frame: ${gapMs}ms")
        val ctx = appContext ?: return
        try {
            val f = File(ctx.filesDir, "jank.log")
            val stamp = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
            f.appendText("$stamp\t${gapMs}\n")
            // Cap file size: keep only the newest MAX_LINES entries.
            val lines = f.readLines()
            if (lines.size > MAX_LINES) {
                f.writeText(lines.takeLast(MAX_LINES).joinToString("\n") + "\n")
            }
        } catch (_: Exception) {
            // never crash from the monitor
        }
    }
}
