package com.dormevia.obaqura.vm

/** One-shot feedback events for the UI layer to react to. */
sealed interface QuizEvent {
    /**
     * Each data object is a single instance with value-style equals and a readable toString.
     */
    data object RevealCorrect : QuizEvent
    data object RevealWrong : QuizEvent
    data object Transition : QuizEvent
    data object Celebrate : QuizEvent
}
