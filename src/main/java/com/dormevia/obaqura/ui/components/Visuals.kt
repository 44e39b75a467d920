package com.dormevia.obaqura.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Draws a question's visual: an image when [model] resolves to one,
 * otherwise the emoji [glyph] as text (the placeholder/fallback). [model] is a
 * drawable resource name or a URI containing "://"; both are rendered via Coil.
 */
@Composable
fun QuestionVisual(
    model: String?,
    glyph: String?,
    modifier: Modifier = Modifier,
    fallbackFontSize: Int = 72,
    contentDescription: String? = null,
) {
    val context = LocalContext.current
    // Keyed on model only, so the drawable lookup reruns when model changes, not on every
    // recomposition.
    val resolved: Any? = remember(model) {
        when {
            model.isNullOrBlank() -> null
            // Anything with "://" goes to Coil unchecked, so it shows the image branch even if
            // loading later fails.
            model.contains("://") -> model // URL / file URI — let Coil fetch it.
            else -> context.resources.getIdentifier(model, "drawable", context.packageName)
                .takeIf { it != 0 }
        }
    }
    // Text shows only when model is blank or no drawable has that name, because getIdentifier
    // returns 0 and that becomes null.
    if (resolved != null) {
        AsyncImage(
            model = resolved,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // Line height is 4sp above the font size, e.g. 72 gives 76sp, so the glyph is not clipped.
        Text(
            text = glyph ?: "❓",
            modifier = modifier,
            fontSize = fallbackFontSize.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            lineHeight = (fallbackFontSize + 4).sp,
        )
    }
}
