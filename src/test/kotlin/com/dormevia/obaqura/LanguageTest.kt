/*
 * Drives the language switch through the UI and checks the saved preference, the screen text, the
 * pack reloaded in the new language, the speech of the first prompt, and the way back to English.
 */
package com.dormevia.obaqura

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.dormevia.obaqura.vm.QuizPhase
import com.dormevia.obaqura.vm.QuizViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageTest : AppTest() {

    /**
     * Reads the stored language code from the app's shared preferences; it is null before any
     * switch.
     */
    private fun saved() = rule.activity.getSharedPreferences("obaqura_prefs", Context.MODE_PRIVATE).getString("lang", null)

    private fun awaitPackTitled(title: String) = rule.waitUntil(5_000) { vm.state.value.questions.any { it.title == title } }

    @Test
    fun theSwitchPersistsAndChangesTheTextsThePackAndTheSpeechAndBack() {
        val engine = speech()
        closeDedication()
        awaitPackTitled("Who am I?")
        tap("العربية")
        assertEquals("ar", saved())
        rule.onNodeWithText("تحدي العبقرة").assertIsDisplayed()
        awaitPackTitled("من أنا؟")

        // The count in the label is fixed at 7, the size of the pack these tests load.
        tap("▶   ابدأ التحدي — 7 سؤالاً")
        rule.waitUntil(5_000) { vm.state.value.phase == QuizPhase.Playing }
        val q = vm.state.value.current!!
        assertEquals(QuizViewModel.buildPrompt(q, 0), engine.lastSpokenText)
        // The spoken prompt must hold at least one letter from the Arabic range, so the speech
        // switched and not only the screen.
        assertTrue(engine.lastSpokenText.any { it in '\u0621'..'\u064A' })

        answerUntil { vm.state.value.phase != QuizPhase.Playing }
        tap("الصفحة الرئيسية")
        tap("English")
        assertEquals("en", saved())
        rule.onNodeWithText("Obaqura Quiz").assertIsDisplayed()
        awaitPackTitled("Who am I?")
    }
}
