/*
 * Plays one seven-question round with the speech engine and sound pool stubbed, checking each
 * question's spoken prompt, layout and outcome. Questions 0, 1 and 2 cover a timed correct answer,
 * a wrong answer and a timeout, each with its effects, feedback text and spoken lines; the rest
 * are answered correctly. At the end it checks that every question type appeared and that the
 * result counts are right.
 */
package com.dormevia.obaqura

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.util.Lang
import com.dormevia.obaqura.vm.QuizPhase
import com.dormevia.obaqura.vm.QuizViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoundTest : AppTest() {

    @Test
    fun everyTemplateRendersTapsAndTimeoutsSettleAndTheRoundEndsOnTheResult() {
        val engine = speech()
        val pool = effects()
        closeDedication()
        startRound()
        val types = mutableSetOf<QuestionType>()
        // Each turn reads the current question from the view model, so the order of types is
        // whatever the round gives.
        for (i in 0 until 7) {
            val s = vm.state.value
            val q = s.current!!
            types += q.type
            // Spoken first (math read in words), then the template with the title and every option.
            assertEquals(QuizViewModel.buildPrompt(q, i), engine.lastSpokenText)
            rule.onNodeWithText(q.title).assertIsDisplayed()
            listOfNotNull(q.clueText, q.clueCaption).forEach { rule.onNodeWithText(it).assertIsDisplayed() }
            q.options.forEach { rule.onNode(hasText(it.text) and hasClickAction()).assertIsDisplayed() }
            engine.finish()
            val answer = q.correctOption!!.text
            when (i) {
                0 -> {
                    // 4.1 s into the 10 s timer: 6 s left, a bonus of 6/10 of 50.
                    pass(250 + (if (q.type == QuestionType.AUDIO_GUESS) 2_600 else 0) + 4_100)
                    answer(correct = true)
                    assertEquals(130, vm.state.value.score)
                    assertTrue(pool.wasResourcePlayed(R.raw.correct))
                    rule.onNodeWithText("Correct!").assertIsDisplayed()
                    pass(400)
                    assertTrue(engine.lastSpokenText in QuizViewModel.CORRECT_PRAISE.map(Lang::t))
                }
                1 -> {
                    answer(correct = false)
                    assertEquals(130, vm.state.value.score)
                    assertTrue(pool.wasResourcePlayed(R.raw.wrong))
                    // The expected line keeps the Arabic word between the English label and the
                    // answer, and it is matched exactly as shown.
                    rule.onNodeWithText("Not quite — الصحيح: $answer").assertIsDisplayed()
                    pass(400)
                    assertTrue(engine.lastSpokenText in QuizViewModel.WRONG_PRAISE.map(Lang::t))
                    // The praise line must finish before the correct answer is spoken after it.
                    engine.finish()
                    pass(200)
                    assertEquals("The correct answer is $answer", engine.lastSpokenText)
                }
                2 -> {
                    // 13 s covers the 10 s timer and what follows it, so the question times out
                    // with no tap.
                    pass(13_000)
                    assertTrue(vm.state.value.timedOut)
                    assertEquals(130, vm.state.value.score)
                    assertTrue(listOf(R.raw.tick, R.raw.tock, R.raw.bell).all(pool::wasResourcePlayed))
                    assertTrue("Time is almost up" in engine.spokenTextList)
                    rule.onNodeWithText("Time's up ⏰ — الصحيح: $answer").assertIsDisplayed()
                    assertTrue(engine.lastSpokenText in QuizViewModel.TIMEOUT_PRAISE.map(Lang::t))
                }
                else -> answer(correct = true)
            }
            q.fact?.let { rule.onNodeWithText(it).assertIsDisplayed() }
            pass(3_600)
        }
        // Every QuestionType value must have appeared, so the seven questions cover all templates.
        assertEquals(QuestionType.entries.toSet(), types)
        assertEquals(QuizPhase.Result, vm.state.value.phase)
        // Five correct (question 0 and the four after question 2) and two missed (the wrong tap
        // and the timeout).
        assertEquals(5 to 2, vm.state.value.correctCount to vm.state.value.wrongCount)
    }
}
