/*
 * Checks the sound-guessing question end to end. The round is answered correctly until that
 * template comes up, and then one MediaPlayer must exist for the cow sound, looping and playing.
 * Answering must then take that player to its end state.
 */
package com.dormevia.obaqura

import android.media.MediaPlayer
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.dormevia.obaqura.model.QuestionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class AudioGuessTest : AppTest() {

    @Test
    fun theSoundForTheKeyLoopsWhileTheQuestionIsOpenAndStopsOnReveal() {
        val players = mutableListOf<Pair<MediaPlayer, ShadowMediaPlayer>>()
        // The listener records every player the app creates, so single() below also proves that no
        // other player was made before this question.
        ShadowMediaPlayer.setCreateListener { player, shadow -> players += player to shadow }
        closeDedication()
        startRound()
        answerUntil { vm.state.value.current!!.type == QuestionType.AUDIO_GUESS }
        val (player, shadow) = players.single()
        assertEquals(R.raw.cow, shadow.sourceResId)
        assertTrue(player.isLooping && player.isPlaying)
        rule.onNodeWithText("Audio playing… listen closely").assertIsDisplayed()

        answer(correct = true)
        assertEquals(ShadowMediaPlayer.State.END, shadow.state)
        rule.onNodeWithText("Stop audio").assertIsDisplayed()
    }
}
