/*
 * Shows a question's countdown as a rounded track with a filled bar, with the whole seconds beside
 * it. The caller supplies both the fraction and the seconds, so the bar and the number agree only
 * as far as those two values do.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.teal

/** Time left for the question: a bar filled to [fraction] (1f full .. 0f out of time) and the seconds. */
@Composable
fun TimerBar(fraction: Float, secondsLeft: Int, modifier: Modifier = Modifier) {
    // Red from the point where the time warning is spoken (30% left).
    val fill = if (fraction <= 0.30f) red else teal
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The track takes all the width the seconds text leaves (weight 1f), and its translucent
        // white keeps the empty part visible on a dark screen.
        Box(
            Modifier
                .weight(1f)
                .height(14.dp)
                .clip(RoundedCornerShape(50))
                .background(Color.White.copy(alpha = 0.18f)),
        ) {
            // Fills that share of the track's width; for example, fraction 0.3f covers 30% of it
            // and turns it red, and 0f leaves the track empty.
            Box(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(fraction)
                    .clip(RoundedCornerShape(50))
                    .background(fill),
            )
        }
        Text("$secondsLeft", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black)
    }
}
