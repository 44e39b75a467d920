/*
 * Runs a timed, spoken quiz round. It loads a question pool from the repository, shuffles it and
 * spaces out question types, then for each question it speaks the prompt, may play an animal
 * sound, runs a countdown, scores the answer or timeout, and moves on after fixed reveal and
 * transition delays. All screen state lives in one StateFlow of QuizUiState, while one-off visual
 * cues go out through a small SharedFlow of QuizEvent. Two job slots, timerJob for the countdown
 * and sequenceJob for the delays between steps, are cancelled whenever a round starts, resets or
 * settles. Each question flows through beginQuestion, onQuestionSpoken, startTimer, settle and
 * advance, and finish runs after the last question.
 */
package com.dormevia.obaqura.vm

import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dormevia.obaqura.audio.AudioManager
import com.dormevia.obaqura.data.QuizRepository
import com.dormevia.obaqura.data.animalSoundKey
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.util.Lang
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.ceil

class QuizViewModel(app: Application) : AndroidViewModel(app) {

    private val repository = QuizRepository.create(app)
    val audio = AudioManager(app)

    private val _state = MutableStateFlow(QuizUiState())
    val state: StateFlow<QuizUiState> = _state.asStateFlow()

    /**
     * With room for 8 extra events and DROP_OLDEST, tryEmit never suspends and always succeeds; if
     * the collector falls behind, the oldest cues are lost.
     */
    private val _events = MutableSharedFlow<QuizEvent>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<QuizEvent> = _events.asSharedFlow()

    private var timerJob: Job? = null
    private var sequenceJob: Job? = null
    /**
     * clockStarted lets only one of the TTS callback and the fallback delay start the clock;
     * lastTickSecond and warned are reset for each question in beginQuestion.
     */
    private var clockStarted = false
    private var lastTickSecond = -1
    private var warned = false

    init {
        // Refresh the remote pack (best-effort) and load the current questions.
        viewModelScope.launch { runCatching { repository.refreshRemotePack() } }
        viewModelScope.launch {
            runCatching { repository.getQuestions() }.onSuccess { qs ->
                if (_state.value.phase == QuizPhase.Start) {
                    _state.update { it.copy(questions = qs) }
                }
            }
        }
    }

    // ---- lifecycle ----

    fun start(roundSize: Int = Int.MAX_VALUE) {
        // Cancelling first stops a timer or a pending advance from the previous round from acting
        // on the new round's state.
        timerJob?.cancel(); sequenceJob?.cancel()
        _state.update { it.copy(phase = QuizPhase.Loading, error = null) }
        viewModelScope.launch {
            runCatching { repository.getQuestions() }
                .onSuccess { pool ->
                    if (pool.isEmpty()) {
                        _state.update { it.copy(phase = QuizPhase.Start, error = Lang.t("لا توجد أسئلة في الحزمة")) }
                        return@onSuccess
                    }
                    // roundSize is raised to at least 1, and the default takes the whole pool. For
                    // example, a pool of 12 with roundSize 5 gives 5 questions, and roundSize 0
                    // gives 1.
                    val round = withVariety(pool.shuffled()).take(roundSize.coerceAtLeast(1))
                    _state.update {
                        it.copy(
                            phase = QuizPhase.Playing, questions = round, index = 0,
                            score = 0, correctCount = 0, wrongCount = 0
                        )
                    }
                    beginQuestion()
                }
                .onFailure { e ->
                    _state.update { it.copy(phase = QuizPhase.Start, error = e.message ?: Lang.t("تعذّر تحميل الأسئلة")) }
                }
        }
    }

    /**
     * Uses the default roundSize, so the restarted round takes the whole pool, not the previous
     * round's size.
     */
    fun restart() = start()

    /** Back to the starting menu and forget the round. */
    fun backToStart() {
        timerJob?.cancel(); sequenceJob?.cancel()
        audio.stopAmbient(); audio.stopSpeaking()
        // The mute choice and the questions (the start screen's pack size) survive the reset.
        // Everything else returns to defaults.
        _state.update { QuizUiState(muted = it.muted, questions = it.questions) }
    }

    /** Language changed: clear the round and rebuild the pool in the new language. */
    fun reloadForLanguage() {
        timerJob?.cancel(); sequenceJob?.cancel()
        audio.stopAmbient(); audio.stopSpeaking()
        // Unlike backToStart, the old questions are dropped too, so the pool stays empty until the
        // relaunched load below succeeds.
        _state.update { QuizUiState(muted = it.muted) }
        viewModelScope.launch {
            runCatching { repository.getQuestions() }
                .onSuccess { qs -> _state.update { it.copy(questions = qs) } }
        }
    }

