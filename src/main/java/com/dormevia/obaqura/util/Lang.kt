package com.dormevia.obaqura.util

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Simple app-wide language switch (Arabic / English).
 *
 * - [init] loads the saved choice; English when nothing has been saved yet.
 * - [t]    translates a hard-coded Arabic string used across the UI to English
 *          when the switch is on; otherwise the Arabic text is returned.
 */
object Lang {

    private const val PREFS = "obaqura_prefs"
    private const val KEY = "lang"

    /**
     * Snapshot state: the screens that translate through [t] recompose when it changes (a switch
     * that left their other inputs as they were would not redraw them otherwise), and reads on
     * other threads see the latest value written by init or setEnglish.
     */
    var en: Boolean by mutableStateOf(false)
        private set

    fun init(context: Context) {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key counts as English. Any stored value other than "en", such as "ar", selects
        // Arabic. Before init runs, the field stays false, so t returns Arabic.
        en = (sp.getString(KEY, null) ?: "en") == "en"
    }

    fun setEnglish(context: Context, value: Boolean) {
        // apply() persists in the background, but the in-memory flag changes at once, so t
        // switches on the very next call.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY, if (value) "en" else "ar").apply()
        en = value
    }

    fun toggle(context: Context) = setEnglish(context, !en)

    /** Returns the English string for [ar] when English is on, else [ar]. */
    fun t(ar: String): String = if (en) (MAP[ar] ?: ar) else ar

    /**
     * With mapOf, a repeated key keeps only its last value. Translations must use the same
     * placeholders in the same order as their Arabic key.
     */
    private val MAP: Map<String, String> = mapOf(
        // ── Splash / Home ────────────────────────────────────────────────
        "تحدي العبقرة" to "Obaqura Quiz",
        "تميمة العبقرة" to "Quiz mascot",
        "أسئلة ممتعة في الأحياء والحيوانات والمعرفة العامة… هل أنت مستعد؟"
            to "Fun questions about biology, animals and general knowledge… are you ready?",
        "سؤال" to "questions",
        "ثانية للسؤال" to "seconds each",
        "نجوم" to "stars",
        "🔊 الصوت مفعّل" to "🔊 Sound on",
        "🔇 الصوت مغلق — اضغط للتفعيل" to "🔇 Sound off — tap to enable",
        "▶   ابدأ التحدي — %d سؤالاً" to "▶   Start — %d questions",
        "الإصدار %s · %d سؤالًا · ٦ قوالب" to "Version %s · %d questions · 6 formats",
        // ── Quiz ─────────────────────────────────────────────────────────
        "سؤال %d من %d" to "Question %d of %d",
        "التميمة" to "Mascot",
        "إجابة صحيحة!" to "Correct!",
        "إجابة غير صحيحة" to "Not quite",
        "انتهى الوقت ⏰" to "Time's up ⏰",
        "دليل" to "Clue",
        "الصورة أ" to "Picture A",
        "الصورة ب" to "Picture B",
        "توقّف الصوت" to "Stop audio",
        "الصوت يعمل… أنصت جيدًا" to "Audio playing… listen closely",
        "صح" to "True",
        "في" to "in",
        // ── Result screen ────────────────────────────────────────────────
        "أداء مذهل، لقد أتقنت التحدي بالكامل!" to "Amazing! You mastered the whole challenge!",
        "نتيجة رائعة، بقيت خطوة واحدة للكمال." to "Great result — one step away from perfect.",
        "بداية جيدة! 👍" to "Good start! 👍",
        "تعلّمت أشياء جديدة، جرّب مرة أخرى لتتفوّق." to "You learned new things — try again to do better.",
        "أنت عبقري حقيقي! 🏆" to "You are a true genius! 🏆",
        "ممتاز جدًا! 🌟" to "Excellent! 🌟",
        "حاول مرة أخرى يا بطل!" to "Try again, champion!",
        "كل محاولة تجعلك أذكى… أنت تستطيع!" to "Every try makes you smarter… you can do it!",
        "نقاط" to "points",
        "صحيحة" to "correct",
        "خاطئة" to "wrong",
        "النسبة" to "score",
        "↻  العب مرة أخرى" to "↻  Play again",
        "الصفحة الرئيسية" to "Home",
        "تحدي العبقرة · ExampleStudio" to "Obaqura Quiz · ExampleStudio",
        // ── Dedication ───────────────────────────────────────────────────
        "إهداء" to "Dedication",
        "إهداء من" to "A dedication from",
        "الطالب" to "Student",
        "سامي أحمد النجار" to "Sami Ahmed Alnajjar",
        "ياسر أحمد النجار" to "Yaser Ahmed Alnajjar",
        "ثالث ابتدائي ١" to "Grade 3",
        "أولى ابتدائي ١" to "Grade 1",
        "ابتدائية النموذج" to "Sample Primary School",
        "الإدارة العامة للتعليم بالمنطقة الشرقية" to "General Directorate of Education, Eastern Province",
        "شكرًا، لنبدأ" to "Thanks, let's start",
        // ── Correct templates ───────────────────────────────────────────
        "رائع جدًا!" to "Wonderful!",
        "برافو عليك!" to "Bravo!",
        "ممتاز يا عبقري!" to "Excellent, genius!",
        "أنت بطل حقيقي!" to "You are a real hero!",
        "أنت عبقري حقيقي! أحسنت!" to "You are a true genius! Well done!",
        "إجابة صحيحة، أحسنت!" to "Correct, well done!",
        // ── Wrong /expired templates ───────────────────────────────────────
        "خطأ بسيط، أنت تستطيع!" to "A small mistake — you can do it!",
        "قريبة جدًا، لا تستسلم!" to "So close — don't give up!",
        "لا بأس، حاول مرة أخرى وستنجح!" to "It's okay, try again and you'll succeed!",
        "لا بأس، حاول في السؤال القادم!" to "It's okay, try the next question!",
        "انتهى الوقت! لننتقل للسؤال التالي." to "Time's up! Let's move to the next question.",
        "الوقت جرى بسرعة! حاول أسرع في المرة القادمة." to "Time flew! Try to be faster next time.",
        // ── Warnings / errors ────────────────────────────────────────────
        "شارف الوقت على الانتهاء" to "Time is almost up",
        "تعذّر تحميل الأسئلة" to "Couldn't load the questions",
        "لا توجد أسئلة في الحزمة" to "The question pack is empty",
    )
}
