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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.ui.theme.ObaQuraTheme
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.sky
import com.dormevia.obaqura.ui.theme.skyText
import com.dormevia.obaqura.util.Lang

/**
 * Renders the appropriate interactive template for a question, given the shared prompt +
 * options. [revealed] switches every option to its correct/wrong feedback state; [selectedId]
 * marks what the player chose. Tapping calls [onSelect] (ignored once revealed).
 *
 * Every template shares the contract: (question, revealed, selectedId, onSelect).
 */
@Composable
fun QuestionTemplate(
    templateId: String,
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the choice grid takes this flag. Every other template derives interactivity from
    // revealed itself.
    val interactive = !revealed
    when (templateId) {
        Tpl.SPLIT_IMAGE ->
            SplitImageTemplate(question, revealed, selectedId, onSelect, modifier)
        // Both reveal ids share one template and differ only in the integer passed, 3 or 4.
        Tpl.REVEAL_3X3 ->
            RevealTemplate(question, revealed, selectedId, onSelect, 3, modifier)
        Tpl.REVEAL_4X4 ->
            RevealTemplate(question, revealed, selectedId, onSelect, 4, modifier)
        Tpl.COUNT_POP ->
            CountPopTemplate(question, revealed, selectedId, onSelect, modifier)
        Tpl.AUDIO_GUESS ->
            AudioGuessTemplate(question, revealed, selectedId, onSelect, modifier)
        Tpl.COLOR_CODE ->
            ColorCodeTemplate(question, revealed, selectedId, onSelect, modifier)
        Tpl.HOT_SHAPE ->
            HotShapeTemplate(question, revealed, selectedId, onSelect, modifier)
        else -> // choice_grid and the safe fallback for any unknown id
            ChoiceGridTemplate(question, revealed, selectedId, onSelect, interactive, modifier)
    }
}

// ───────────────────────── Shared building blocks ─────────────────────────

/** What an option renders: a bundled image, an emoji, or (fallback) a text swatch. */
@Composable
private fun OptionVisual(option: Option, size: Int, modifier: Modifier = Modifier) {
    BoxWithConstraintsCentered(modifier) {
        when {
            option.imageAsset != null -> ArtImage(assetName = option.imageAsset)
            // An image asset wins over an icon. Otherwise the first character of the text is used,
            // and empty text gives an empty tile. Font size scales with the tile: at size 74 an
            // icon gets 42.92sp and a text letter 37sp.
            option.icon != null -> EmojiTile(option.icon, size = size.dp, fontSizeSp = (size * 0.58f))
            else -> EmojiTile(option.text.take(1), size = size.dp, fontSizeSp = (size * 0.5f))
        }
    }
}

/** + / ✗ overlay for an option after reveal. */
@Composable
private fun RevealMark(isCorrect: Boolean, visible: Boolean) {
    // Before reveal no overlay is composed at all, so nothing sits over the card.
    if (!visible) return
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The badge hangs 6dp below the content's bottom edge. The card's 12dp padding keeps it
        // inside the card's clip.
        Text(
            text = if (isCorrect) "+" else "✗",
            modifier = Modifier
                .offset(y = 6.dp)
                .size(26.dp)
                .clip(CircleShape)
                .background(if (isCorrect) green else red, CircleShape),
            color = paper,
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

// ───────────────────────── Audio guess (listen & tap) ─────────────────────────

/** Listen and tap the match — an audio puzzle, so the prompt is an equalizer, not text. */
@Composable
fun AudioGuessTemplate(
    question: Question,
    revealed: Boolean,
    selectedId: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Id of the option card that currently holds focus, if any.
    var focusedId by remember { mutableStateOf<String?>(null) }
    // fillMaxSize needs a bounded height from the caller, as the preview gives with 170dp.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The row's weight takes whatever height is left after the equalizer and status text. The
        // 8dp spacing applies between all three.
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A card that gains focus takes focusedId. A card that loses focus clears it only if
            // it still holds it, so a late loss event never erases focus another card has just
            // taken.
            question.options.forEach { opt ->
                val card = rememberCardFocus { on ->
                    focusedId = if (on) opt.id else if (focusedId == opt.id) null else focusedId
                }
                val chosen = opt.id == selectedId
                val correct = opt.isCorrect
                // Order matters here. Clip comes before background and border so both follow the
                // 24dp corners. Clickable comes before padding so the padded area is tappable too.
                // With enabled tied to !revealed, taps stop once feedback is shown.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(24.dp))
                        .background(if (revealed && correct) Color(0xFFF2FFF6) else paper)
                        .border(
                            4.dp,
                            when { revealed && correct -> green; revealed && chosen -> red.copy(0.5f); else -> Color.Transparent },
                            RoundedCornerShape(24.dp),
                        )
                        .cardFocusVisual(card, RoundedCornerShape(24.dp), focusedId != null && focusedId != opt.id)
                        .clickable(
                            interactionSource = card.source,
                            indication = null,
                            enabled = !revealed,
                        ) { onSelect(opt.id) }
                        .padding(12.dp)
                        .alpha(if (revealed && !correct) 0.6f else 1f),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The visual is drawn at size 74 inside a 92dp box, leaving a margin
                        // around the emoji.
                        OptionVisual(opt, 74, Modifier.size(92.dp))
                        Text(
                            opt.text,
                            modifier = Modifier.padding(top = 6.dp).clip(RoundedCornerShape(50))
                                .background(Color(0xFFF4F1FF)).padding(horizontal = 14.dp, vertical = 4.dp),
                            color = ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    // After reveal, the correct option always gets a badge, and a wrong option
                    // gets one only if it was chosen. Unchosen wrong options are just dimmed to
                    // 0.6.
                    RevealMark(correct, revealed && (correct || chosen))
                }
            }
        }
        // The listening prompt.
        Equalizer(active = !revealed)
        // The status line follows revealed, so it changes at the same moment the equalizer stops.
        Text(
            Lang.t(if (revealed) "توقّف الصوت" else "الصوت يعمل… أنصت جيدًا"),
            color = skyText, fontSize = 12.sp, fontWeight = FontWeight.Bold,
        )
    }
}

private data class PopFrag(val id: String, val left: Float, val top: Float, val size: Int)

internal const val POP_SYM = "`POP"

@Preview(showBackground = true)
@Composable
private fun QuestionTemplatesPreview() {
    ObaQuraTheme {
        Column(modifier = Modifier.background(sky).padding(8.dp)) {
            EmojiOption("🍎")
            // Shows the unrevealed state: no selection, no badges, equalizer active.
            AudioGuessTemplate(
                question = Question(
                    id = "p",
                    category = "t",
                    description = "اضغط على الخيار الأكبر",
                    options = listOf(
                        Option("a", "التفاحة", isCorrect = true, icon = "🍎"),
                        Option("b", "الكرة", isCorrect = false, icon = "⚽"),
                    ),
                ),
                revealed = false,
                selectedId = null,
                onSelect = {},
                modifier = Modifier.height(170.dp),
            )
        }
    }
}
