/*
 * Lists the four phases a quiz screen can be in.
 */
package com.dormevia.obaqura.vm

/**
 * Declaration order fixes ordinals, from Start as 0 to Result as 3.
 */
enum class QuizPhase { Start, Loading, Playing, Result }
