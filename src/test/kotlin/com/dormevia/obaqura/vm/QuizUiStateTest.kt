/*
 * Checks QuizUiState's derived figures: successPercent as the whole-number share of correct
 * answers, and the star count taken from it.
 */
package com.dormevia.obaqura.vm

import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import org.junit.Assert.assertEquals
import org.junit.Test

class QuizUiStateTest {
    private fun state(correct: Int, total: Int) =
        QuizUiState(questions = List(total) { Question(it, QuestionType.MATH, "q$it") }, correctCount = correct)

    @Test
    fun percentRoundsDownAndStarsFollowItsBands() {
        // With no questions the percent is 0 and no division by zero happens.
        assertEquals(0, state(0, 0).successPercent)
        assertEquals(0, state(0, 0).stars)
        // 7 of 9 is 77%: two stars, not three.
        assertEquals(77, state(7, 9).successPercent)
        assertEquals(2, state(7, 9).stars)
        // Out of ten, 80% still earns three stars, 50% two and 20% one, while 10% earns none.
        val bands = listOf(10 to 3, 8 to 3, 7 to 2, 5 to 2, 4 to 1, 2 to 1, 1 to 0, 0 to 0)
        bands.forEach { (correct, stars) -> assertEquals("$correct of 10", stars, state(correct, 10).stars) }
    }
}
