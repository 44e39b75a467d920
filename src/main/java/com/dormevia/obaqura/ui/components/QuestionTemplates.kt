/*
 * Renders the quiz's answer screens in Jetpack Compose: multi-image choice, true/false, two
 * audio-guess layouts, detective, spot-the-difference and math. It also provides a feedback banner
 * and shared reveal-mark and equalizer helpers. Each Question-based template takes a question, a
 * revealed flag, the caller's selected option id and an onSelect callback. It keeps its own
 * focused-card id, and while not revealed a tap calls onSelect with the option id. Once the caller
 * sets revealed, taps stop and the correct card and the chosen card are recoloured.
 * rememberCardFocus supplies each card's interaction source, and cardFocusVisual receives a dimmed
 * flag that is true when another card holds focus.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dormevia.obaqura.model.Option
import com.dormevia.obaqura.model.Question
import com.dormevia.obaqura.model.QuestionType
import com.dormevia.obaqura.ui.theme.Green
import com.dormevia.obaqura.ui.theme.Ink
import com.dormevia.obaqura.ui.theme.ObaQuraTheme
import com.dormevia.obaqura.ui.theme.Paper
import com.dormevia.obaqura.ui.theme.Red
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.greenDark
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.ui.theme.lavender
import com.dormevia.obaqura.ui.theme.lightGray
import com.dormevia.obaqura.ui.theme.navy
import com.dormevia.obaqura.ui.theme.orange
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.redDark
import com.dormevia.obaqura.ui.theme.sky
import com.dormevia.obaqura.ui.theme.skyText
import com.dormevia.obaqura.ui.theme.teal
import com.dormevia.obaqura.ui.theme.violet
import com.dormevia.obaqura.ui.theme.violetDark
import com.dormevia.obaqura.ui.theme.yellow
import com.dormevia.obaqura.util.Lang

/** One answer option's visual, with its text as the description. */
@Composable
private fun OptionVisual(
    option: Option,
    size: Int,
    modifier: Modifier = Modifier
) {
    // The option's image source and glyph are forwarded, and size is passed through unchanged. The
    // option text becomes the content description. Callers here pass sizes of 88, 74 and 80
    // depending on the template.
    QuestionVisual(option.imageResOrUrl, option.glyph, modifier, size, option.text)
}

