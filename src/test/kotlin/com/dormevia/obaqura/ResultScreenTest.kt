/*
 * Plays whole rounds through the UI and checks the result screen: headline, counts, points and
 * percentage for five correct answers of seven. Then Play again must reset score and index, a
 * round with no correct answers must get a different headline, and Home must return to the start
 * phase.
 */
package com.dormevia.obaqura

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.dormevia.obaqura.vm.QuizPhase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultScreenTest : AppTest() {

    /**
     * Answers the first correct questions rightly and the rest wrongly, letting each reveal pass
     * before the next answer.
     */
    private fun playRound(correct: Int) = repeat(7) {
        answer(correct = it < correct)
        pass(3_600)
    }

    @Test
    fun theResultShowsTheRoundThenReplaysOrGoesHome() {
        closeDedication()
        startRound()
        playRound(correct = 5)
        // 5 of 7 is 71%: two stars; each correct answer came before its timer started, 150 points.
        rule.onNodeWithText("Excellent! 🌟").assertIsDisplayed()
        listOf("5", "2", "750", "71%").forEach { rule.onNodeWithText(it).assertIsDisplayed() }

        tap("↻  Play again")
        rule.waitUntil(5_000) { vm.state.value.phase == QuizPhase.Playing }
        assertEquals(0 to 0, vm.state.value.score to vm.state.value.index)
        playRound(correct = 0)
        rule.onNodeWithText("Try again, champion!").assertIsDisplayed()

        tap("Home")
        assertEquals(QuizPhase.Start, vm.state.value.phase)
        rule.onNodeWithText("▶   Start — 7 questions").assertIsDisplayed()
    }
}