    /**
     * The flag goes to the audio manager right away and into state, which onQuestionSpoken reads
     * to skip the animal sound.
     */
    fun toggleMute() {
        val next = !_state.value.muted
        audio.muted = next
        _state.update { it.copy(muted = next) }
    }

    // ---- gameplay ----

    private fun beginQuestion() {
        // A null current question, such as an empty list or an index past the end, ends the round
        // instead.
        val q = _state.value.current ?: return finish()
        lastTickSecond = -1
        warned = false
        _state.update {
            it.copy(
                selectedOptionId = null, revealed = false, timedOut = false,
                progress = 1f, secondsLeft = q.durationSeconds,
                fact = null
            )
        }
        // Reset before speaking, so the callback for this prompt is able to start the clock.
        clockStarted = false
        audio.speak(buildPrompt(q, _state.value.index)) { onQuestionSpoken(q) }

        // Fallback: make sure the timer always starts even if the TTS callback never fires, and
        // only while this question is still the one shown.
        viewModelScope.launch {
            delay(16_000)
            // The comparison with q keeps a fallback left over from an earlier question from
            // starting the clock for a later one.
            if (!clockStarted && _state.value.current == q) onQuestionSpoken(q)
        }
    }

    /** Called once the question has been spoken (or the safety timeout fired). */
    private fun onQuestionSpoken(q: Question) {
        // Returns when the clock is already running, the question is already answered, or play has
        // left the Playing phase through backToStart or finish.
        if (clockStarted || _state.value.revealed || _state.value.phase != QuizPhase.Playing) return
        clockStarted = true
        val playAnimal = q.type == QuestionType.AUDIO_GUESS && !_state.value.muted
        // Held in sequenceJob so that settle or a reset can cancel a timer start that is still
        // pending.
        sequenceJob = viewModelScope.launch {
            if (playAnimal) {
                audio.startAnimal(animalSoundKey(q.sound))
                delay(REVEAL_DURATION_MS)
            } else {
                delay(250)
            }
            // Checked again because the player may answer while the animal sound is playing.
            if (!_state.value.revealed) startTimer(q)
        }
    }

    private fun startTimer(q: Question) {
        timerJob?.cancel()
        val totalMs = q.durationSeconds * 1_000L
        timerJob = viewModelScope.launch {
            // The time left is recomputed from a fixed start on the monotonic clock on each pass,
            // so loop and delay overhead cannot make it drift.
            val start = SystemClock.elapsedRealtime()
            while (isActive) {
                val left = (totalMs - (SystemClock.elapsedRealtime() - start)).coerceAtLeast(0)
                val fraction = (left.toFloat() / totalMs).coerceIn(0f, 1f)
                // For example, with totalMs 10000 and 1200 ms elapsed, left is 8800, fraction is
                // 0.88 and seconds is 9. A tick sounds once each time seconds changes while it is
                // above zero.
                val seconds = ceil(left / 1000.0).toInt()
                _state.update { it.copy(progress = fraction, secondsLeft = seconds) }
                if (left <= 0) { onTimeout(); break }
                if (seconds != lastTickSecond && seconds > 0) { lastTickSecond = seconds; audio.tick() }
                // A warning is spoken only once, when 30% of the time remains; for a 10-second
                // question that is at 3000 ms left.
                if (fraction <= 0.30f && !warned) {
                    warned = true
                    audio.speak(Lang.t("شارف الوقت على الانتهاء"))
                }
                // About 30 updates per second keep the progress bar smooth.
                delay(33)
            }
        }
    }

    fun onOptionSelected(optionId: String) {
        val s = _state.value
        // Taps after the reveal or outside play are ignored, and so is an id that matches none of
        // the options.
        if (s.revealed || s.phase != QuizPhase.Playing) return
        val q = s.current ?: return
        val option = q.options.firstOrNull { it.id == optionId } ?: return
        settle(q, optionId, option.isCorrect, s)
    }

    private fun onTimeout() {
        val s = _state.value
        // Ignores a timeout that arrives after a tap has already settled the question.
        if (s.revealed) return
        val q = s.current ?: return
        audio.bell()
        settle(q, selectedId = null, isCorrect = false, s, timedOut = true)
    }

