/*
 * Sets the app's Material 3 type scale, where every customized style shares one sans-serif family
 * and a bold-or-heavier weight.
 */
package com.dormevia.obaqura.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Its value is the platform's generic sans-serif family, so which glyphs render depends on the
 * device's fonts.
 */
val ArabicFont = FontFamily.SansSerif

/**
 * Styles not passed here keep Material 3 defaults; labelLarge sets no lineHeight, so it stays
 * unspecified.
 */
val ObaquraTypography = Typography(
    displayLarge = TextStyle(fontFamily = ArabicFont, fontWeight = FontWeight.Black, fontSize = 48.sp, lineHeight = 56.sp),
    headlineLarge = TextStyle(fontFamily = ArabicFont, fontWeight = FontWeight.Black, fontSize = 30.sp, lineHeight = 40.sp),
    titleLarge = TextStyle(fontFamily = ArabicFont, fontWeight = FontWeight.ExtraBold, fontSize = 22.sp, lineHeight = 32.sp),
    bodyLarge = TextStyle(fontFamily = ArabicFont, fontWeight = FontWeight.Bold, fontSize = 18.sp, lineHeight = 26.sp),
    labelLarge = TextStyle(fontFamily = ArabicFont, fontWeight = FontWeight.Bold, fontSize = 15.sp),
)
