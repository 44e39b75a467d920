/*
 * Serializable answer option where only id and text are required and isCorrect defaults to false.
 */
package com.dormevia.obaqura.model

import kotlinx.serialization.Serializable

@Serializable
data class Option(
    val id: String,
    val text: String,
    val imageResOrUrl: String? = null,
    val glyph: String? = null,
    val trait: String? = null,
    val isCorrect: Boolean = false
)
