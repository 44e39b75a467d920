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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.greenDark
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.redDark
import com.dormevia.obaqura.util.Lang

// True/false question: a clue panel beside a column of answer cards, each card
// marked once the answer is revealed.

@Composable
fun TrueFalseTemplate(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the id of the card that has focus; null means no card has it and none are dimmed.
    var focusedId by remember { mutableStateOf<String?>(null) }
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The clue panel beside the answer cards.
        Box(
            modifier = Modifier
                .weight(0.9f)
                .fillMaxHeight()
                .clip(RoundedCornerShape(28.dp))
                .background(Brush.linearGradient(listOf(paper, Color(0xFFEFE9FF))))
                .border(4.dp, paper, RoundedCornerShape(28.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.fillMaxSize().padding(14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Weight 1f lets the visual take whatever height the caption leaves.
                QuestionVisual(
                    mediaUrl = question.clueMediaUrl,
                    glyphName = question.clueGlyph,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    imageSize = 96,
                )
                // A written clue under the image, when the question has one.
                question.clueCaption?.let {
                    Text(
                        text = it,
                        modifier = Modifier.padding(top = 6.dp),
                        color = inkSoft,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // Weights 0.9 and 1.1 sum to 2, so after the 20.dp gap the clue panel gets 45% of the row
        // width and the cards get 55%.
        Column(
            modifier = Modifier.weight(1.1f).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            question.options.forEach { option ->
                // Tracks which card holds focus so the other cards can dim.
                val onFocusChange = remember(option) {
                    { hasFocus: Boolean ->
                        focusedId = when {
                            hasFocus -> option.id
                            // A card losing focus clears the id only if it still owns it, so a
                            // late blur from the old card does not wipe focus the next card has
                            // already taken.
                            focusedId == option.id -> null
                            else -> focusedId
                        }
                    }
                }
                // The same interaction source drives both the focus visual and the click below, so
                // they track one state.
                val cardFocus = rememberCardFocus(onFocusChange)
                // Colour and glyph come from the option text, not from isCorrect. The trimmed text
                // must equal what Lang.t gives for this key, and any other text gets the red cross
                // styling.
                val isTrue = option.text.trim() == Lang.t("صح")
                // With no selection yet, selectedId is null and no card counts as chosen.
                val chosen = option.id == selectedId
                val isCorrect = option.isCorrect
                val gradient = if (isTrue)
                    Brush.verticalGradient(listOf(Color(0xFF4ADE80), green, greenDark))
                else
                    Brush.verticalGradient(listOf(Color(0xFFFF7B7B), red, redDark))

                // After reveal, clicks are disabled so the answer cannot change. The correct card
                // gets a 5.dp border and the others fade to 60% alpha.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(24.dp))
                        .background(gradient)
                        .border(
                            if (revealed && isCorrect) 5.dp else 0.dp,
                            if (revealed && isCorrect) paper else Color.Transparent,
                            RoundedCornerShape(24.dp)
                        )
                        .cardFocusVisual(
                            cardFocus,
                            shape = RoundedCornerShape(24.dp),
                            dimmed = focusedId != null && focusedId != option.id,
                        )
                        .clickable(
                            interactionSource = cardFocus.source,
                            indication = null,
                            enabled = !revealed,
                            onClick = { onSelect(option.id) },
                        )
                        .alpha(if (revealed && !isCorrect) 0.6f else 1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Check or cross glyph beside the answer word.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The tick or cross only marks the true or false card. Whether the answer
                        // was right is shown by RevealMark.
                        Text(
                            text = if (isTrue) "✔" else "✘",
                            color = Color.White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Black,
                        )
                        Text(
                            text = option.text,
                            color = Color.White,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Black,
                        )
                    }
                    // Verdict mark, shown on reveal for the correct card and the chosen one.
                    RevealMark(
                        isCorrect = isCorrect,
                        visible = revealed && (isCorrect || chosen),
                    )
                }
            }
        }
    }
}
