package com.dormevia.obaqura.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.green
import com.dormevia.obaqura.ui.theme.red
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.util.Lang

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
    // The fade (180 ms) ends before the slide (260 ms). The slide starts half the banner's height
    // below its final place.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(180)) + slideInVertically(tween(260)) { it / 2 },
        modifier = modifier
    ) {
        // The 50 is a percentage, which gives pill-shaped ends. Clipping before the background
        // rounds its corners. Border colour depends only on isCorrect, so a timeout gets the red
        // border.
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
                // isTimeout is read only when isCorrect is false. If both are true, the banner
                // shows "correct".
                val prefix = if (isTimeout) Lang.t("انتهى الوقت ⏰") else Lang.t("إجابة غير صحيحة")
                // A null correctAnswer leaves the suffix empty, so the headline is the prefix
                // alone. The suffix text is used as written and not passed through Lang.t.
                val suffix = correctAnswer?.let { " — الصحيح: $it" } ?: ""
                "$prefix$suffix"
            }
            Text(headline,
                color = ink, fontWeight = FontWeight.Black,
                style = MaterialTheme.typography.bodyLarge)
            // Only a null fact is skipped. An empty string still takes a 320 dp slot, and longer
            // facts wrap within that width.
            if (fact != null) {
                Text(fact,
                    modifier = Modifier.width(320.dp),
                    color = inkSoft, fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold)
            }
        }
    }
}
