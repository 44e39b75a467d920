package com.dormevia.obaqura

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): MainActivity in Robolectric, its host here, with the remote pack and
 * overrides at `-Dobaqura.content` when given. It writes what it shows to target/screens/: the
 * dedication dialog over the start screen, then the start screen once the dialog is closed.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher : AppTest(System.getProperty("obaqura.content")) {

    @Test
    fun start() {
        awaitPack()
        val screen = rule.activity.window.decorView
        println("dialog: " + snapshot("1-dedication.png", screen, ShadowDialog.getLatestDialog().window!!.decorView))
        closeDedication()
        println("start screen: " + snapshot("2-start.png", screen))
        rule.onNodeWithText("▶   Start — ${vm.state.value.total} questions").assertExists()
    }
}
