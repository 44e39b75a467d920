/*
 * Wraps content in Material3 with a light colour scheme built from the app's palette. The scheme
 * maps violet, teal and yellow to the primary, secondary and tertiary roles, and the theme also
 * sets the app's own typography.
 */
package com.dormevia.obaqura.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/** Material3 with the app's colours and [ObaquraTypography]. */
@Composable
fun ObaQuraTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Violet,
            secondary = Teal,
            tertiary = Yellow,
            background = DeepStart,
            surface = Paper,
            onSurface = Ink,
            error = Red,
        ),
        typography = ObaquraTypography,
        content = content,
    )
}
