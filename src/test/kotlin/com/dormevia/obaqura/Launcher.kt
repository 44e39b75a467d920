package com.dormevia.obaqura

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.dormevia.obaqura.vm.QuizPhase
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README, stubs/start-app.sh): MainActivity in Robolectric, its host here, with
 * the remote pack and overrides at `-Dobaqura.content` when given. It writes what it shows to
 * target/screens/: the dedication dialog over the start screen, then the start screen once the
 * dialog is closed. With the content server, the player then switches to Arabic and starts the app
 * again: it refreshes the remote pack, and the round it starts comes from that pack.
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
        if (System.getProperty("obaqura.content") == null) return

        tap("العربية")
        // The app starts again (a new quiz, now in Arabic): it refreshes the remote pack, and the
        // next load, the round the start button begins, reads the cached copy.
        rule.activity.viewModelStore.clear()
        rule.activityRule.scenario.recreate()
        val cache = File(rule.activity.filesDir, "remote_pack.json")
        rule.waitUntil(5_000) { cache.exists() }
        awaitPack()
        rule.onNode(hasText("ابدأ التحدي", substring = true) and hasClickAction()).performClick()
        rule.waitUntil(5_000) { vm.state.value.phase == QuizPhase.Playing }
        println("round from the remote pack: " + vm.state.value.questions.map { it.id to it.title })
        println("round: " + snapshot("3-remote-round.png", rule.activity.window.decorView))
    }
}
