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
import com.dormevia.obaqura.ui.theme.Green
import com.dormevia.obaqura.ui.theme.Ink
import com.dormevia.obaqura.ui.theme.Paper
import com.dormevia.obaqura.ui.theme.Red
import com.dormevia.obaqura.util.Lang

// Spot-the-difference template: two labelled picture cards above the answer options,
// with focus and selection state for the options.
@Composable
fun SpotDiffTemplate(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Id of the option card that currently has focus, or null when none does; drives the dimming
    // of the other cards.
    var focusedId by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Two images share the remaining vertical space.
        Row(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top  // keep pairs top-aligned, image fills pane
        ) {
            // A comes first, so it sits at the start edge; in a right-to-left layout the Row
            // mirrors and A sits on the right.
            listOf(
                question.pairA to Lang.t("الصورة أ"),
                question.pairB to Lang.t("الصورة ب")
            ).forEach { (emoji, label) ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(20.dp))
                        .background(Paper)
                        .border(4.dp, Paper, RoundedCornerShape(20.dp))
                        .padding(8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The label is passed as null because it is drawn by the chip below, which
                    // comes later in the Box so it stacks above the picture.
                    QuestionVisual(
                        token = emoji,
                        label = null,
                        modifier = Modifier.fillMaxSize(),
                        size = 40
                    )
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .clip(RoundedCornerShape(50))
                            .background(Ink.copy(alpha = 0.72f))
                            .padding(horizontal = 10.dp, vertical = 3.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            label,
                            color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // Answer options fill bottom edge
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            question.options.forEach { opt ->
                val cardFocus = rememberCardFocus { on ->
                    focusedId = if (on) opt.id else if (focusedId == opt.id) null else focusedId
                }
                // A null selectedId matches no option, so nothing counts as selected.
                val isSelected = opt.id == selectedId
                val isCorrect = opt.isCorrect
                val bg = when {
                    revealed && isCorrect -> Color(0xFFF2FFF6)
                    else -> Paper
                }
                // Before reveal the border ignores selection. After reveal the correct option
                // turns green, a wrong chosen option turns faint red, and the rest keep the
                // neutral border.
                val border =
                    if (revealed) {
                        if (isCorrect) Green
                        else if (isSelected) Red.copy(alpha = 0.40f)
                        else Color(0xFFECE7FF)
                    } else Color(0xFFECE7FF)

                // While any option has focus, every other option is dimmed; with focusedId null
                // none are. Clicks stop once the answer is revealed, so the choice cannot change
                // afterwards.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(18.dp))
                        .background(bg)
                        .border(3.dp, border, RoundedCornerShape(18.dp))
                        .cardFocusVisual(
                            focus = cardFocus,
                            shape = RoundedCornerShape(18.dp),
                            dimmed = focusedId != null && focusedId != opt.id
                        )
                        .clickable(
                            interactionSource = cardFocus.source,
                            indication = null,
                            enabled = !revealed
                        ) { onSelect(opt.id) }
                        .padding(vertical = 12.dp)
                        .alpha(if (revealed && !isCorrect) 0.6f else 1f),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(opt.text, color = Ink, fontSize = 18.sp, fontWeight = FontWeight.Black)
                        // After reveal only the correct option and the chosen one get a mark. A
                        // correct choice shows just the tick, and unchosen wrong options show
                        // none.
                        if (revealed && (isCorrect || isSelected)) {
                            Text(
                                if (isCorrect) "✔" else "✖",
                                color = if (isCorrect) Green else Red,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
            }
        }
    }
}
