/*
 * Lays out the start screen as one scrolling, centred column: mascot, translated title and
 * tagline, chips about a round, sound and language toggles, an optional error line, the start
 * button and a version line. It holds no state of its own; muted, levels and loadError come from
 * the caller, and each tap goes back through the onLevels, onToggleMute and onToggleLanguage
 * callbacks. Every visible string except the language button's passes through Lang.t.
 */
package com.dormevia.obaqura.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dormevia.obaqura.BuildConfig
import com.dormevia.obaqura.R
import com.dormevia.obaqura.ui.components.focusRing
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.skyText
import com.dormevia.obaqura.ui.theme.yellow
import com.dormevia.obaqura.util.Lang

/**
 * The first screen: mascot, title, tagline, what a round holds, sound and language switches,
 * any load error, and the button that starts a round of [levels] questions.
 */
@Composable
fun StartScreen(
    levels: Int,
    loadError: String?,
    muted: Boolean,
    onLevels: (Int) -> Unit,
    onToggleMute: () -> Unit,
    onToggleLanguage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // verticalScroll keeps everything reachable on short screens, and spacing with
    // CenterVertically centres the block when it fits.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
    ) {
        // Coil loads the launcher mipmap as the mascot image, and its content description is
        // translated like the visible text.
        AsyncImage(
            model = R.mipmap.ic_launcher,
            contentDescription = Lang.t("تميمة العبقرة"),
            modifier = Modifier.size(96.dp),
            contentScale = ContentScale.Fit,
        )
        Text(Lang.t("تحدي العبقرة"), color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Black)
        Text(
            Lang.t("أسئلة ممتعة في الأحياء والحيوانات والمعرفة العامة… هل أنت مستعد؟"),
            color = skyText, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
        )
        // Only the first chip uses the passed round length; the seconds per question and the star
        // count are fixed numbers here.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            InfoChip("$levels ${Lang.t("سؤال")}")
            InfoChip("10 ${Lang.t("ثانية للسؤال")}")
            InfoChip("3 ${Lang.t("نجوم")}")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The label shows the current sound state; the tap only calls back, and the new state
            // returns through muted.
            OutlinedButton(onClick = onToggleMute, modifier = Modifier.focusRing(RoundedCornerShape(50))) {
                Text(
                    if (muted) Lang.t("🔇 الصوت مغلق — اضغط للتفعيل") else Lang.t("🔊 الصوت مفعّل"),
                    color = Color.White, fontWeight = FontWeight.Bold,
                )
            }
            // Names the language it switches to.
            OutlinedButton(onClick = onToggleLanguage, modifier = Modifier.focusRing(RoundedCornerShape(50))) {
                Text(if (Lang.en) "العربية" else "English", color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
        // The error line is shown only when the caller passes one, and nothing takes its place
        // otherwise.
        loadError?.let { Text(it, color = red, fontSize = 15.sp, fontWeight = FontWeight.Bold) }
        // The button passes the same levels value the chips show, so the round it starts has the
        // length the screen announces.
        Button(
            onClick = { onLevels(levels) },
            modifier = Modifier.focusRing(RoundedCornerShape(50)),
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(containerColor = yellow, contentColor = Color(0xFF3A1D00)),
        ) {
            // The number is filled in after translation, so every translation must keep its %d;
            // with 7 levels the English label reads "Start — 7 questions", as the tests tap it.
            Text(Lang.t("▶   ابدأ التحدي — %d سؤالاً").format(levels), fontSize = 20.sp, fontWeight = FontWeight.Black)
        }
        // format fills the placeholders in order: the build's version name for %s, then the
        // question count for %d.
        Text(
            Lang.t("الإصدار %s · %d سؤالًا · ٦ قوالب").format(BuildConfig.VERSION_NAME, levels),
            color = skyText.copy(alpha = 0.7f), fontSize = 11.sp, fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * A pill-shaped translucent label used for the three round facts above.
 */
@Composable
private fun InfoChip(text: String) {
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(Color.White.copy(alpha = 0.12f))
            .padding(horizontal = 14.dp, vertical = 5.dp),
        color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold,
    )
}
