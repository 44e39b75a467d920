/*
 * Drives QuizViewModel under Robolectric, moving time with the main looper's shadow. Each test
 * writes a pack file, starts a round and polls until it is Playing. It then advances time to check
 * ordering, scoring, timeouts, timer fallbacks and buildPrompt's wording.
 */
package com.dormevia.obaqura.vm

import android.app.Application
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import com.dormevia.obaqura.data.QuizRepository
import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.model.QuestionType.MATH
import com.dormevia.obaqura.model.QuestionType.TRUE_FALSE
import com.dormevia.obaqura.model.QuizJson
import com.dormevia.obaqura.model.QuizPack
import com.dormevia.obaqura.util.Lang
import com.dormevia.obaqura.vm.QuizViewModel.Companion.buildPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class QuizViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val looper = shadowOf(Looper.getMainLooper())

    @Before
    fun offline() {
        QuizRepository.remotePackUrl = null
        QuizRepository.overridesUrl = null
    }

    /** Runs the main looper until [done]; the pack loads off the main thread. */
    private fun until(done: () -> Boolean) {
        // Polls for up to five seconds of wall-clock time. Each idle runs the main thread's queued
        // work, and the sleep gives the background load time to post its result.
        val end = System.currentTimeMillis() + 5_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            looper.idle()
            Thread.sleep(5)
        }
    }

    /**
     * Moves the looper's clock forward by ms and runs each task that falls due in that span.
     */
    private fun pass(ms: Long) = looper.idleFor(Duration.ofMillis(ms))

    /** An Arabic player, and the cached remote pack (which Arabic reads first) holding [types]. */
    private fun startRound(vararg types: QuestionType): QuizViewModel {
        Lang.setEnglish(app, false)
        // Option a is correct in every question, so tapping a always answers right.
        val questions = types.mapIndexed { i, type ->
            Question(i + 1, type, "q$i", options = listOf(Option("a", "yes", isCorrect = true), Option("b", "no")))
        }
        File(app.filesDir, "remote_pack.json").writeText(QuizJson.parser.encodeToString(QuizPack.serializer(), QuizPack(questions = questions)))
        return QuizViewModel(app).apply { start(); until { state.value.phase == QuizPhase.Playing } }
    }

    @Test
    fun aRoundSpreadsItsTypesOutWhereItCan() {
        // Six slots holding three of each type avoid a repeat only by alternating, and each of the
        // twenty restarts must keep that order.
        val vm = startRound(MATH, MATH, MATH, TRUE_FALSE, TRUE_FALSE, TRUE_FALSE)
        repeat(20) {
            val types = vm.state.value.questions.map { it.type }
            assertEquals(6, types.size)
            assertTrue(types.toString(), types.zipWithNext().none { (a, b) -> a == b })
            vm.start()
            until { vm.state.value.phase == QuizPhase.Playing }
        }
    }

    @Test
    fun aTapBeforeTheTimerEarnsTheWholeBonusAndLateTapsAndTimeoutsChangeNothing() {
        val vm = startRound(MATH, TRUE_FALSE)
        // Once an option is chosen, the second tap is ignored, so the selection stays a.
        vm.onOptionSelected("a")
        vm.onOptionSelected("b")
        pass(2_500)
        with(vm.state.value) {
            assertEquals(150, score)
            assertEquals("a", selectedOptionId)
            assertEquals(1 to 0, correctCount to wrongCount)
            assertFalse(timedOut)
        }

        // The second question runs out of time; a tap after that is too late.
        pass(11_500)
        assertTrue(vm.state.value.timedOut)
        vm.onOptionSelected("a")
        // The timeout counted as one wrong answer, and the late tap added nothing.
        assertEquals(150 to 1, vm.state.value.score to vm.state.value.wrongCount)

        pass(2_600)
        assertEquals(QuizPhase.Result, vm.state.value.phase)
        vm.onOptionSelected("a")
        assertEquals(150, vm.state.value.score)
    }

    @Test
    fun aQuestionWhoseSpeechNeverEndsGetsItsTimerFromItsOwnFallbackNotThePreviousOnes() {
        val vm = startRound(MATH, TRUE_FALSE)
        // The first question was spoken at once (no engine yet); the second one's line never ends.
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Arabic support and a successful init give the view model an engine, and with its
        // listener removed, no utterance is ever reported done.
        ShadowTextToSpeech.addLanguageAvailability(Locale("ar", "SA"))
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        engine.setOnUtteranceProgressListener(null)
        vm.onOptionSelected("a")
        pass(3_600)
        assertEquals(1, vm.state.value.index)

        // 16 s after the first question began, its fallback must not start the second one's timer.
        pass(14_400)
        // The count is still 10, so the first question's fallback did not start this question's
        // timer.
        assertEquals(10, vm.state.value.secondsLeft)
        pass(3_000)
        // The second question's own fallback has started its timer.
        assertEquals(9, vm.state.value.secondsLeft)
    }

    @Test
    fun mathIsReadInWordsInBothLanguagesAndArabicEndsOnASukoon() {
        val math = Question(1, MATH, "احسب", equation = "12 × 3 − 4 =")
        Lang.setEnglish(app, true)
        assertEquals("What is 12 times 3 minus 4 =", buildPrompt(math, 0))
        Lang.setEnglish(app, false)
        assertEquals("كم يساوي 12 في 3 ناقص 4 =", buildPrompt(math, 0))
        // For this title the closing Arabic question mark is dropped and a sukoon takes its place.
        assertEquals("من أنا\u0652", buildPrompt(math.copy(type = QuestionType.DETECTIVE, title = "من أنا؟"), 0))
    }
}
