package com.dormevia.obaqura.data

/**
 * Null becomes "cat"; for example, " Dog " becomes "dog".
 */
fun animalSoundKey(raw: String?): String = (raw ?: "cat").lowercase().trim()
