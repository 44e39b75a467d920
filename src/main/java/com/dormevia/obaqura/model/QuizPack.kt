/*
 * Serializable quiz pack whose fields all have defaults, so absent keys still decode.
 */
package com.dormevia.obaqura.model

import kotlinx.serialization.Serializable

@Serializable
data class QuizPack(
    val version: Int = 1,
    val packName: String = "",
    val questions: List<Question> = emptyList(),
)
