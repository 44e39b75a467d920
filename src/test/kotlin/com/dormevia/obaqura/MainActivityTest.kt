/*
 * Checks the launch path: the app opens on a dedication dialog over the start screen, either the
 * thanks button or the corner cross closes it, and the start screen then begins a round that shows
 * the first question's title.
 */
package com.dormevia.obaqura

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dormevia.obaqura.vm.QuizPhase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun startsOnTheDedicationThenTheStartScreenBeginsARound() {
        rule.onNodeWithText("A dedication from").assertIsDisplayed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        closeDedication()
        rule.onNodeWithText("A dedication from").assertDoesNotExist()

        awaitPack()
        rule.onNodeWithText("Obaqura Quiz").assertIsDisplayed()
        rule.onNodeWithText("7 questions").assertIsDisplayed()
        startRound()
        assertEquals(QuizPhase.Playing, vm.state.value.phase)
        rule.onNodeWithText(vm.state.value.current!!.title).assertIsDisplayed()
    }

    @Test
    fun theCornerCrossClosesTheDedicationToo() {
        // The cross alone is enough: after this tap the dedication's text no longer exists,
        // without the thanks button being tapped.
        rule.onNodeWithText("✕").performClick()
        rule.onNodeWithText("A dedication from").assertDoesNotExist()
    }
}