/** Green check / red cross reveal mark with a little bounce. */
@Composable
private fun RevealMark(isCorrect: Boolean, visible: Boolean) {
    // The transition is created whether or not the mark is visible or correct. Only a correct mark
    // reads the animated value, so a wrong mark stays at scale 1.
    val tr = rememberInfiniteTransition(label = "mark")
    // Scale swings from 1 to 1.12 over 620 ms and back again without end, giving one full pulse
    // about every 1.24 s.
    val bounce by tr.animateFloat(
        1f, 1.12f,
        infiniteRepeatable(tween(620), RepeatMode.Reverse), label = "markScale"
    )
    // The mark pops in with an under-damped spring (damping 0.4), so it overshoots before it
    // settles. Every caller passes revealed && (correct || chosen), so only the correct card and
    // the card the player picked get a mark.
    AnimatedVisibility(
        visible = visible,
        enter = scaleIn(spring(dampingRatio = 0.4f, stiffness = 520f))
    ) {
        // This box fills the card it sits in, so the 64 dp disc is centred over the card's content
        // rather than placed beside it.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .size(64.dp)
                    .scale(if (isCorrect) bounce else 1f)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            if (isCorrect) listOf(green, greenDark) else listOf(red, redDark)
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The glyph is white on the green or red gradient disc, matching the isCorrect
                // choice made for the gradient above.
                Text(if (isCorrect) "✔" else "✖", color = Color.White,
                    fontSize = 34.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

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

    // Each option gets an equal-width, full-height card. With three options, each card takes a
    // third of the width left after two 16 dp gaps.
    Row(
        modifier = modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        question.options.forEach { opt ->
            val focus = rememberCardFocus {
                // Gaining focus claims the shared id. Losing focus clears the id only when this
                // card held it, through takeUnless. Example: A is focused and focus moves to B. If
                // B's gain arrives first, the id becomes B and A's later loss leaves B alone. If
                // A's loss arrives first, the id goes null and B's gain then sets B.
                focusedOptionId = if (it) opt.id else focusedOptionId.takeUnless { _ -> it == false && focusedOptionId == opt.id }
            }
            // Selection is owned by the caller; this card only compares its own id against it.
            val isSelected = opt.id == selectedId
            val isCorrect = opt.isCorrect
            // A card is dimmed only while some other card holds focus. With no focused card, no
            // card is dimmed.
            val isOtherFocused = focusedOptionId != null && focusedOptionId != opt.id
            val showCorrect = revealed && isCorrect
            // Only a chosen wrong card gets the faded red border. An unchosen wrong card stays
            // borderless even after reveal.
            val showWrongSel = revealed && isSelected && !isCorrect

            // The correct case is checked first, so a chosen correct card shows green rather than
            // red.
            val borderColor = when {
                showCorrect -> green
                showWrongSel -> red.copy(alpha = 0.5f)
                else -> Color.Transparent
            }
            val bg = when {
                // A pale green fill marks the correct card once the answer is revealed. Every
                // other card keeps the paper fill.
                showCorrect -> Color(0xFFF2FFF6)
                else -> paper
            }
            // After reveal every incorrect card, chosen or not, drops to 55% opacity. Before
            // reveal all cards are fully opaque.
            val cardAlpha = if (revealed && !isCorrect) 0.55f else 1f

            // Modifier order matters here. Clip comes before background and border so both follow
            // the 24 dp corners. Clickable comes before padding, so the whole card including its
            // padding is the tap target. Alpha comes last, so it fades the card's content but not
            // the background and border drawn earlier in the chain. A null indication means taps
            // draw no ripple.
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
                    // The visual takes the column's free height and the label chip below keeps its
                    // natural height, so long cards grow the image, not the chip.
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
                // The mark is declared after the column inside the same Box, so it is drawn on top
                // of the card content.
                RevealMark(isCorrect = isCorrect, visible = revealed && (isCorrect || isSelected))
            }
        }
    }
}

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
    // This is the shared focused-card id. It is written only by each answer card's focus callback
    // below and read to dim the other cards.
    var focusedId by remember { mutableStateOf<String?>(null) }
    // The clue panel takes 0.9 of the weight and the answer column 1.1. The answers therefore get
    // 55% of the width left after the 20 dp gap.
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
            // The column is top-aligned, so the caption sits directly under the visual instead of
            // floating at the panel's centre.
            Column(
                modifier = Modifier.fillMaxSize().padding(14.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The visual takes all height the caption leaves free. With no caption, it fills
                // the whole padded panel.
                QuestionVisual(
                    model = question.clueMediaUrl,
                    glyph = question.clueGlyph,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    fallbackFontSize = 96,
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

        // Answer cards share the column's height equally; two options give two halves separated by
        // one 16 dp gap.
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
                            // Gaining focus claims the id. Losing it releases the id only when
                            // this card held it; otherwise another card's id is kept.
                            hasFocus -> option.id
                            focusedId == option.id -> null
                            else -> focusedId
                        }
                    }
                }
                // The callback is remembered per option but reads focusedId when it is invoked, so
                // it always sees the current value.
                val cardFocus = rememberCardFocus(onFocusChange)
                // A card's colour and glyph come from its text, not from correctness. If the
                // trimmed text equals the translated true label, the card is green with a check;
                // any other text is red with a cross. Correctness drives only the reveal border,
                // the fading and the verdict mark.
                val isTrue = option.text.trim() == Lang.t("صح")
                val chosen = option.id == selectedId
                val isCorrect = option.isCorrect
                val gradient = if (isTrue)
                    Brush.verticalGradient(listOf(Color(0xFF4ADE80), green, greenDark))
                else
                    Brush.verticalGradient(listOf(Color(0xFFFF7B7B), red, redDark))

                // On reveal, the correct card gets a 5 dp paper outline over its gradient. Every
                // other card has a zero-width transparent border, so only the correct one is
                // outlined.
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
                        // The glyph and the answer word share the white 32 sp black-weight style,
                        // so they read as one label on the gradient.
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
    // The option row takes all height left over after the equalizer and the status line, which
    // keep their natural sizes.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The focus rule matches the other templates: a gain claims the shared id, and a loss
            // clears it only when this card held it.
            question.options.forEach { opt ->
                val card = rememberCardFocus { on ->
                    focusedId = if (on) opt.id else if (focusedId == opt.id) null else focusedId
                }
                val chosen = opt.id == selectedId
                val correct = opt.isCorrect
                // The styling mirrors the multi-image cards, except wrong cards fade to 60%.
                // Correctness is checked first in the border choice, so a chosen correct card
                // stays green and only a chosen wrong card turns faded red.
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
                        // The visual has a fixed 92 dp size and is not weighted, so the row's
                        // height, not the image, sets how tall the card is.
                        OptionVisual(opt, 74, Modifier.size(92.dp))
                        Text(
                            opt.text,
                            modifier = Modifier.padding(top = 6.dp).clip(RoundedCornerShape(50))
                                .background(Color(0xFFF4F1FF)).padding(horizontal = 14.dp, vertical = 4.dp),
                            color = ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    // The arguments are positional: the first is isCorrect and the second is
                    // visibility, matching the rule used by the other templates.
                    RevealMark(correct, revealed && (correct || chosen))
                }
            }
        }
        // The listening prompt.
        Equalizer(active = !revealed)
        // The status text follows the reveal: the listening text before it and the stopped text
        // after it. The equalizer above switches to its small inactive bars at the same moment.
        Text(
            Lang.t(if (revealed) "توقّف الصوت" else "الصوت يعمل… أنصت جيدًا"),
            color = skyText, fontSize = 12.sp, fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * This design-time preview draws, on the sky background, one standalone option visual above an
 * unrevealed, unselected two-option audio guess that is 170 dp high.
 */
@Preview(showBackground = true)
@Composable
private fun QuestionTemplatesPreview() {
    ObaQuraTheme {
        Column(modifier = Modifier.background(sky).padding(8.dp)) {
            OptionVisual(Option("a", "التفاحة", glyph = "🍎"), 74)
            // The Question sets only id, type, title and the options this template reads. Every
            // other field takes its default.
            AudioGuessTemplate(
                question = Question(
                    id = 1,
                    type = QuestionType.AUDIO_GUESS,
                    title = "اضغط على الخيار الأكبر",
                    options = listOf(
                        Option("a", "التفاحة", glyph = "🍎", isCorrect = true),
                        Option("b", "الكرة", glyph = "⚽", isCorrect = false),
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

/**
 * This audio layout is driven by plain values instead of a Question: a dark card with prompt,
 * equalizer and play button above a two-column grid of option tiles. The caller owns playback
 * through isPlaying and onPlayClick. There is no reveal state, so tiles stay tappable and no
 * correctness is shown.
 */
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
    // This state is rebuilt from selectedId whenever selectedId changes, and nothing else writes
    // it, so the highlighted tile always matches the caller's selection. A tap only calls
    // onSelect, and the tile shows as highlighted once the caller passes the new id back.
    var focusedId by remember(selectedId) { mutableStateOf(selectedId) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The navy card has 18 dp elevation. The inner Box lets the gradient overlay be sized to
        // the card's content.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = navy),
            elevation = CardDefaults.cardElevation(defaultElevation = 18.dp)
        ) {
            Box {
                // matchParentSize sizes this overlay to the content column without taking part in
                // its measurement, so the tint covers exactly the card's content.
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

                    // The bars animate to full height only while isPlaying is true, so the
                    // equalizer and the button label change together.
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
                        // The label flips between the stop and listen texts on isPlaying. The
                        // click itself always goes to onPlayClick, which decides what happens.
                        Text(
                            text = if (isPlaying) "⏸ STOP LISTENING" else "🎧 LISTEN TO AUDIO",
                            fontWeight = FontWeight.Black
                        )
                    }
                }
            }
        }

        // Options are laid out two per row. Five options give rows of 2, 2 and 1, and an empty
        // list renders only the audio card.
        options.chunked(2).forEach { rowOptions ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                rowOptions.forEach { option ->
                    val selected = focusedId == option.id
                    // A selected tile gets a lavender fill, a 3 dp violet border and a 10 dp
                    // shadow. An unselected tile gets translucent white, a 1 dp grey border and a
                    // 3 dp shadow.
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

                // A lone last option gets a weighted spacer beside it, so it keeps half the row's
                // width instead of stretching across it.
                if (rowOptions.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws a row of bottom-aligned bars whose heights come from one shared infinite transition. The
 * active flag switches their target height, and the default is 22 bars.
 */
@Composable
private fun Equalizer(active: Boolean, bars: Int = 22) {
    val infinite = rememberInfiniteTransition(label = "eq")

    Row(
        modifier = Modifier.height(46.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // Each bar is its own animation in the shared transition, labelled by its index so each
        // label is distinct.
        repeat(bars) { index ->
            val target = if (active) 1f else 0.14f
            // Each bar gets a slightly longer cycle so the bars drift out of phase
            val duration = 420 + index * 37

            // Active bars swing between 18% and 100% of 46 dp, about 8.3 dp to 46 dp. Inactive
            // bars swing between 18% and 14%, about 8.3 dp to 6.4 dp, so they keep moving only
            // slightly. With 22 bars, durations run from 420 ms for bar 0 to 420 + 21 × 37 = 1197
            // ms for bar 21.
            val ratio by infinite.animateFloat(
                initialValue = .18f,
                targetValue = target,
                animationSpec = infiniteRepeatable(
                    animation = tween(duration, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "bar$index"
            )

            // Height is 46 dp scaled by the animated ratio. Bottom alignment in the row makes the
            // bars grow upward from a shared baseline.
            Box(
                modifier = Modifier
                    .width(7.dp)
                    .height(46.dp * ratio)
                    .clip(RoundedCornerShape(50))
                    .background(Brush.verticalGradient(listOf(violet, teal)))
            )
        }
    }
}

/**
 * Animated banner that reports whether an answer was right, wrong or timed out,
 * with the correct answer and an optional fact.
 */
@Composable
fun FeedbackBanner(
    visible: Boolean,
    isCorrect: Boolean,
    isTimeout: Boolean,
    fact: String?,
    correctAnswer: String? = null,    // نص الإجابة الصحيحة (اختياري)
    modifier: Modifier = Modifier
) {
    // The banner fades in over 180 ms while sliding up from half its own height below over 260 ms.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(180)) + slideInVertically(tween(260)) { it / 2 },
        modifier = modifier
    ) {
        // The border colour follows isCorrect only, so a timeout with isCorrect false gets the red
        // border, like a wrong answer.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(paper)
                .border(3.dp, if (isCorrect) green else red, RoundedCornerShape(50))
                .padding(horizontal = 22.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                if (isCorrect) "✔" else "✖",
                color = if (isCorrect) green else red,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black
            )
            // نص رئيسي يوضح المطلوب: إن كان الجواب صحيحاً، يُظهر فقط "إجابة صحيحة!"
            // أما عند الخطأ أو انتهاء الوقت، يُظهر بعد اللاصقة " — الصحيح: ..." مباشرة خلف الجملة الرئيسية.
            val headline = if (isCorrect) {
                Lang.t("إجابة صحيحة!")
            } else {
                // isCorrect is checked first, so a correct answer ignores isTimeout and
                // correctAnswer. Otherwise a timeout changes only the prefix, and the correct
                // answer is appended in both cases when it is given. Example: a timeout with
                // correctAnswer "7" gives the translated timeout text followed by the separator
                // and 7. With a null correctAnswer, the prefix stands alone.
                val prefix = if (isTimeout) Lang.t("انتهى الوقت ⏰") else Lang.t("إجابة غير صحيحة")
                val suffix = correctAnswer?.let { " — الصحيح: $it" } ?: ""
                "$prefix$suffix"
            }
            Text(headline,
                color = ink, fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.bodyLarge)
            // The fact gets a fixed 320 dp width, so long text wraps inside the pill instead of
            // widening it. A null fact adds nothing to the row.
            if (fact != null) {
                Text(fact,
                    modifier = Modifier.width(320.dp),
                    color = inkSoft, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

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
    // The clue strip keeps its natural height at the top, and the option row fills all the height
    // left below it.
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
            // The clue thumbnail is a 46 dp tile clipped to 12 dp corners on a paper background
            // with a 3 dp inset.
            QuestionVisual(
                question.clueMediaUrl, question.clueGlyph,
                Modifier.size(46.dp).clip(RoundedCornerShape(12.dp)).background(paper).padding(3.dp), 26,
            )
            Box(
                modifier = Modifier.clip(RoundedCornerShape(50)).background(yellow).padding(horizontal = 12.dp, vertical = 3.dp),
            ) {
                Text(Lang.t("دليل"), color = Color(0xFF3A1D00), fontSize = 12.sp, fontWeight = FontWeight.Black)
            }
            // The clue text falls back from clueText to clueCaption to an empty string. It takes
            // the strip's remaining width, so long clues wrap instead of pushing the chip and
            // thumbnail off.
            Text(
                text = question.clueText ?: question.clueCaption ?: "",
                color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
        }

        Row(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The focus rule matches the other templates: a gain claims the shared id, and a loss
            // clears it only when this card held it.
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
                // The reveal styling matches the audio guess: green fill and border for the
                // correct card, a faded red border for a chosen wrong card, and 60% opacity for
                // every wrong card.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(shape)
                        .background(if (revealed && correctOpt) Color(0xFFF2FFF6) else paper)
                        .border(4.dp, when {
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
                        // A trait is optional. Options without one show only the name chip, so
                        // cards in one row can differ in content height.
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
                    // The verdict mark overlays the card for the correct option and for the picked
                    // option once revealed.
                    RevealMark(isCorrect = correctOpt, visible = revealed && (correctOpt || picked))
                }
            }
        }
    }
}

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
    // This is the shared focused-card id for the answer cards. The picture panes above take no
    // focus.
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
            // Each picture value is paired with its translated label. The same value is passed as
            // both the visual's model and its glyph, with no content description.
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
                    QuestionVisual(
                        model = emoji,
                        glyph = emoji,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        fallbackFontSize = 40
                    )
                    // The label chip is pinned to the pane's top-start corner, drawn over the
                    // picture that fills the pane.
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
                            color = Color.White,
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
            // The focus rule matches the other templates: a gain claims the shared id, and a loss
            // clears it only when this card held it.
            question.options.forEach { opt ->
                val cardFocus = rememberCardFocus { on ->
                    focusedId = if (on) opt.id else if (focusedId == opt.id) null else focusedId
                }
                val isSelected = opt.id == selectedId
                val isCorrect = opt.isCorrect
                val bg = when {
                    revealed && isCorrect -> Color(0xFFF2FFF6)
                    else -> Paper
                }
                // Unlike the other templates, unrevealed cards keep a pale lavender border. After
                // reveal, the correct card turns green and a chosen wrong card turns faint red,
                // while the rest stay lavender.
                val border =
                    if (revealed) {
                        if (isCorrect) Green
                        else if (isSelected) Red.copy(alpha = 0.40f)
                        else Color(0xFFECE7FF)
                    } else Color(0xFFECE7FF)

                // The cards have no fixed or full height, so each one is as tall as its text plus
                // 12 dp of vertical padding.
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
                        // The verdict is drawn inline after the text instead of with RevealMark,
                        // and only for the correct card and the chosen card.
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

/**
 * Shows an equation as operator glyphs and number chips followed by a question mark, above a row
 * of answer cards. The answer cards follow the same focus, tap and reveal rules as the other
 * templates.
 */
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
            // The equation is trimmed, then split on runs of whitespace, so "3 + 4 =" gives 3, +,
            // 4 and =. A null or blank equation yields one empty token, which is drawn as an empty
            // chip.
            val tokens = question.equation.orEmpty().trim().split("\\s+".toRegex())
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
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
                // The question mark is always appended after the last token, whatever the equation
                // holds.
                Text(
                    "؟",
                    color = yellow,
                    fontSize = 50.sp,
                    fontWeight = FontWeight.Black,
                )
            }
            // An empty 10 dp box separates the equation row from the answer row.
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
                            // focusedId is read once into currentFocused, so all three branches
                            // compare against the same snapshot. The remembered lambda reads the
                            // state each time it is called, so creating it once per option does
                            // not freeze the value.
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
                    val border = when {
                        revealed && isCorrectOption -> green
                        revealed && isPicked -> red.copy(alpha = 0.45f)
                        else -> Color(0xFFECE7FF)
                    }
                    // The click lambda is remembered per onSelect and option, so it is rebuilt
                    // only when one of them changes.
                    val onClick = remember(onSelect, option) {
                        { onSelect(option.id) }
                    }
                    // The cards have no vertical weight or fixed height, so their height comes
                    // from the 40 sp answer text plus 14 dp of vertical padding.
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
                            // As in the spot-the-difference cards, the verdict is drawn inline
                            // beside the answer, only for the correct card and the picked card
                            // after reveal.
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
