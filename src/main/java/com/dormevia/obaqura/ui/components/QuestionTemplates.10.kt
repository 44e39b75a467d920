package com.dormevia.obaqura.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.model.Question

/**
 * Reading value during composition subscribes the calling scope, so a later write recomposes it.
 */
private fun mathTemplateFocusedIdGet(focusedId: MutableState<String>): String =
    focusedId.value

/**
 * Every scope that read focusedId is invalidated by this write, so call it from event handlers
 * rather than during composition to avoid a recomposition loop.
 */
private fun mathTemplateFocusedIdSet(focusedId: MutableState<String>, id: String) {
    focusedId.value = id
}

/**
 * Only the id reaches the callback, matching the String type of selectedId that the templates
 * receive.
 */
private fun mathTemplateOptionSelect(onSelect: (String) -> Unit, option: Option) {
    onSelect(option.id)
}

// The functions below re-run a template with the same arguments when its recompose scope restarts.
@Composable
fun feedbackBannerRestartAdapter(
    visible: Boolean,
    isCorrect: Boolean,
    isTimeout: Boolean,
    fact: String,
    correctAnswer: String,
    modifier: Modifier,
) {
    // Named arguments keep the same-typed Booleans and Strings from swapping if parameter order
    // changes.
    feedbackBannerRestart(
        visible = visible,
        isCorrect = isCorrect,
        isTimeout = isTimeout,
        fact = fact,
        correctAnswer = correctAnswer,
        modifier = modifier,
    )
}

@Composable
private fun audioGuessRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    AudioGuessTemplate(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun clueTextRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    ClueTextChoices(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun detectiveRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    DetectiveTemplate(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun equalizerRestart(
    active: Boolean,
    bars: Int,
) {
    Equalizer(active, bars)
}

@Composable
private fun feedbackBannerRestart(
    visible: Boolean,
    isCorrect: Boolean,
    isTimeout: Boolean,
    fact: String,
    correctAnswer: String,
    modifier: Modifier,
) {
    // The call is positional, and three Booleans and two Strings sit side by side. Order must
    // match FeedbackBanner exactly, because the compiler cannot catch a swap.
    FeedbackBanner(visible, isCorrect, isTimeout, fact, correctAnswer, modifier)
}

@Composable
private fun mathRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    MathTemplate(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun multiImageRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    MultiImageChoice(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun optionVisualRestart(
    option: Option,
    size: Int,
    modifier: Modifier,
) {
    OptionVisual(option, size, modifier)
}

@Composable
private fun revealMarkRestart(isCorrect: Boolean, visible: Boolean) {
    // Both arguments are Boolean, so swapping them still compiles.
    RevealMark(isCorrect, visible)
}

@Composable
private fun spotDiffRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    SpotDiffTemplate(question, revealed, selectedId, onSelect, modifier)
}

@Composable
private fun trueFalseRestart(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier,
) {
    TrueFalseTemplate(question, revealed, selectedId, onSelect, modifier)
}
