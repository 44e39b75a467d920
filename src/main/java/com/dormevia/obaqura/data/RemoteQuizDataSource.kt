/*
 * Downloads a quiz pack with HTTP GET from the given endpoint on the IO dispatcher and decodes it
 * with the shared QuizJson parser. Every failure surfaces as an exception rather than an empty
 * list.
 */
package com.dormevia.obaqura.data

import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuizJson
import com.dormevia.obaqura.model.QuizPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL

class RemoteQuizDataSource(
    private val endpoint: String
) : QuizDataSource {

    override suspend fun loadPack(): List<Question> = withContext(Dispatchers.IO) {
        val connection = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000
            readTimeout = 6000
            requestMethod = "GET"
        }
        try {
            // Any status outside 2xx throws an IllegalStateException; for example, 404 gives the
            // message "HTTP 404".
            if (connection.responseCode !in 200..299) {
                error("HTTP ${connection.responseCode}")
            }
            val payload = connection.inputStream.bufferedReader(Charsets.UTF_8).use(BufferedReader::readText)
            QuizJson.parser.decodeFromString(QuizPack.serializer(), payload).questions
        } finally {
            connection.disconnect()
        }
    }
}
