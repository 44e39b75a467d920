package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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

import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.violetDark
import com.dormevia.obaqura.ui.theme.yellow

@Composable
/**
 * Equation card laid out horizontally.
 */
fun MathTemplate(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds the id of the one option card that currently has focus across the row, or null when
    // none does.
    var focusedId by remember { mutableStateOf<String?>(null) }
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .clip(RoundedCornerShape(30.dp))
                .background(Brush.verticalGradient(listOf(paper, Color(0xFFF7F4FF))))
                .border(5.dp, paper, RoundedCornerShape(30.dp))
                .padding(horizontal = 26.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null equation becomes empty, and splitting an empty string yields one empty token,
            // which renders as an empty box. For example, "3 + 4 =" splits into ["3", "+", "4",
            // "="].
            val tokens = question.equation.orEmpty().trim().split("\\s+".toRegex())
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only single-character tokens from this set are drawn as operators. Both "-" and
                // "−" count. Any other token, such as "12", goes into a number box.
                tokens.forEach { token ->
                    if (token.length == 1 && token in listOf("+", "-", "−", "×", "÷", "=")) {
                        Text(
                            token,
                            color = violetDark,
                            fontSize = 46.sp,
                            fontWeight = FontWeight.Black,
                        )
                    } else {
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(18.dp))
                                .background(Color(0xFFECE6FF))
                                .padding(horizontal = 18.dp, vertical = 4.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Text(
                                token,
                                color = ink,
                                fontSize = 52.sp,
                                fontWeight = FontWeight.Black,
                            )
                        }
                    }
                }
                // This glyph is always appended after the last token, even when the equation is
                // empty.
                Text(
                    "؟",
                    color = yellow,
                    fontSize = 50.sp,
                    fontWeight = FontWeight.Black,
                )
            }
            Box(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                question.options.forEach { option ->
                    val optionId = option.id
                    // Focus loss only clears the shared focus when this card held it.
                    val onFocus = remember(option) {
                        { focused: Boolean ->
                            val currentFocused = focusedId
                            // If the next card gains focus before this one reports losing it, the
                            // loss must leave the newer id in place.
                            focusedId = if (focused) {
                                optionId
                            } else if (currentFocused == optionId) {
                                null
                            } else {
                                currentFocused
                            }
                        }
                    }
                    val isPicked = optionId == selectedId
                    val isCorrectOption = option.isCorrect
                    val focus = rememberCardFocus(onFocus)
                    // The correct-answer check comes first, so a picked correct option gets the
                    // green border rather than red.
                    val border = when {
                        revealed && isCorrectOption -> green
                        revealed && isPicked -> red.copy(alpha = 0.45f)
                        else -> Color(0xFFECE7FF)
                    }
                    // Keyed on onSelect and option so the lambda is rebuilt when either changes
                    // and is otherwise reused.
                    val onClick = remember(onSelect, option) {
                        { onSelect(option.id) }
                    }
                    // Once revealed, clicks are disabled. Every option except the correct one,
                    // including a wrong pick, is dimmed to 0.6 alpha.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(22.dp))
                            .background(if (revealed && isCorrectOption) Color(0xFFF2FFF6) else paper)
                            .border(4.dp, border, RoundedCornerShape(22.dp))
                            .cardFocusVisual(
                                focus,
                                RoundedCornerShape(22.dp),
                                focusedId != null && focusedId != optionId,
                            )
                            .clickable(
                                interactionSource = focus.source,
                                indication = null,
                                enabled = !revealed,
                                onClick = onClick,
                            )
                            .padding(horizontal = 0.dp, vertical = 14.dp)
                            .alpha(if (revealed && !isCorrectOption) 0.6f else 1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                option.text,
                                color = ink,
                                fontSize = 40.sp,
                                fontWeight = FontWeight.Black,
                            )
                            // After reveal, a mark appears only on the correct option and on the
                            // picked one. A correct pick shows only the check.
                            if (revealed && (isCorrectOption || isPicked)) {
                                Text(
                                    if (isCorrectOption) "✔" else "✖",
                                    color = if (isCorrectOption) green else red,
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.Black,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
