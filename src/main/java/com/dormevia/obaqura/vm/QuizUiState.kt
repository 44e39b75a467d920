package com.dormevia.obaqura.vm

import com.dormevia.obaqura.model.Question

/** Everything the quiz screen needs to render, immutable. */
data class QuizUiState(
    val phase: QuizPhase = QuizPhase.Start,
    val questions: List<Question> = emptyList(),
    val index: Int = 0,
    val score: Int = 0,
    val correctCount: Int = 0,
    val wrongCount: Int = 0,
    val selectedOptionId: String? = null,
    val revealed: Boolean = false,
    val timedOut: Boolean = false,
    /** 1f (full) .. 0f (out of time). */
    val progress: Float = 1f,
    /** Seconds remaining for the current question. */
    val secondsLeft: Int = 10,
    val fact: String? = null,
    val muted: Boolean = false,
    val error: String? = null,
) {
    /**
     * Null when questions is empty or index is past the last question.
     */
    val current: Question? get() = questions.getOrNull(index)
    val total: Int get() = questions.size
    /** 0..100. */
    val successPercent: Int get() = if (total == 0) 0 else correctCount * 100 / total
    /** 0..3 stars by score band (≥80 → 3, ≥50 → 2, ≥20 → 1). */
    val stars: Int get() = when {
        // successPercent rounds down, so 7 correct out of 9 gives 77 and earns two stars, not
        // three.
        successPercent >= 80 -> 3
        successPercent >= 50 -> 2
        successPercent >= 20 -> 1
        else -> 0
    }
}
