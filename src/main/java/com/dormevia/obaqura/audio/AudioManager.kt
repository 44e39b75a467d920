/*
 * Plays the game's sound through three outputs: short effects from a SoundPool, one looping
 * MediaPlayer track at a time, and text-to-speech. Effects are loaded in the constructor and only
 * play once the load-complete listener has marked them ready. Speech becomes usable only after
 * onInit has chosen a language and voice. speak gives each utterance an id and keeps its callback
 * until a progress event posts it to the main thread. The muted flag blocks playback and, when
 * set, cuts off ambience and speech; release frees all three outputs.
 */
package com.dormevia.obaqura.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.dormevia.obaqura.R
import com.dormevia.obaqura.util.Lang
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/** All game audio in one place: UI sfx, ticks, celebrations, animal ambience and TTS. */
class AudioManager(private val context: Context) : TextToSpeech.OnInitListener {

    /**
     * At most eight effects sound at once.
     */
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(8)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build(),
        ).build()

    /**
     * Maps each effect name to the sample id returned by SoundPool.load; an id here may still be
     * loading.
     */
    private val sounds = mutableMapOf<String, Int>()
    private val main = Handler(Looper.getMainLooper())
    // Written by speak on the main thread and read by the engine's progress thread.
    private val pendingDone = ConcurrentHashMap<String, () -> Unit>()
    /**
     * Sample ids whose load finished with status 0; play ignores any id not in this set, so calls
     * made right after construction are silent.
     */
    private val loaded = mutableSetOf<Int>()

    private var tts: TextToSpeech? = null
    private var ttsReady = false
    /**
     * Counter that makes each utterance id unique, e.g. "obaqura-0", then "obaqura-1", so
     * callbacks in pendingDone never collide.
     */
    private var utteranceSeq = 0

    private var ambient: MediaPlayer? = null
    /**
     * Flipped on every tick so consecutive ticks alternate between two samples.
     */
    private var tickToggle = false

    /**
     * Setting this back to false does not restart ambience or speech that were stopped.
     */
    var muted = false
        set(value) {
            field = value
            if (value) {
                stopAmbient()
                tts?.stop()
            }
        }

    init {
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) loaded.add(sampleId)
        }
        // Loading starts before the speech engine is created, and both finish asynchronously
        // through their listeners.
        loadAll()
        tts = TextToSpeech(context, this)
    }

    private fun loadAll() {
        fun load(name: String, res: Int) { sounds[name] = soundPool.load(context, res, 1) }
        load("click", R.raw.click); load("correct", R.raw.correct); load("wrong", R.raw.wrong)
        load("tick", R.raw.tick); load("tock", R.raw.tock); load("bell", R.raw.bell)
        load("win", R.raw.win); load("whoosh", R.raw.whoosh)
    }

    /**
     * Called by the engine once it is set up; until this succeeds and the language is accepted,
     * ttsReady stays false and speak takes its fallback path.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // Speak in the chosen language — Arabic by default, English if selected.
            val wantEn = Lang.en
            val locale = if (wantEn) Locale("en", "US") else Locale("ar", "SA")
            val langResult = tts?.setLanguage(locale)
            // Any other result, including null from a missing engine, counts as ready.
            ttsReady = langResult != TextToSpeech.LANG_MISSING_DATA && langResult != TextToSpeech.LANG_NOT_SUPPORTED
            tts?.setPitch(1.0f)
            tts?.setSpeechRate(if (wantEn) 0.92f else 0.80f)
            if (wantEn) applyBestEnglishVoice() else applyBestArabicVoice()

            tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) = Unit
                override fun onDone(utteranceId: String?) {
                    utteranceId ?: return
                    // Progress callbacks arrive off the main thread, so the stored callback is
                    // posted to the main looper. Removing it first means each callback runs at
                    // most once, even if more than one of done, stop and error fire.
                    pendingDone.remove(utteranceId)?.let { cb -> main.post(cb) }
                }
                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    utteranceId ?: return
                    pendingDone.remove(utteranceId)?.let { cb -> main.post(cb) }
                }
                // A line flushed by the next one, or cut off by stop or mute, ends here.
                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    utteranceId ?: return
                    pendingDone.remove(utteranceId)?.let { cb -> main.post(cb) }
                }
            })
        }
    }

    /** Picks an English voice, ranking female, then neural, then US voices highest. */
    private fun applyBestEnglishVoice() {
        // Quits silently if the engine is gone or listing voices throws, leaving the engine's
        // default voice.
        val engine = tts ?: return
        val voices = runCatching { engine.voices }.getOrNull() ?: return
        val english = voices.filter { it.locale.language.equals("en", ignoreCase = true) }
        if (english.isEmpty()) return
        val likelyFemale = Regex(
            "(female|woman|zira|samantha|jenny|aria|michelle|emma|ava|salli|joanna|en-us-.*-[af]?-)",
            RegexOption.IGNORE_CASE,
        )
        // Scores add up. A voice with a female feature in the US scores 4+1=5, as does a name
        // match with a neural feature (3+2). The sort is stable, so such ties keep the engine's
        // order.
        val best = english.sortedByDescending { v ->
            var s = 0
            if (v.features.any { it.contains("female", true) }) s += 4
            if (likelyFemale.containsMatchIn(v.name)) s += 3
            if (v.features.any { it.contains("neural", true) }) s += 2
            if (v.locale.country.equals("US", true)) s += 1
            s
        }.firstOrNull()
        // Setting the voice may throw on some engines; the failure is ignored.
        if (best != null) runCatching { engine.voice = best }
    }

    /** Picks an Arabic voice: female and neural first, then female, then neural,
     *  then Saudi, then any. */
    private fun applyBestArabicVoice() {
        val engine = tts ?: return
        val voices = runCatching { engine.voices }.getOrNull() ?: return
        val arabic = voices.filter { it.locale.language.equals("ar", ignoreCase = true) }
        if (arabic.isEmpty()) return
        // Female voices are recognized by their features or by their name.
        val likelyFemale = Regex(
            "(female|woman|salma|zariyah|zariya|hala|amina|laila|layla|zeina|sana|noura|maryam|ar-sa-.*-a-)",
            RegexOption.IGNORE_CASE,
        )
        // Each fallback runs only if the previous search found nothing. The final first() cannot
        // throw because the empty case returned above.
        val best = arabic.firstOrNull { v -> (v.features.any { f -> f.contains("female", true) } || likelyFemale.containsMatchIn(v.name)) && (v.features.any { it.contains("neural", true) } || v.name.contains("network", true) || v.name.contains("neural", true)) }
            ?: arabic.firstOrNull { it.features.any { f -> f.contains("female", true) } || likelyFemale.containsMatchIn(it.name) }
            ?: arabic.firstOrNull { it.features.any { f -> f.contains("neural", true) } || it.name.contains("network", true) || it.name.contains("neural", true) }
            ?: arabic.firstOrNull { it.locale.country.equals("SA", ignoreCase = true) }
            ?: arabic.first()
        runCatching { engine.voice = best }
    }

    /**
     * The rate is clamped to 0.5–2, so 3f plays at 2f. Unknown or unloaded names do nothing.
     */
    fun play(name: String, rate: Float = 1f, volume: Float = 0.75f) {
        if (muted) return
        val id = sounds[name] ?: return
        if (id !in loaded) return
        soundPool.play(id, volume, volume, 1, 0, rate.coerceIn(0.5f, 2f))
    }

    fun click() = play("click")
    fun correct() = play("correct")
    fun wrong() = play("wrong")
    fun tick() {
        tickToggle = !tickToggle
        // The first call plays "tick" at 0.45, the second "tock" at 0.42, and so on.
        if (tickToggle) play("tick", volume = 0.45f) else play("tock", volume = 0.42f)
    }
    fun bell() = play("bell", volume = 0.32f)
    fun celebration() = play("win", volume = 0.75f)
    fun whoosh() = play("whoosh")

    // ---- Ambient: a looping recording for the chosen key ----

    fun startAnimal(key: String) {
        if (muted) return
        // Any current track is released first, so only one ambient player exists at a time.
        stopAmbient()
        val res = when (key.lowercase(Locale.ROOT)) {
            "cow" -> R.raw.cow
            "cat" -> R.raw.cat
            "owl" -> R.raw.owl
            "dog" -> R.raw.dog
            "bee" -> R.raw.bee
            "frog" -> R.raw.frog
            "bird" -> R.raw.bird
            "wolf" -> R.raw.wolf
            "elephant" -> R.raw.elephant
            "trumpet" -> R.raw.trumpet
            "piano" -> R.raw.piano
            "guitar" -> R.raw.guitar
            "drum" -> R.raw.drum
            "violin" -> R.raw.violin
            "flute" -> R.raw.flute
            "kettle" -> R.raw.kettle
            "thunder" -> R.raw.thunder
            "waves" -> R.raw.waves
            "rain" -> R.raw.rain
            else -> R.raw.cat
        }
        // create returns null on failure; ambient then stays null and nothing plays.
        ambient = MediaPlayer.create(context, res)?.apply {
            isLooping = true
            setVolume(0.85f, 0.85f)
            start()
        }
    }

    fun stopAmbient() {
        ambient?.let { mp ->
            runCatching { if (mp.isPlaying) mp.stop() }
            mp.release()
        }
        // Cleared so later calls do not touch a released player.
        ambient = null
    }

    fun speak(text: String, onDone: (() -> Unit)? = null) {
        if (!muted && text.isNotBlank() && ttsReady) {
            val id = "obaqura-${utteranceSeq++}"
            // Stored before speaking, so an early progress callback finds it. QUEUE_FLUSH drops
            // any earlier line, whose onStop then runs its callback.
            onDone?.let { pendingDone[id] = it }
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, id)
            return
        }
        // Speech unavailable: play a reward sound for praise and finish right away.
        if (text.contains("ممتاز") || text.contains("صحيح") || text.contains("رائع")) {
            celebration()
        }
        // Posted rather than called directly, so callers always receive onDone later on the main
        // thread, whichever path was taken.
        onDone?.let { main.post(it) }
    }

    fun stopSpeaking() {
        tts?.stop()
    }

    /**
     * Stops ambience and speech, then shuts down the engine and drops it. The SoundPool is freed
     * here too, so the object cannot be used again.
     */
    fun release() {
        stopAmbient()
        soundPool.release()
        tts?.stop()
        tts?.shutdown()
        tts = null
    }
}
