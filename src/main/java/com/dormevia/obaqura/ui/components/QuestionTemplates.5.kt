package com.dormevia.obaqura.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.ui.theme.lavender
import com.dormevia.obaqura.ui.theme.lightGray
import com.dormevia.obaqura.ui.theme.navy
import com.dormevia.obaqura.ui.theme.orange
import com.dormevia.obaqura.ui.theme.violet

@Composable
fun AudioGuessTemplate(
    modifier: Modifier = Modifier,
    prompt: String = "🔊 Listen and select the correct region.",
    options: List<Option>,
    selectedId: String?,
    isPlaying: Boolean,
    onPlayClick: () -> Unit,
    onSelect: (String) -> Unit
) {
    // Re-created from selectedId whenever it changes, so the highlighted tile follows the caller's
    // selection. A tap only reports the id through onSelect and changes nothing here until
    // selectedId comes back changed.
    var focusedId by remember(selectedId) { mutableStateOf(selectedId) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = navy),
            elevation = CardDefaults.cardElevation(defaultElevation = 18.dp)
        ) {
            Box {
                // matchParentSize sizes this gradient to the content column without affecting the
                // card's measured size. Being first, it draws behind the content.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            Brush.linearGradient(
                                listOf(
                                    lavender.copy(alpha = .45f),
                                    orange.copy(alpha = .18f),
                                    Color.Transparent
                                )
                            )
                        )
                )

                Column(
                    modifier = Modifier.padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    PromptBubble(prompt = prompt, dark = true)

                    Equalizer(isPlaying)

                    Button(
                        onClick = onPlayClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(58.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = orange,
                            contentColor = Color.White
                        ),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
                    ) {
                        // Only the label depends on isPlaying. The same onPlayClick runs in both
                        // states, so the caller decides whether a tap starts or stops audio.
                        Text(
                            text = if (isPlaying) "⏸ STOP LISTENING" else "🎧 LISTEN TO AUDIO",
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        }

        // Options are laid out two per row in list order. An empty list draws only the audio card.
        options.chunked(2).forEach { rowOptions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                rowOptions.forEach { option ->
                    val selected = focusedId == option.id
                    // weight(1f) gives each tile an equal share of the row after the 12dp gap.
                    Surface(
                        modifier = Modifier
                            .weight(1f)
                            .height(72.dp)
                            .clickable {
                                onSelect(option.id)
                            },
                        shape = RoundedCornerShape(20.dp),
                        color = if (selected) lavender.copy(alpha = .78f) else Color.White.copy(alpha = .82f),
                        border = BorderStroke(
                            if (selected) 3.dp else 1.dp,
                            if (selected) violet else lightGray
                        ),
                        shadowElevation = if (selected) 10.dp else 3.dp
                    ) {
                        Box(
                            modifier = Modifier.padding(14.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Two lines with an ellipsis keep long option text inside the fixed
                            // 72dp tile.
                            Text(
                                text = option.text,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis,
                                fontWeight = FontWeight.Black,
                                color = navy,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // An odd option count leaves one tile in the last row. This spacer takes the other
                // half so that tile keeps half width instead of stretching. For example, 5 options
                // give rows of 2, 2 and 1.
                if (rowOptions.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun Equalizer(active: Boolean, bars: Int = 22) {
    val infinite = rememberInfiniteTransition(label = "eq")

    Row(
        modifier = Modifier.height(46.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        repeat(bars) { index ->
            val target = if (active) 1f else 0.14f
            // Each bar gets a slightly longer cycle so the bars drift out of phase
            val duration = 420 + index * 37

            // With the default 22 bars, cycles run from 420ms at index 0 to 1197ms at index 21
            // (420 + 21 × 37). Reverse mode makes each bar rise and fall instead of jumping back.
            val ratio by infinite.animateFloat(
                initialValue = .18f,
                targetValue = target,
                animationSpec = infiniteRepeatable(
                    animation = tween(duration, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "bar$index"
            )

            // RoundedCornerShape(50) is 50 percent, so each 7dp bar gets fully rounded ends at any
            // height.
            Box(
                modifier = Modifier
                    .width(7.dp)
                    .height(46.dp * ratio)
                    .clip(RoundedCornerShape(50))
                    .background(Brush.verticalGradient(listOf(violet, Color(0xFF12B3A8))))
            )
        }
    }
}
