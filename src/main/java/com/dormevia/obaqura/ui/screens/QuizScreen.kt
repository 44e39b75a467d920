/*
 * Renders one quiz round from a QuizUiState as a header, the current question's template, a timer
 * bar, a feedback banner and a mute button. QuizScreen keeps no state of its own. Every value is
 * read from state, and every tap is handed back through onSelect or onToggleMute, so the caller
 * owns answer checking, timing and muting. QuestionContent picks the template that fits the
 * question's type. AnimatedContent, keyed on the question index, slides the next question in
 * whenever the index changes.
 */
package com.dormevia.obaqura.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.ui.components.AudioGuessTemplate
import com.dormevia.obaqura.ui.components.ClueTextChoices
import com.dormevia.obaqura.ui.components.DetectiveTemplate
import com.dormevia.obaqura.ui.components.FeedbackBanner
import com.dormevia.obaqura.ui.components.MathTemplate
import com.dormevia.obaqura.ui.components.MultiImageChoice
import com.dormevia.obaqura.ui.components.QuizHeader
import com.dormevia.obaqura.ui.components.SpotDiffTemplate
import com.dormevia.obaqura.ui.components.TimerBar
import com.dormevia.obaqura.ui.components.TrueFalseTemplate
import com.dormevia.obaqura.ui.components.shakeOn
import com.dormevia.obaqura.vm.QuizUiState

@Composable
fun QuizScreen(
    state: QuizUiState,
    onSelect: (String) -> Unit,
    onToggleMute: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Children added after the Column draw on top of it. The feedback banner sits 78dp above the
    // bottom edge and the mute button sits in the top-right corner, so both can overlap the
    // template area.
    Box(modifier.fillMaxSize()) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 16.dp),
        ) {
            // When there is no current question, the title falls back to an empty string instead
            // of failing.
            QuizHeader(
                title = state.current?.title ?: "",
                index = state.index,
                total = state.total,
            )

            // ── Question template (slides in, shakes on a wrong answer) ──
            val wrongPicked = state.revealed &&
                state.current?.options?.firstOrNull { it.id == state.selectedOptionId }
                    ?.isCorrect == false

            // weight(1f) gives the template all the height left between the header and the timer
            // bar. wrongPicked is true only after a reveal where the selected option exists and is
            // incorrect. On a timeout with no selection, firstOrNull returns null, and null ==
            // false is false, so there is no shake.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(vertical = 12.dp)
                    .shakeOn(wrongPicked),
            ) {
                // While the transition runs, both the outgoing and incoming indices are composed.
                // The new question enters from a full width to the right, and the old one leaves
                // to the left. The fades are shorter than the 650 ms slide. revealed and
                // selectedId reach only the composition whose index matches state.index, so the
                // outgoing question shows neither. getOrNull keeps an index outside the list from
                // rendering anything.
                AnimatedContent(
                    targetState = state.index,
                    transitionSpec = {
                        (slideInHorizontally(tween(650)) { it } + fadeIn(tween(450)))
                            .togetherWith(
                                slideOutHorizontally(tween(650)) { -it } + fadeOut(tween(400)),
                            )
                    },
                    label = "question",
                ) { i ->
                    state.questions.getOrNull(i)?.let { q ->
                        QuestionContent(
                            question = q,
                            revealed = state.revealed && i == state.index,
                            selectedId = if (i == state.index) state.selectedOptionId else null,
                            onSelect = onSelect,
                        )
                    }
                }
            }

            // The bar's fill and the seconds label both come straight from state. This screen does
            // no countdown itself.
            TimerBar(fraction = state.progress, secondsLeft = state.secondsLeft)
        }

        // ── Revealed answer + learning fact ──
        FeedbackBanner(
            visible = state.revealed,
            isCorrect = state.current?.options
                ?.firstOrNull { it.id == state.selectedOptionId }?.isCorrect ?: false,
            isTimeout = state.timedOut,
            fact = state.fact,
            correctAnswer = state.current?.options?.firstOrNull { it.isCorrect }?.text,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 78.dp),
        )

        // ── Mute toggle, top-right ──
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .padding(14.dp)
                .size(40.dp)
                .clip(CircleShape)
                .background(Color.White.copy(0.12f))
                .border(1.dp, Color.White.copy(0.22f), CircleShape)
                .clickable(onClick = onToggleMute),
            contentAlignment = Alignment.Center,
        ) {
            // The icon shows the current muted state. The whole 40dp circle around it is the click
            // target that calls onToggleMute.
            Text(text = if (state.muted) "🔇" else "🔊", fontSize = 16.sp)
        }
    }
}

/** Dispatches to the template matching [Question.type]. */
@Composable
private fun QuestionContent(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
) {
    // Every branch passes the same four arguments, so each template gets identical reveal and
    // selection handling. By this point the arguments have already been cleared for any question
    // that is not current.
    when (question.type) {
        QuestionType.MULTI_IMAGE_CHOICE ->
            MultiImageChoice(question, revealed, selectedId, onSelect)
        QuestionType.TRUE_FALSE ->
            TrueFalseTemplate(question, revealed, selectedId, onSelect)
        QuestionType.IMAGE_WITH_TEXT_CHOICES ->
            ClueTextChoices(question, revealed, selectedId, onSelect)
        QuestionType.AUDIO_GUESS ->
            AudioGuessTemplate(question, revealed, selectedId, onSelect)
        QuestionType.DETECTIVE ->
            DetectiveTemplate(question, revealed, selectedId, onSelect)
        QuestionType.SPOT_DIFF ->
            SpotDiffTemplate(question, revealed, selectedId, onSelect)
        QuestionType.MATH ->
            MathTemplate(question, revealed, selectedId, onSelect)
    }
}
