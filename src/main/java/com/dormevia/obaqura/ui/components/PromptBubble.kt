/*
 * Draws a question's prompt as full-width bold text on a rounded background, with the colours
 * chosen by one flag: translucent white behind white text on a dark card, or the theme's paper
 * behind ink text otherwise.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper

/** A rounded speech bubble holding the prompt; [dark] for a dark card behind it. */
@Composable
fun PromptBubble(prompt: String, dark: Boolean) {
    // The clip comes before the background so the fill takes the rounded shape, and the padding
    // comes after both so the text sits inset inside the coloured area.
    Text(
        text = prompt,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(if (dark) Color.White.copy(alpha = 0.14f) else paper)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        color = if (dark) Color.White else ink,
        fontSize = 18.sp,
        fontWeight = FontWeight.Black,
    )
}
