/*
 * A serializable quiz question: required id, type and title, with optional clue, pair, sound and
 * equation content and answer options.
 */
package com.dormevia.obaqura.model

import kotlinx.serialization.Serializable

@Serializable
data class Question(
    val id: Int,
    val type: QuestionType,
    val title: String,
    val clueMediaUrl: String? = null,
    val clueGlyph: String? = null,
    val clueCaption: String? = null,
    val clueText: String? = null,
    val pairA: String? = null,
    val pairB: String? = null,
    val sound: String? = null,
    val equation: String? = null,
    val options: List<Option> = emptyList(),
    val explanationVoiceOverUrl: String? = null,
    val fact: String? = null,
    val durationSeconds: Int = 10,
) {
    /**
     * Yields the first option flagged correct, or null if none is; being getter-only, it is not
     * serialized.
     */
    val correctOption: Option? get() = options.firstOrNull { it.isCorrect }
}
