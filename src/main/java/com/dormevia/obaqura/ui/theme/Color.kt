/*
 * Holds the app palette as top-level Color constants and builds one background gradient from three
 * of them; nothing here holds state, so any screen can read these values directly.
 */
package com.dormevia.obaqura.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the FF alpha makes every color in this file fully opaque.
 */
val Teal = Color(0xFF12B3A8)
val TealDark = Color(0xFF0B8D84)
val Violet = Color(0xFF7C5CFF)
val VioletDark = Color(0xFF5B3DF5)
val Pink = Color(0xFFFF5C8A)
val Yellow = Color(0xFFFFC531)
val Orange = Color(0xFFFF8A3D)
val Green = Color(0xFF22C55E)
val GreenDark = Color(0xFF16A34A)
val Red = Color(0xFFEF4444)
val RedDark = Color(0xFFB91C1C)
val Ink = Color(0xFF1C1640)
val InkSoft = Color(0xFF5B5680)
val Paper = Color(0xFFFFFFFF)
val DeepStart = Color(0xFF1B1247)
val DeepMid = Color(0xFF2A1A63)
val DeepEnd = Color(0xFF123F5E)
val SkyText = Color(0xFFD9D2FF)

val sky = Color(0xFF24306E)
val lavender = Color(0xFFE4DCFF)
val lightGray = Color(0xFFD4D4DE)
val navy = Color(0xFF1A2456)

/** The stage behind every screen. */
val stageBrush = Brush.verticalGradient(listOf(DeepStart, DeepMid, DeepEnd))
