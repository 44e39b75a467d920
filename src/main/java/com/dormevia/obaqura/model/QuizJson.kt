package com.dormevia.obaqura.model

import kotlinx.serialization.json.Json

/**
 * Lenient JSON parser that ignores unknown keys and coerces invalid input values to defaults.
 */
object QuizJson {
    val parser = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
        // A null or unknown enum value falls back to the property's default.
        coerceInputValues = true
    }
}
