/*
 * Drives Lang's saved language choice under Robolectric. On a fresh context init gives English,
 * toggle flips to Arabic and stores "ar" under "lang" in obaqura_prefs, and a later init reads
 * that choice back.
 */
package com.dormevia.obaqura.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LangTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun englishUntilArabicIsSavedAndTheChoicePersists() {
        Lang.init(context)
        assertTrue(Lang.en)
        // In English, t maps a known Arabic string to its English text.
        assertEquals("True", Lang.t("صح"))
        // A string the map does not hold stays as it is.
        assertEquals("نص آخر", Lang.t("نص آخر"))

        Lang.toggle(context)
        assertFalse(Lang.en)
        assertEquals("صح", Lang.t("صح"))
        val saved = context.getSharedPreferences("obaqura_prefs", Context.MODE_PRIVATE).getString("lang", null)
        assertEquals("ar", saved)

        // Running init again keeps the saved choice rather than resetting it, and this holds in
        // both directions.
        Lang.init(context)
        assertFalse(Lang.en)
        Lang.toggle(context)
        Lang.init(context)
        assertTrue(Lang.en)
    }
}