    private fun settle(q: Question, selectedId: String?, isCorrect: Boolean, s: QuizUiState, timedOut: Boolean = false) {
        timerJob?.cancel()
        audio.stopAmbient()
        audio.stopSpeaking()

        // The bonus comes from the whole-second count last shown. For example, 7 of 10 seconds
        // left gives 35, so 135 points are gained. An answer given before the clock starts still
        // sees durationSeconds from beginQuestion, which gives 50 and a total of 150.
        val bonus = if (isCorrect) ((s.secondsLeft.toFloat() / q.durationSeconds) * 50).toInt().coerceAtLeast(0) else 0
        val gained = if (isCorrect) 100 + bonus else 0

        _state.update {
            it.copy(
                selectedOptionId = selectedId, revealed = true,
                score = it.score + gained,
                correctCount = it.correctCount + if (isCorrect) 1 else 0,
                wrongCount = it.wrongCount + if (!isCorrect) 1 else 0,
                timedOut = timedOut, fact = q.fact
            )
        }

        // The correct text is only spoken back after a wrong answer that was not a timeout.
        val correctText = q.options.firstOrNull { it.isCorrect }?.text
        if (isCorrect) {
            audio.correct()
            _events.tryEmit(QuizEvent.RevealCorrect)
            praise(pickPraise(CORRECT_PRAISE))
        } else {
            audio.wrong()
            _events.tryEmit(QuizEvent.RevealWrong)
            if (timedOut) praise(pickPraise(TIMEOUT_PRAISE))
            else praise(pickPraise(WRONG_PRAISE), thenSay = correctText)
        }

        // Replaces any pending animal sound or timer start with the reveal pause, followed by the
        // move to the next question.
        sequenceJob?.cancel()
        sequenceJob = viewModelScope.launch {
            delay(REVEAL_DURATION_MS)
            advance()
        }
    }

    /** Speak a praise line, then optionally say the correct answer once it's done. */
    private fun praise(text: String, delayMs: Long = 380, thenSay: String? = null) {
        // This runs outside sequenceJob, so it is not cancelled with it. The revealed check skips
        // the line when the next question has begun, because beginQuestion clears revealed.
        viewModelScope.launch {
            delay(delayMs)
            if (!_state.value.revealed) return@launch
            audio.speak(Lang.t(text)) {
                if (!thenSay.isNullOrBlank()) {
                    viewModelScope.launch {
                        delay(200)
                        if (_state.value.revealed) {
                            audio.speak(if (Lang.en) "The correct answer is $thenSay" else "الإجابة الصحيحة هي $thenSay")
                        }
                    }
                }
            }
        }
    }

    /** Avoid two questions of the same type back-to-back when possible. */
    private fun withVariety(input: List<Question>): List<Question> {
        // This is one greedy pass: when a question repeats the previous type, it swaps in the
        // first later question of a different type. For example, types A A A B become A B A A, and
        // the final pair stays because no different type remains.
        val out = input.toMutableList()
        for (i in 1 until out.size) {
            if (out[i].type == out[i - 1].type) {
                val swap = (i + 1 until out.size).firstOrNull { out[it].type != out[i - 1].type }
                if (swap != null) { val tmp = out[i]; out[i] = out[swap]; out[swap] = tmp }
            }
        }
        return out
    }

    private fun advance() {
        val s = _state.value
        // The round ends at the last index; an empty list gives lastIndex -1 and also ends it.
        if (s.index >= s.questions.lastIndex) {
            finish()
            return
        }
        audio.whoosh()
        _events.tryEmit(QuizEvent.Transition)
        // The index moves only after the transition delay, so the wipe ends before the next
        // question appears.
        sequenceJob = viewModelScope.launch {
            delay(TRANSITION_DURATION_MS)
            _state.update { it.copy(index = it.index + 1) }
            beginQuestion()
        }
    }

    private fun finish() {
        timerJob?.cancel()
        audio.stopAmbient()
        // Setting revealed to true here also makes onQuestionSpoken and praise act as though the
        // question were already answered.
        _state.update { it.copy(phase = QuizPhase.Result, progress = 0f, revealed = true) }
        // Read after the update, so the spoken closing line depends on the final state having at
        // least 2 stars.
        val stars = _state.value.stars
        audio.celebration()
        _events.tryEmit(QuizEvent.Celebrate)
        if (stars >= 2) audio.speak(Lang.t("أنت عبقري حقيقي! أحسنت!"))
        else audio.speak(Lang.t("لا بأس، حاول مرة أخرى وستنجح!"))
    }

