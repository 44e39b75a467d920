/*
 * Tests QuizRepository against a local HTTP server whose answer each test sets per path. A refresh
 * writes the remote pack to a cache file that Arabic loads read and English loads ignore, and
 * unchanged or empty packs leave that file untouched. HTTP errors and unreachable hosts keep the
 * bundled pack, and overrides patch only some fields, with trimmed non-blank values. Each load and
 * refresh builds a new repository through create, so state carries over only through the cache
 * file and the static URLs.
 */
package com.dormevia.obaqura.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.util.Lang
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress

/** QuizRepository as QuizRepository.create joins it, against a content server on this machine. */
@RunWith(RobolectricTestRunner::class)
class QuizRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val cache = File(app.filesDir, "remote_pack.json")

    /** What the server answers for each path: status and body. */
    private val answers = mutableMapOf<String, Pair<Int, String>>()
    /**
     * Port 0 lets the system pick a free port, read back into base below; unknown paths get 404
     * with an empty body.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val (status, body) = answers[exchange.requestURI.path] ?: (404 to "")
            val bytes = body.toByteArray()
            // A length of -1 tells the server there is no body, which an empty answer needs, since
            // 0 would start a chunked body.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    /**
     * Builds a JSON pack of MATH questions numbered from 1, each with one correct option; pack()
     * with no titles gives an empty questions array, as the empty-pack case needs.
     */
    private fun pack(vararg titles: String) = titles.mapIndexed { i, title ->
        """{"id":${i + 1},"type":"MATH","title":"$title","options":[{"id":"a","text":"1","isCorrect":true}]}"""
    }.joinToString(",", """{"questions":[""", "]}")

    private fun load(): List<Question> = runBlocking { QuizRepository.create(app).getQuestions() }
    private fun refresh() = runBlocking { QuizRepository.create(app).refreshRemotePack() }

    @Before
    fun pointAtTheServer() {
        QuizRepository.remotePackUrl = "$base/pack.json"
        QuizRepository.overridesUrl = "$base/overrides.json"
        // Each test starts in Arabic, the language whose loads read the cache.
        Lang.setEnglish(app, false)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun aRefreshFillsTheCacheWhichTheNextArabicLoadReadsAndEnglishIgnores() {
        answers["/pack.json"] = 200 to pack("بعيد 1", "بعيد 2")
        refresh()
        assertEquals(listOf("بعيد 1", "بعيد 2"), load().map { it.title })
        Lang.setEnglish(app, true)
        assertEquals("Which of these animals meows?", load().first().title)
    }

    @Test
    fun anUnchangedOrEmptyRemotePackLeavesTheCacheAsItWas() {
        answers["/pack.json"] = 200 to pack("بعيد 1")
        refresh()
        val written = cache.readText()
        // The old timestamp shows whether the second refresh of the same body rewrites the file.
        cache.setLastModified(1_000)
        refresh()
        assertEquals(1_000, cache.lastModified())
        answers["/pack.json"] = 200 to pack()
        refresh()
        assertEquals(written, cache.readText())
    }

    @Test
    fun anHttpErrorOrAnUnreachableServerKeepsTheBundledPack() {
        answers["/pack.json"] = 500 to pack("بعيد 1")
        answers["/overrides.json"] = 500 to """{"1":{"title":"x"}}"""
        refresh()
        // Port 1 on the loopback address serves as a server that cannot be reached.
        QuizRepository.remotePackUrl = "http://127.0.0.1:1/pack.json"
        QuizRepository.overridesUrl = "http://127.0.0.1:1/overrides.json"
        refresh()
        assertFalse(cache.exists())
        assertEquals("أيّ هذه الحيوانات يموء؟", load().first().title)
    }

    @Test
    fun overridesPatchTitlesOptionTextsAndSoundsButNotBlanksOrPathsAndAMalformedBodyPatchesNothing() {
        // Question 4's title and sound are patched, with the sound trimmed, and option b's blank
        // text is ignored. Question 1's blank title and path-like sound are dropped, and question
        // 2's sound with a file extension is rejected.
        answers["/overrides.json"] = 200 to """{
            "4": {"title": "استمع", "sound": " owl ", "options": {"a": {"text": "بقرة حلوب"}, "b": {"text": " "}}},
            "1": {"title": "  ", "sound": "../cat"},
            "2": {"sound": "cat.mp3"}
        }"""
        val patched = load().associateBy { it.id }
        val audio = patched.getValue(4)
        assertEquals("استمع" to "owl", audio.title to audio.sound)
        assertEquals(mapOf("a" to "بقرة حلوب", "b" to "قطة", "c" to "بومة"), audio.options.associate { it.id to it.text })
        assertEquals("أيّ هذه الحيوانات يموء؟" to null, patched.getValue(1).let { it.title to it.sound })
        assertEquals(null, patched.getValue(2).sound)

        // A value that is not an object makes the whole body be ignored, so even question 4's
        // valid title keeps its bundled text.
        answers["/overrides.json"] = 200 to """{"4": {"title": "استمع"}, "5": "not an object"}"""
        assertEquals("استمع جيدًا: أيّ حيوان هذا؟", load().first { it.id == 4 }.title)
    }

    @Test
    fun theSoundKeyIsTrimmedAndLowerCaseAndDefaultsToCat() {
        // A null key falls back to cat, and surrounding spaces and capitals are normalised.
        assertEquals("cat", animalSoundKey(null))
        assertEquals("dog", animalSoundKey(" Dog "))
    }
}
