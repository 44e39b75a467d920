/*
 * Checks how QuizJson.parser reads a QuizPack. Missing keys fall back to the model's defaults,
 * unknown keys are skipped, and null and unquoted values are accepted. A question whose type names
 * no QuestionType makes the whole decode throw.
 */
package com.dormevia.obaqura.model

import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class QuizJsonTest {
    private fun parse(json: String) = QuizJson.parser.decodeFromString(QuizPack.serializer(), json)

    @Test
    fun absentFieldsTakeTheirDefaultsAndUnknownKeysAreIgnored() {
        assertEquals(QuizPack(), parse("{}"))
        // The key "extra" is not a Question field, and options b and c are both marked correct.
        val q = parse("""{"questions":[{"id":3,"type":"MATH","title":"t","extra":1,
            "options":[{"id":"a","text":"4"},{"id":"b","text":"5","isCorrect":true},{"id":"c","text":"6","isCorrect":true}]}]}""")
            .questions.single()
        assertEquals(10, q.durationSeconds)
        assertNull(q.sound)
        assertFalse(q.options[0].isCorrect)
        // The first option marked correct is the answer.
        assertEquals("b", q.correctOption?.id)
        // With no options there is nothing to pick, so correctOption is null.
        assertNull(q.copy(options = emptyList()).correctOption)
    }

    @Test
    fun nullsAndUnquotedValuesAreCoercedButAnUnknownTypeFailsThePack() {
        // TRUE_FALSE and t parse without quotes, and the two nulls turn into the defaults 10 and
        // an empty list.
        val q = parse("""{"questions":[{"id":1,"type":TRUE_FALSE,"title":t,"durationSeconds":null,"options":null}]}""")
            .questions.single()
        assertEquals(QuestionType.TRUE_FALSE, q.type)
        assertEquals(10, q.durationSeconds)
        assertTrue(q.options.isEmpty())
        // `type` has no default to fall back to.
        val failed = runCatching { parse("""{"questions":[{"id":1,"type":"QUIZ","title":"t"}]}""") }
        assertTrue(failed.exceptionOrNull() is SerializationException)
    }
}
