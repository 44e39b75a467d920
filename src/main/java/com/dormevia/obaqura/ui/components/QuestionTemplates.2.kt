package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red

// Multi-image choice template: a row of option cards that reveal correct and chosen answers.
@Composable
fun MultiImageChoice(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Id of the card that currently holds focus; the other cards are drawn dimmed while one is focused.
    var focusedOptionId by remember { mutableStateOf<String?>(null) }

    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        question.options.forEach { opt ->
            val focus = rememberCardFocus {
                // Gaining focus claims the slot for this card; losing it clears the slot only if
                // this card still holds it, so a blur arriving after the next card's focus does
                // not wipe that card's id.
                focusedOptionId = if (it) opt.id else focusedOptionId.takeUnless { _ -> it == false && focusedOptionId == opt.id }
            }
            val isSelected = opt.id == selectedId
            val isCorrect = opt.isCorrect
            // With no card focused, none is dimmed.
            val isOtherFocused = focusedOptionId != null && focusedOptionId != opt.id
            val showCorrect = revealed && isCorrect
            val showWrongSel = revealed && isSelected && !isCorrect

            val borderColor = when {
                showCorrect -> green
                showWrongSel -> red.copy(alpha = 0.5f)
                else -> Color.Transparent
            }
            val bg = when {
                showCorrect -> Color(0xFFF2FFF6)
                else -> paper
            }
            // After reveal every card that is not correct fades, the wrong selection included; its
            // red border is what still marks it.
            val cardAlpha = if (revealed && !isCorrect) 0.55f else 1f

            // alpha comes last, so only the inner content fades; background, border and focus
            // visual are drawn before it at full strength. Clicks stop once revealed, so the
            // answer cannot change, and the shared interaction source drives cardFocusVisual in
            // place of the default ripple.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(24.dp))
                    .background(bg)
                    .border(4.dp, borderColor, RoundedCornerShape(24.dp))
                    .cardFocusVisual(focus, RoundedCornerShape(24.dp), isOtherFocused)
                    .clickable(
                        interactionSource = focus.source,
                        indication = null,
                        enabled = !revealed
                    ) { onSelect(opt.id) }
                    .padding(12.dp)
                    .alpha(cardAlpha),
                contentAlignment = Alignment.Center
            ) {
                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    // The weighted image takes the height left over, so the label below keeps its
                    // space.
                    OptionVisual(opt, size = 88, modifier = Modifier.weight(1f).fillMaxWidth())
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFFF4F1FF))
                            .padding(horizontal = 16.dp, vertical = 5.dp)
                    ) {
                        Text(opt.text, color = ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    }
                }
                // The mark appears on the correct card and on the chosen one, never on an unchosen
                // wrong card.
                RevealMark(isCorrect = isCorrect, visible = revealed && (isCorrect || isSelected))
            }
        }
    }
}
