package com.dormevia.obaqura.data

import android.content.Context
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.model.QuizJson
import com.dormevia.obaqura.model.QuizPack
import com.dormevia.obaqura.util.Lang
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The single access point for quiz content. Callers never
 * need to know where questions come from.
 *
 * - Arabic  → cached remote pack (last-fetched copy offline) else bundled asset.
 * - English → bundled asset; the remote pack is skipped.
 *
 * Remote overrides are layered on top when available, and the options of
 * every non true/false question are shuffled.
 */
class QuizRepository(
    private val local: QuizDataSource,
    private val remote: QuizDataSource? = null,
    private val cacheFile: File? = null,
) {

    /** Full, freshly-shuffled, ready-to-play question list. */
    suspend fun getQuestions(): List<Question> {
        // English never reads the cache, even if one exists.
        val base = if (Lang.en) local.loadPack() else (readCache() ?: local.loadPack())
        // Any exception while patching yields the unpatched base. A failed fetch already arrives
        // here as an empty map.
        val patched = runCatching { applyOverrides(base, fetchOverrides()) }.getOrElse { base }
        return shuffledOptions(patched)
    }

    /** The cached remote pack, if present and valid (non-empty). */
    private suspend fun readCache(): List<Question>? = withContext(Dispatchers.IO) {
        val f = cacheFile ?: return@withContext null
        runCatching {
            // Files under 64 bytes are skipped unparsed, and this return leaves readCache itself.
            // A parse error or an empty question list also gives null, so the bundled asset is
            // used.
            if (!f.exists() || f.length() < 64) return@withContext null
            QuizJson.parser.decodeFromString(QuizPack.serializer(), f.readText())
                .questions.takeIf { it.isNotEmpty() }
        }.getOrNull()
    }

    /**
     * Background refresh of the cached remote pack. Fetches fresh content
     * and overwrites only when it is non-empty and differs from the cache
     * (a failed fetch leaves the previous cache intact), writing to a temp
     * file and renaming it over the cache.
     */
    suspend fun refreshRemotePack(): Unit = withContext(Dispatchers.IO) {
        if (Lang.en) return@withContext // Arabic-only feature
        val f = cacheFile ?: return@withContext
        runCatching {
            val fresh = remote?.loadPack()?.takeIf { it.isNotEmpty() }
                ?: return@withContext // fail-safe: keep existing cache
            val body = QuizJson.parser.encodeToString(
                QuizPack.serializer(),
                QuizPack(
                    2,
                    "Obaqura Quiz \u2014 \u062a\u062d\u062f\u0651\u064a \u0627\u0644\u0639\u0628\u0627\u0642\u0631\u0629",
                    fresh,
                ),
            )
            // Comparing against the whole serialized text skips a rewrite when the content is
            // identical.
            if (f.exists() && f.readText() == body) return@withContext // unchanged
            val tmp = File(f.parentFile, f.name + ".tmp")
            tmp.writeText(body)
            // If the rename fails, the body is written straight to the cache file, which is not
            // atomic, and the temp file is removed.
            if (!tmp.renameTo(f)) {
                f.writeText(body)
                tmp.delete()
            }
        }
    }

    // ----- remote overrides -----
    // Best-effort fetch of partial patches keyed by question id.
    // Network/parse failure ⇒ empty map ⇒ plain bundled content, never a crash.
    private suspend fun fetchOverrides(): Map<String, JsonObject> = withContext(Dispatchers.IO) {
        runCatching {
            val conn = (URL(overridesUrl).openConnection() as HttpURLConnection).apply {
                connectTimeout = 4000
                readTimeout = 4000
                requestMethod = "GET"
            }
            // HttpURLConnection's inputStream throws for error statuses, which also ends as an
            // empty map. The connection is closed either way.
            val body = try {
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
            val obj = Json.parseToJsonElement(body).jsonObject
            // A single entry whose value isn't an object throws, so runCatching discards every
            // override, not just that entry.
            obj.mapValues { it.value.jsonObject }
        }.getOrDefault(emptyMap())
    }

    // Layer text patches over the base questions. Each maps
    // { "title":..., "options": {<option id>:{"text":..},...}, "sound": ... },
    // but only the fields present override. An id with no patch is untouched.
    // `sound` is rejected if it contains '/' or '.', falling back to the
    // bundled question.sound.
    private fun applyOverrides(
        list: List<Question>,
        o: Map<String, JsonObject>,
    ): List<Question> = list.map { q ->
        val ov = o[q.id.toString()] ?: return@map q
        // A blank or non-string title keeps the bundled one.
        val title = ov["title"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: q.title
        val sound = ov["sound"]?.jsonPrimitive?.contentOrNull?.trim()
            ?.takeIf { '/' !in it && '.' !in it } ?: q.sound
        val opts = ov["options"]?.jsonObject
        val options = if (opts == null) q.options else q.options.map { opt ->
            val p = opts[opt.id]?.jsonObject ?: return@map opt
            opt.copy(text = p["text"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: opt.text)
        }
        q.copy(title = title, sound = sound, options = options)
    }

    // Shuffle the options of every question except true/false ones.
    private fun shuffledOptions(questions: List<Question>): List<Question> =
        questions.map { question ->
            if (question.type == QuestionType.TRUE_FALSE) {
                question // true/false keeps its fixed order
            } else {
                // The order is reshuffled on every getQuestions call.
                question.copy(options = question.options.shuffled())
            }
        }

    companion object {
        /** Current remote pack URL; null disables the remote source. */
        var remotePackUrl: String? = "https://quiz.example/api/pack.json"

        /** Current remote overrides URL; null disables the overrides. */
        var overridesUrl: String? = "https://quiz.example/api/overrides.json"

        /** Build a real repository backed by the remote pack,
         *  falling back to the bundled asset. The cache file lives in
         *  internal storage so updated content survives offline. */
        fun create(context: Context): QuizRepository = QuizRepository(
            local = AssetQuizDataSource(context),
            remote = remotePackUrl?.let { RemoteQuizDataSource(it) },
            cacheFile = File(context.filesDir, "remote_pack.json"),
        )
    }
}

/**
 * Null becomes "cat"; for example, " Dog " becomes "dog".
 */
fun animalSoundKey(raw: String?): String = (raw ?: "cat").lowercase().trim()
