/*
 * Draws a quiz header row: a circular mascot image at the start, a title pill that takes the
 * leftover width, and a circular badge showing the current question number over the total. The
 * only state is the badge's animated scale; everything else comes from the parameters.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.violetDark

@Composable
fun QuizHeader(
    title: String,
    index: Int,
    total: Int,
    modifier: Modifier = Modifier,
) {
    // The spring (damping 0.45, stiffness 420) applies only when the target changes; with the
    // target fixed at 1f the badge is drawn at full size.
    val badgeScale by animateFloatAsState(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.45f, stiffness = 420f),
        label = "badge",
    )

    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Clip comes before background and border, so both the gradient and the 3dp ring follow
        // the circle rather than the square bounds.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(brush = Brush.verticalGradient(listOf(paper, Color(0xFFE9E4FF))))
                .border(3.dp, paper, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Size modifiers are held to the incoming constraints, so the 66dp request ends up at
            // most 64dp inside this circle.
            AsyncImage(
                model = R.mipmap.ic_launcher,
                contentDescription = "التميمة",
                modifier = Modifier.size(66.dp),
                contentScale = ContentScale.Fit,
            )
        }

        // weight(1f) gives the pill whatever the fixed circles leave: on a 360dp row that is 360 −
        // 64 − 72 − 2×12 = 200dp. Padding after background keeps the paper fill under the padding.
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(28.dp))
                .background(paper)
                .padding(horizontal = 24.dp, vertical = 14.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = ink,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
        }

        // Scale is a draw-time transform, so layout still reserves 72dp while the clipped,
        // bordered circle scales around its centre.
        Box(
            modifier = Modifier
                .size(72.dp)
                .scale(badgeScale)
                .clip(CircleShape)
                .background(brush = Brush.verticalGradient(listOf(paper, Color(0xFFE6E1FF))))
                .border(3.dp, paper, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // index is zero-based, so index 0 with total 10 shows "1" above "/10".
                Text("${index + 1}", color = violetDark, fontSize = 26.sp, fontWeight = FontWeight.Black)
                Text("/$total", color = inkSoft, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
