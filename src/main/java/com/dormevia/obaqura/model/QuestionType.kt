/*
 * Lists exactly seven question kinds as a closed set of enum constants.
 */
package com.dormevia.obaqura.model

enum class QuestionType {
    MULTI_IMAGE_CHOICE,
    TRUE_FALSE,
    IMAGE_WITH_TEXT_CHOICES,
    AUDIO_GUESS,
    DETECTIVE,
    SPOT_DIFF,
    MATH
}
