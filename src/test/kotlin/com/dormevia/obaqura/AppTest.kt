package com.dormevia.obaqura

import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.SoundPool
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.dormevia.obaqura.audio.AudioManager
import com.dormevia.obaqura.data.QuizRepository
import com.dormevia.obaqura.util.JankMonitor
import com.dormevia.obaqura.vm.QuizPhase
import com.dormevia.obaqura.vm.QuizViewModel
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSoundPool
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * MainActivity as the host starts it. Before it starts, the remote pack and overrides point at
 * [contentUrl] (none by default, so no test calls the hosts the code names) and MediaPlayer.create
 * gives a prepared player, a minute long so that a looping sound does not restart within a test.
 */
abstract class AppTest(private val contentUrl: String? = null) {
    @get:Rule(order = 0)
    val beforeLaunch = object : ExternalResource() {
        override fun before() {
            QuizRepository.remotePackUrl = contentUrl?.let { "$it/pack.json" }
            QuizRepository.overridesUrl = contentUrl?.let { "$it/overrides.json" }
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
            // Lang.en is snapshot state, and the tests without a Compose host that write it
            // (LangTest, QuizViewModelTest, QuizRepositoryTest) leave its change unannounced:
            // announce it, or this activity's Compose never finds itself idle.
            Snapshot.sendApplyNotifications()
            // Robolectric has no wall clock: a frame comes as soon as one is asked for, so the jank
            // monitor's self-reposting frame callback would keep the main looper busy for ever.
            // The activity finds it started (JankMonitorTest starts it on a paused choreographer).
            JankMonitor::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, true)
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    val vm: QuizViewModel get() = ViewModelProvider(rule.activity)[QuizViewModel::class.java]

    /** Lets [ms] of the app's own time pass (its delays and timer run on the main looper). */
    fun pass(ms: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms.toLong()))
        rule.waitForIdle()
    }

    /** Waits for the pack, which loads off the main thread. */
    fun awaitPack() = rule.waitUntil(5_000) { vm.state.value.total > 0 }

    fun tap(text: String) {
        rule.onNode(hasText(text) and hasClickAction()).performClick()
        rule.waitForIdle()
    }

    fun closeDedication() = tap("Thanks, let's start")

    /** From the start screen: the start button, then the first question. */
    fun startRound() {
        awaitPack()
        tap("▶   Start — ${vm.state.value.total} questions")
        rule.waitUntil(5_000) { vm.state.value.phase == QuizPhase.Playing }
        rule.waitForIdle()
    }

    /** Taps the current question's correct option, or a wrong one. */
    fun answer(correct: Boolean) = tap(vm.state.value.current!!.options.first { it.isCorrect == correct }.text)

    /** Answers each question rightly, letting its reveal and the move to the next pass, until [done]. */
    fun answerUntil(done: () -> Boolean) {
        while (!done()) {
            answer(correct = true)
            pass(3_600)
        }
    }

    /** Robolectric's speech engine never answers by itself: it reports ready here. */
    fun speech(): ShadowTextToSpeech {
        ShadowTextToSpeech.addLanguageAvailability(Locale("en", "US"))
        ShadowTextToSpeech.addLanguageAvailability(Locale("ar", "SA"))
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        engine.onInitListener.onInit(TextToSpeech.SUCCESS)
        return engine
    }

    /** The engine finishes speaking the latest line (AudioManager numbers them obaqura-0, -1, ...). */
    fun ShadowTextToSpeech.finish() {
        utteranceProgressListener.onDone("obaqura-${spokenTextList.size - 1}")
        rule.waitForIdle()
    }

    /** The sound pool of the quiz's AudioManager, with every effect reported loaded. */
    fun effects(): ShadowSoundPool {
        val field = AudioManager::class.java.getDeclaredField("soundPool").apply { isAccessible = true }
        val pool = shadowOf(field.get(vm.audio) as SoundPool)
        EFFECTS.forEach { pool.notifyResourceLoaded(it, true) }
        return pool
    }

    /** Draws [screen], and [over] (a dialog's window) centred on it, into target/screens/[name]. */
    fun snapshot(name: String, screen: View, over: View? = null): File {
        rule.waitForIdle()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread {
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            if (over != null) {
                canvas.drawColor(0x99000000.toInt())
                canvas.translate((screen.width - over.width) / 2f, (screen.height - over.height) / 2f)
                over.draw(canvas)
            }
        }
        val out = File("target/screens/$name")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }

    companion object {
        val EFFECTS = listOf(R.raw.click, R.raw.correct, R.raw.wrong, R.raw.tick, R.raw.tock, R.raw.bell, R.raw.win, R.raw.whoosh)
    }
}
