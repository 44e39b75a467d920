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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.violetDark
import com.dormevia.obaqura.ui.theme.yellow
import com.dormevia.obaqura.util.Lang

/** Detective mode: a clue strip above the answer cards. */
@Composable
fun DetectiveTemplate(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tracks which card has focus so the other cards can be dimmed.
    var focusedId by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // صورة تلميح
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                .background(Color.White.copy(alpha = 0.10f))
                .border(1.dp, Color.White.copy(alpha = 0.22f), RoundedCornerShape(18.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            QuestionVisual(
                question.clueMediaUrl, question.clueGlyph,
                Modifier.size(46.dp).clip(RoundedCornerShape(12.dp)).background(paper).padding(3.dp), 26,
            )
            Box(
                modifier = Modifier.clip(RoundedCornerShape(50)).background(yellow).padding(horizontal = 12.dp, vertical = 3.dp),
            ) {
                Text(Lang.t("دليل"), color = Color(0xFF3A1D00), fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
            // Falls back to the caption, then to an empty string when both are null. The weight
            // gives the text whatever width the visual and tag leave.
            Text(
                text = question.clueText ?: question.clueCaption ?: "",
                color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
        }

        // Takes all height left below the clue strip, and each card gets an equal share of the
        // width.
        Row(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            question.options.forEach { option ->
                val focus = rememberCardFocus { f ->
                    focusedId = when {
                        f -> option.id
                        focusedId == option.id -> null
                        else -> focusedId
                    }
                }
                val picked = option.id == selectedId
                val correctOpt = option.isCorrect
                val shape = RoundedCornerShape(24.dp)
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(shape)
                        .background(if (revealed && correctOpt) Color(0xFFF2FFF6) else paper)
                        .border(4.dp, when {
                            // Correct takes priority, so a correct pick shows green. Only a wrong
                            // pick gets the faded red border.
                            revealed && correctOpt -> green
                            revealed && picked -> red.copy(alpha = 0.5f)
                            else -> Color.Transparent
                        }, shape)
                        .cardFocusVisual(focus, shape, focusedId != null && focusedId != option.id)
                        .clickable(interactionSource = focus.source, indication = null, enabled = !revealed) { onSelect(option.id) }
                        .padding(10.dp)
                        .alpha(if (revealed && !correctOpt) 0.6f else 1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        // The visual fills the card height left after the name and trait labels.
                        OptionVisual(
                            option,
                            size = 80,
                            modifier = Modifier.weight(1f).fillMaxWidth(),
                        )
                        Text(
                            option.text,
                            color = ink, fontSize = 16.sp, fontWeight = FontWeight.Black,
                            modifier = Modifier.padding(top = 4.dp).clip(RoundedCornerShape(50))
                                .background(Color(0xFFF4F1FF))
                                .padding(horizontal = 14.dp, vertical = 3.dp),
                        )
                        option.trait?.let { trait ->
                            Text(
                                trait,
                                color = violetDark, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(top = 4.dp).clip(RoundedCornerShape(50))
                                    .background(Color(0xFFEFEAFF))
                                    .padding(horizontal = 10.dp, vertical = 3.dp),
                            )
                        }
                    }
                    // After reveal the mark appears on the correct option and on the picked one,
                    // so an unpicked wrong option gets no mark.
                    RevealMark(isCorrect = correctOpt, visible = revealed && (correctOpt || picked))
                }
            }
        }
    }
}
