/*
 * Root screen of the quiz: it shows one of three screens according to `state.phase`, animating
 * each change of phase, and passes the view model's actions down as callbacks. Every screen reads
 * the same `QuizUiState`, so the view model decides which screen appears by changing its phase. A
 * dedication dialog sits above everything until the user dismisses it.
 */
package com.dormevia.obaqura.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.dormevia.obaqura.ui.components.DedicationDialog
import com.dormevia.obaqura.ui.screens.QuizScreen
import com.dormevia.obaqura.ui.screens.ResultScreen
import com.dormevia.obaqura.ui.screens.StartScreen
import com.dormevia.obaqura.ui.theme.stageBrush
import com.dormevia.obaqura.vm.QuizPhase
import com.dormevia.obaqura.vm.QuizUiState
import com.dormevia.obaqura.vm.QuizViewModel

/**
 * `onToggleLanguage` defaults to a no-op, so the start screen's language control does nothing
 * unless the caller supplies a handler.
 */
@Composable
fun ObaquraApp(
    state: QuizUiState,
    viewModel: QuizViewModel,
    onToggleLanguage: () -> Unit = {},
) {
    // `rememberSaveable` keeps the flag when the activity is recreated, for example on rotation.
    // Once dismissed, the dialog stays hidden for that saved session.
    var showDedication by rememberSaveable { mutableStateOf(true) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(stageBrush)
    ) {
        // Only a change of phase runs the transition. New content fades in over 380 ms from 96%
        // scale, while old content fades out over 260 ms, growing to 104%.
        AnimatedContent(
            targetState = state.phase,
            transitionSpec = {
                (fadeIn(tween(380)) + scaleIn(tween(380), initialScale = 0.96f)) togetherWith
                    (fadeOut(tween(260)) + scaleOut(tween(260), targetScale = 1.04f))
            },
            label = "phase",
        ) { phase ->
            when (phase) {
                // Loading reuses the start screen. It gets `state.total` as the level count, plus
                // any load error to display.
                QuizPhase.Start, QuizPhase.Loading -> StartScreen(
                    levels = state.total,
                    loadError = state.error,
                    muted = state.muted,
                    onLevels = { viewModel.start(it) },
                    onToggleMute = viewModel::toggleMute,
                    onToggleLanguage = onToggleLanguage,
                )
                QuizPhase.Playing -> QuizScreen(
                    state = state,
                    onSelect = viewModel::onOptionSelected,
                    onToggleMute = viewModel::toggleMute,
                )
                QuizPhase.Result -> ResultScreen(
                    state = state,
                    onReplay = viewModel::restart,
                    onHome = viewModel::backToStart,
                )
            }
        }
        // Drawn after `AnimatedContent` in the same `Box`, so the dialog appears on top of
        // whichever screen is showing.
        if (showDedication) {
            DedicationDialog(onDismiss = { showDedication = false })
        }
    }
}
