package com.dormevia.obaqura.util

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JankMonitorTest {

    private val frameDelay = ShadowChoreographer.getFrameDelay()

    /** The choreographer's settings outlive the test: the activity tests need frames at once. */
    @After
    fun restoreChoreographer() {
        ShadowChoreographer.setPaused(false)
        ShadowChoreographer.setFrameDelay(frameDelay)
    }

    @Test
    fun aSlowFrameIsAppendedAndTheLogKeepsItsNewest300Lines() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val log = File(app.filesDir, "jank.log")
        log.writeText((1..300).joinToString("") { "00:00:00\t$it\n" })
        // Frames only as the clock moves, 16 ms apart, as on a device; the activity tests leave the
        // monitor marked started (see AppTest), so it starts afresh here as MainActivity starts it.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        JankMonitor::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, false)
        JankMonitor.start(app)

        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals("00:00:00\t300", log.readLines().last())

        // The main thread blocked for 250 ms: the next frame comes that late.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250))
        shadowOf(Looper.getMainLooper()).idle()
        val lines = log.readLines()
        assertEquals(300, lines.size)
        assertEquals("00:00:00\t2", lines.first())
        assertTrue(lines.last(), Regex("""\d\d:\d\d:\d\d\t2\d\d""").matches(lines.last()))
    }
}
