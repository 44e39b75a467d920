/*
 * Common contract for quiz sources, whose suspending loadPack returns decoded questions.
 */
package com.dormevia.obaqura.data

import com.dormevia.obaqura.model.Question

interface QuizDataSource {
    suspend fun loadPack(): List<Question>
}
