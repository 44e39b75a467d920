/*
 * Checks the mute switch. During a sound-guessing question, muting stops the looping player, no
 * effect or speech follows for the rest of the round, and the muted state survives going home. A
 * second test mutes while a prompt is still being spoken, where the engine reports a stop instead
 * of a finish, and checks that the question's timer still starts.
 */
package com.dormevia.obaqura

import android.media.MediaPlayer
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.vm.QuizPhase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class MuteTest : AppTest() {

    @Test
    fun muteSilencesEffectsSpeechAndTheLoopingSoundAndSurvivesGoingHome() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow -> players += shadow }
        val engine = speech()
        val pool = effects()
        closeDedication()
        startRound()
        answerUntil { vm.state.value.current!!.type == QuestionType.AUDIO_GUESS }
        // Heard before the mute: the prompt, the looping sound, then the timer's ticks.
        engine.finish()
        // Three seconds after the prompt finishes give the timer time to play its tick before the
        // mute.
        pass(3_000)
        assertTrue(pool.wasResourcePlayed(R.raw.tick))
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)

        tap("🔊")
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        pool.clearPlayed()
        val spoken = engine.spokenTextList.size
        answerUntil { vm.state.value.phase != QuizPhase.Playing }
        assertTrue(EFFECTS.none(pool::wasResourcePlayed))
        assertEquals(spoken, engine.spokenTextList.size)
        // Still one player: no player was created after the mute.
        assertEquals(1, players.size)

        tap("Home")
        rule.onNodeWithText("🔇 Sound off — tap to enable").assertIsDisplayed()
        assertTrue(vm.audio.muted)
    }

    @Test
    fun muteDuringTheSpokenQuestionStartsItsTimerOnceTheEngineReportsTheStop() {
        val engine = speech()
        // A line still being spoken: the engine reports nothing until the test does.
        val listener = engine.utteranceProgressListener
        // With the listener detached, the engine reports nothing, so the prompt stays in progress
        // until the test reports it.
        ShadowTextToSpeech.getLastTextToSpeechInstance().setOnUtteranceProgressListener(null)
        closeDedication()
        startRound()
        tap("🔊")
        // A real engine reports the line that the mute cut off as stopped, not as done.
        listener.onStop("obaqura-${engine.spokenTextList.size - 1}", true)
        pass(3_000)
        // Fewer seconds left than the question's duration shows that the countdown ran after the
        // stop was reported.
        assertTrue(vm.state.value.secondsLeft < vm.state.value.current!!.durationSeconds)
    }
}
