/*
 * Lays out a quiz question as a two-pane row: a clue panel first, showing a media item or glyph
 * with an optional caption, and then a column of tappable answer cards. The caller owns both the
 * selection and the reveal flag. Tapping a card passes its option id to onSelect. Once revealed is
 * true, taps are switched off and the cards recolor to mark the correct answer and any wrong pick.
 * The only local state is which card currently has focus. Every card reads it, so the cards
 * without focus can be drawn differently.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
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
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.greenDark
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.violet
import com.dormevia.obaqura.ui.theme.violetDark

@Composable
fun ClueTextChoices(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This holds the id of the option card that currently has focus, or null when none does. It is
    // shared by all cards so each can tell whether some other card holds focus.
    var focusedId by remember { mutableStateOf<String?>(null) }

    // تكبير الدليل إلى 240% قبل الكشف إذا لم يكن له رابط وسائط، ثم العودة إلى 100%
    val zoom by animateFloatAsState(
        targetValue = if (!revealed && question.clueMediaUrl.isNullOrBlank()) 2.4f else 1.0f,
        animationSpec = tween(800),
        label = "clueZoom",
    )

    val letters = listOf("\u0623", "\u0628", "\u062c", "\u062f")

    // The 0.85 and 1.15 weights split the row's free width between the clue panel and the options
    // column.
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // لوحة الدليل
        Box(
            modifier = Modifier
                .weight(0.85f)
                .fillMaxHeight()
                .clip(RoundedCornerShape(28.dp))
                .background(Brush.linearGradient(listOf(paper, Color(0xFFE8F7F6))))
                .border(5.dp, paper, RoundedCornerShape(28.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The Box's clip trims the scaled clue. Scale changes only drawing, not layout size,
            // so a 2.4x clue would otherwise spill outside the rounded panel.
            Column(
                modifier = Modifier.fillMaxSize().padding(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                QuestionVisual(
                    question.clueMediaUrl,
                    question.clueGlyph,
                    Modifier.weight(1f).fillMaxWidth().scale(zoom),
                    120,
                )
                // The caption pill is drawn only when the question has a non-null caption.
                question.clueCaption?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .clip(RoundedCornerShape(50))
                            .background(ink.copy(alpha = 0.72f))
                            .padding(horizontal = 14.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // قائمة الخيارات
        Column(
            modifier = Modifier.weight(1.15f).fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
        ) {
            // The callback is remembered per option so each card keeps a stable lambda across
            // recompositions. Gaining focus always claims focusedId. Losing focus clears it only
            // if this card still owns it. For example, if focus moves from A to B and B's gain
            // arrives first, A's late loss sees focusedId equal to B and leaves it alone.
            question.options.forEachIndexed { index, option ->
                val cardFocus = rememberCardFocus(
                    remember(option) {
                        { on: Boolean ->
                            focusedId = if (on) option.id else if (focusedId == option.id) null else focusedId
                        }
                    }
                )
                // A null selectedId means no card is chosen, so no chosen-wrong styling can
                // appear.
                val isChosen = option.id == selectedId
                val isCorrect = option.isCorrect
                // The correct answer takes precedence: a revealed card that is both chosen and
                // correct gets the green border, not the red one. A chosen wrong card gets faint
                // red, and every other card keeps the neutral border, before and after reveal.
                val borderColor = if (revealed && isCorrect) {
                    green
                } else if (revealed && isChosen) {
                    red.copy(alpha = 0.4f)
                } else {
                    Color(0xFFECE7FF)
                }

                // The clickable shares cardFocus.source, so press and focus interactions reach the
                // focus visuals instead of a ripple. It sits before the inner padding, so the
                // whole card is tappable. Alpha comes last, so on reveal only the content of wrong
                // cards fades to 60%; their background and border stay opaque.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(if (revealed && isCorrect) Color(0xFFF2FFF6) else paper)
                        .border(3.dp, borderColor, RoundedCornerShape(18.dp))
                        .cardFocusVisual(
                            cardFocus,
                            RoundedCornerShape(18.dp),
                            focusedId != null && focusedId != option.id,
                        )
                        .clickable(
                            interactionSource = cardFocus.source,
                            indication = null,
                            enabled = !revealed,
                        ) { onSelect(option.id) }
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .alpha(if (revealed && !isCorrect) 0.6f else 1.0f),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The badge gradient switches to green only for the correct card after reveal.
                    // Before reveal, every badge uses the violet pair.
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(12.dp))
                            .background(
                                Brush.linearGradient(
                                    if (revealed && isCorrect) {
                                        listOf(Color(0xFF4ADE80), greenDark)
                                    } else {
                                        listOf(violet, violetDark)
                                    }
                                )
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The list holds four labels. A fifth or later option falls back to the
                        // bullet instead of indexing past the end.
                        Text(
                            text = if (index >= 0 && index < letters.size) letters[index] else "\u2022",
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Black,
                        )
                    }
                    // Weight 1 lets the answer text take the space left between the badge and the
                    // trailing mark.
                    Text(
                        text = option.text,
                        modifier = Modifier.weight(1f),
                        color = ink,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    // After reveal, only the correct card and a wrongly chosen card get a trailing
                    // mark, each with its own symbol and color. Unchosen wrong cards get none.
                    if (revealed && (isCorrect || isChosen)) {
                        Text(
                            text = if (isCorrect) "\u2714" else "\u2716",
                            color = if (isCorrect) green else red,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Black,
                        )
                    }
                }
            }
        }
    }
}
