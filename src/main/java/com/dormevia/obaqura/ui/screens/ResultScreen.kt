/*
 * Renders the end-of-quiz card from a QuizUiState. The star count picks a localized title and
 * message and drives a delayed spring animation of three stars. The correct, wrong, score and
 * percent fields feed a row of stat blocks. Every visible string passes through Lang.t before
 * display. The two buttons only forward taps to onReplay and onHome, so navigation and any state
 * reset are left to the caller.
 */
package com.dormevia.obaqura.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dormevia.obaqura.R
import com.dormevia.obaqura.ui.components.focusRing
import com.dormevia.obaqura.ui.theme.DeepMid
import com.dormevia.obaqura.ui.theme.DeepStart
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.violetDark
import com.dormevia.obaqura.ui.theme.yellow
import com.dormevia.obaqura.util.Lang
import com.dormevia.obaqura.vm.QuizUiState
import kotlinx.coroutines.delay

/**
 * Top-to-bottom gradient from DeepStart to DeepMid, built once as a public top-level value;
 * ResultScreen itself paints its card with paper, not with this brush.
 */
val ResultBackgroundHint = Brush.verticalGradient(listOf(DeepStart, DeepMid))

/** Result screen: animated stars, stats, and replay / home actions. */
@Composable
fun ResultScreen(
    state: QuizUiState,
    onReplay: () -> Unit,
    onHome: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Starts false so earned stars first compose at scale 0; remember keeps it across
    // recompositions but not after the screen leaves composition.
    var startStars by remember { mutableStateOf(false) }
    // Keyed on Unit, the effect runs once when the screen enters composition; after 260 ms,
    // flipping the flag retargets the earned stars' animations to 1.
    LaunchedEffect(Unit) { delay(260); startStars = true }

    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The card takes 86% of the available width, capped at 700 dp: 400 dp gives 344 dp and
        // 1000 dp gives 700 dp. clip comes before background so the paper fill is rounded, and
        // padding comes after it so the inset sits inside the fill.
        Column(
            modifier = Modifier
                .widthIn(max = 700.dp)
                .fillMaxWidth(0.86f)
                .clip(RoundedCornerShape(32.dp))
                .background(paper)
                .padding(horizontal = 32.dp, vertical = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // App icon
            AsyncImage(R.mipmap.ic_launcher, null,
                Modifier.size(96.dp),
                contentScale = ContentScale.Fit,
            )

            // Any count of 3 or more gets the top title, and counts below 1, including negatives,
            // fall to the else branch.
            val title = when {
                state.stars >= 3 -> Lang.t("أنت عبقري حقيقي! 🏆")
                state.stars == 2 -> Lang.t("ممتاز جدًا! 🌟")
                state.stars == 1 -> Lang.t("بداية جيدة! 👍")
                else -> Lang.t("حاول مرة أخرى يا بطل!")
            }
            Text(title, color = ink, fontSize = 26.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
            // Uses the same tiering as the title, so the heading and message always describe the
            // same star count.
            val msg = when {
                state.stars >= 3 -> Lang.t("أداء مذهل، لقد أتقنت التحدي بالكامل!")
                state.stars == 2 -> Lang.t("نتيجة رائعة، بقيت خطوة واحدة للكمال.")
                state.stars == 1 -> Lang.t("تعلّمت أشياء جديدة، جرّب مرة أخرى لتتفوّق.")
                else -> Lang.t("كل محاولة تجعلك أذكى… أنت تستطيع!")
            }
            Text(msg, color = inkSoft, fontSize = 14.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)

            // Stars row: earned stars pop in once the delay has passed, the rest stay full size
            Row(Modifier.padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top) {
                // Exactly three stars are drawn whatever the count: with stars = 2, indexes 0 and
                // 1 are earned and index 2 is not, and a count above 3 earns all three.
                repeat(3) { i ->
                    val earned = i < state.stars
                    // && binds tighter than ||, so unearned stars target 1 from the start and
                    // never animate, while earned stars stay at 0 until startStars is true. A
                    // damping ratio below 1 lets the spring overshoot full size before settling.
                    val s by animateFloatAsState(
                        targetValue = if (earned && startStars || !earned) 1f else 0f,
                        animationSpec = spring(dampingRatio = 0.5f, stiffness = 200f),
                        label = "star$i",
                    )
                    // Earned stars use the theme yellow and unearned ones a fixed light tint; the
                    // scale modifier applies the animated value.
                    Text("★",
                        color = if (earned) yellow else Color(0xFFE2DDF7),
                        fontSize = 54.sp,
                        modifier = Modifier.scale(s),
                    )
                }
            }

            // Stats
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp))
                    .background(Color(0xFFF7F5FF)).padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Each block shows a counter as text above its localized label; only the percent
                // gets a % suffix, appended here.
                StatBlock(state.correctCount.toString(), Lang.t("صحيحة"), green)
                StatBlock(state.wrongCount.toString(), Lang.t("خاطئة"), red)
                StatBlock(state.score.toString(), Lang.t("نقاط"), violetDark)
                StatBlock("${state.successPercent}%", Lang.t("النسبة"), violetDark)
            }

            // Actions
            Row(Modifier.padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top) {
                // RoundedCornerShape(50) means 50 percent corners, a pill; the same shape goes to
                // focusRing so the focus outline follows the button's edge.
                Button(
                    onClick = onReplay,
                    modifier = Modifier.focusRing(RoundedCornerShape(50)),
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(containerColor = yellow, contentColor = Color(0xFF3A1D00)),
                ) { Text(Lang.t("↻  العب مرة أخرى"), fontWeight = FontWeight.Black) }
                OutlinedButton(
                    onClick = onHome,
                    modifier = Modifier.focusRing(RoundedCornerShape(50)),
                    shape = RoundedCornerShape(50),
                ) { Text(Lang.t("الصفحة الرئيسية"), fontWeight = FontWeight.Black) }
            }
            // Footer credit line, also passed through Lang.t, drawn small and muted below the
            // actions.
            Text(Lang.t("تحدي العبقرة · ExampleStudio"),
                color = Color(0xFFB8B2D4),
                fontSize = 10.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/**
 * Stacks a large coloured value over a small inkSoft label, centred; the caller's colour applies
 * only to the value.
 */
@Composable
private fun StatBlock(value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        Text(value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Black)
        Text(label, color = inkSoft, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}
