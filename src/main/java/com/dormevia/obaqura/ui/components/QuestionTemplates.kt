package com.dormevia.obaqura.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.greenDark
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.redDark

/** One answer option's visual, with its text as the description. */
@Composable
private fun OptionVisual(
    option: Option,
    size: Int,
    modifier: Modifier = Modifier
) {
    // The option's text becomes the visual's description.
    QuestionVisual(option.imageResOrUrl, option.glyph, modifier, size, option.text)
}

/** Green check / red cross reveal mark with a little bounce. */
@Composable
private fun RevealMark(isCorrect: Boolean, visible: Boolean) {
    val tr = rememberInfiniteTransition(label = "mark")
    // Swings the scale from 1 to 1.12 over 620 ms and back, so one full pulse takes 1240 ms and
    // peaks near 64 dp × 1.12 ≈ 72 dp.
    val bounce by tr.animateFloat(
        1f, 1.12f,
        infiniteRepeatable(tween(620), RepeatMode.Reverse), label = "markScale"
    )
    AnimatedVisibility(
        visible = visible,
        enter = scaleIn(spring(dampingRatio = 0.4f, stiffness = 520f))
    ) {
        // Fills the parent so the mark sits centred over it.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .size(64.dp)
                    .scale(if (isCorrect) bounce else 1f)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            if (isCorrect) listOf(green, greenDark) else listOf(red, redDark)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(if (isCorrect) "✔" else "✖", color = Color.White,
                    fontSize = 34.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}
