package com.dormevia.obaqura.ui.theme

// The lower-case names the screens import for the colours of Color.kt (a file of their own, as
// Kotlin gives `teal` and `Teal` the same JVM getter within one file).
val teal = Teal
val tealDark = TealDark
val violet = Violet
val violetDark = VioletDark
val yellow = Yellow
val orange = Orange
val green = Green
val greenDark = GreenDark
val red = Red
val redDark = RedDark
val ink = Ink
val inkSoft = InkSoft
val paper = Paper
val skyText = SkyText