    override fun onCleared() {
        timerJob?.cancel()
        sequenceJob?.cancel()
        audio.release()
        super.onCleared()
    }

    companion object {
        private const val REVEAL_DURATION_MS = 2_600L   // green/red shown this long before moving on
        private const val TRANSITION_DURATION_MS = 1_000L // wipe time before the next question is shown

        // Spoken praise lines for correct, wrong and timed-out answers.
        val CORRECT_PRAISE = listOf(
            "ممتاز يا عبقري!",
            "إجابة صحيحة، أحسنت!",
            "رائع جدًا!",
            "أنت بطل حقيقي!",
            "برافو عليك!"
        )
        val WRONG_PRAISE = listOf(
            "لا بأس، حاول في السؤال القادم!",
            "قريبة جدًا، لا تستسلم!",
            "خطأ بسيط، أنت تستطيع!"
        )
        val TIMEOUT_PRAISE = listOf(
            "انتهى الوقت! لننتقل للسؤال التالي.",
            "الوقت جرى بسرعة! حاول أسرع في المرة القادمة."
        )

        /**
         * random() throws on an empty list, and each praise list here has at least two entries.
         */
        private fun pickPraise(list: List<String>): String = list.random()

        // Arabic ordinal words, first through fortieth.
        private val ORDINALS = listOf(
            "الأول", "الثاني", "الثالث", "الرابع", "الخامس", "السادس", "السابع", "الثامن", "التاسع", "العاشر",
            "الحادي عشر", "الثاني عشر", "الثالث عشر", "الرابع عشر", "الخامس عشر", "السادس عشر",
            "السابع عشر", "الثامن عشر", "التاسع عشر", "العشرون", "الحادي والعشرون", "الثاني والعشرون",
            "الثالث والعشرون", "الرابع والعشرون", "الخامس والعشرون", "السادس والعشرون", "السابع والعشرون",
            "الثامن والعشرون", "التاسع والعشرون", "الثلاثون", "الحادي والثلاثون", "الثاني والثلاثون",
            "الثالث والثلاثون", "الرابع والثلاثون", "الخامس والثلاثون", "السادس والثلاثون",
            "السابع والثلاثون", "الثامن والثلاثون", "التاسع والثلاثون", "الأربعون"
        )

        /**
         * Build the spoken prompt for a question: math equations are read out in words,
         * and the line is passed through [sukoon] before it is spoken.
         */
        fun buildPrompt(q: Question, index: Int): String {
            val raw = when (q.type) {
                QuestionType.MATH -> {
                    // A missing equation becomes empty. The English branch does not replace * or
                    // /, while the Arabic one does. For example, "3+4" in English becomes "What is
                    // 3 plus 4 ?", and sukoon then trims it to "What is 3 plus 4".
                    val expr = q.equation.orEmpty()
                    if (Lang.en) "What is " + expr.replace("×", " times ").replace("÷", " divided by ")
                        .replace("+", " plus ").replace("−", " minus ").replace("-", " minus ")
                        .replace(Regex("""\s+"""), " ").trim() + " ?"
                    else "كم يساوي " + expr.replace("+", " زائد ").replace("-", " ناقص ").replace("−", " ناقص ")
                        .replace("×", " في ").replace("*", " في ").replace("÷", " تقسيم ").replace("/", " تقسيم ")
                        .replace(Regex("""\s+"""), " ").trim() + " ؟"
                }
                else -> q.title
            }
            return sukoon(raw)
        }

        /**
         * Strips trailing punctuation and trailing harakat, then ends a final Arabic letter
         * with a sukoon; other text is returned without its trailing punctuation.
         */
        private fun sukoon(input: String): String {
            // Trailing question marks, exclamation marks, full stops, Arabic commas and spaces are
            // removed in any order until another character is reached.
            val s = input.trim().trimEnd('؟', '?', '!', '.', '،', ' ')
            if (s.isEmpty()) return s
            val chars = s.toMutableList()
            // Drop trailing harakat before adding the sukoon.
            while (chars.isNotEmpty() && chars.last() in '\u064B'..'\u0652') chars.removeAt(chars.size - 1)
            // U+0652 is the sukoon sign, appended only when the text ends in a letter from the
            // Arabic block U+0621 through U+064A.
            if (chars.isNotEmpty() && chars.last() in '\u0621'..'\u064A') chars.add('\u0652')
            return chars.joinToString("")
        }
    }
}
