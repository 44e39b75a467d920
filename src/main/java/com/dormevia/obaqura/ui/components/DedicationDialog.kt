/*
 * Shows a modal card made of a Compose Dialog, a scrollable column and a private per-student card
 * composable. The single onDismiss callback is wired to three exits: the dialog's dismiss request,
 * the bottom button and the round close control in the corner. Every close therefore goes through
 * the caller, which owns whether the dialog is shown. Displayed strings pass through Lang.t before
 * rendering, and the student cards receive strings that have already been through it. The only
 * state kept here is the scroll position remembered by the content column.
 */
package com.dormevia.obaqura.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dormevia.obaqura.R
import com.dormevia.obaqura.ui.theme.ink
import com.dormevia.obaqura.ui.theme.inkSoft
import com.dormevia.obaqura.ui.theme.paper
import com.dormevia.obaqura.ui.theme.teal
import com.dormevia.obaqura.ui.theme.tealDark
import com.dormevia.obaqura.ui.theme.violet
import com.dormevia.obaqura.ui.theme.violetDark
import com.dormevia.obaqura.ui.theme.yellow
import com.dormevia.obaqura.util.Lang

/**
 * The dedication dialog: a dismissable, scrollable card with the “إهداء” chip,
 * the two students, the school band, and buttons that close it.
 */
@Composable
fun DedicationDialog(onDismiss: () -> Unit) {
    // Turning off usePlatformDefaultWidth lets the Box's own width rules size the card, so the 96%
    // fill below is not held to the platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // widthIn caps the available width at 820dp, and fillMaxWidth(0.96f) then takes 96% of
        // that. A 400dp window gives 384dp, and a 1200dp window gives 787.2dp. Clip comes before
        // background so the gradient follows the rounded corners. The close control is declared
        // after the column, so it is drawn on top of the content.
        Box(
            modifier = Modifier
                .widthIn(max = 820.dp)
                .fillMaxWidth(0.96f)
                .clip(RoundedCornerShape(30.dp))
                .background(Brush.verticalGradient(listOf(paper, Color(0xFFFBF9FF)))),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Scrollable dedication content.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 24.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // "إهداء" chip at the top centre.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(Brush.verticalGradient(listOf(Color(0xFFFFE06A), yellow)))
                        .padding(horizontal = 20.dp, vertical = 4.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The chip wraps its content, so its width follows the length of this label
                    // plus 20dp of padding on each side.
                    Text(
                        text = Lang.t("إهداء"),
                        color = Color(0xFF3A1D00),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Black,
                    )
                }

                // The top and bottom padding separate this heading from the chip above and the
                // student row below.
                Text(
                    text = Lang.t("إهداء من"),
                    modifier = Modifier.padding(top = 10.dp, bottom = 12.dp),
                    color = ink,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Black,
                )

                // The two students, side by side.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 2.dp, bottom = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Both cards use weight(1f), so they split the row width equally after the
                    // 12dp gap, whatever the text length. For example, a 360dp row gives each card
                    // 174dp.
                    DedicationStudent(
                        name = Lang.t("سامي أحمد النجار"),
                        grade = Lang.t("ثالث ابتدائي ١"),
                        avatar = R.drawable.student1,
                        modifier = Modifier.weight(1f),
                    )
                    // This card is built the same way as the first one and differs only in its
                    // strings and avatar drawable.
                    DedicationStudent(
                        name = Lang.t("ياسر أحمد النجار"),
                        grade = Lang.t("أولى ابتدائي ١"),
                        avatar = R.drawable.student2,
                        modifier = Modifier.weight(1f),
                    )
                }

                // School band.
                Column(
                    modifier = Modifier
                        .padding(top = 14.dp, bottom = 14.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(Brush.linearGradient(listOf(tealDark, teal)))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // School name.
                    Text(
                        text = Lang.t("ابتدائية النموذج"),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                    )

                    // Administration name.
                    Text(
                        text = Lang.t("الإدارة العامة للتعليم بالمنطقة الشرقية"),
                        modifier = Modifier.padding(top = 3.dp),
                        color = Color(0xFFD6FFFB),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }

                // The button dismisses through the same callback as the dialog's dismiss request.
                // Its label and icons come from DedicationDialogDefaults.confirmButtonContent
                // instead of being built here.
                Button(
                    onClick = onDismiss,
                    colors = ButtonDefaults.buttonColors(containerColor = yellow, contentColor = Color(0xFF3A1D00)),
                    shape = RoundedCornerShape(50),
                    content = DedicationDialogDefaults.confirmButtonContent,
                )
            }

            // Close button.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(10.dp)
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF1EDFF))
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) {
                // The glyph is a literal and does not pass through Lang.t. The enclosing Box is
                // aligned TopStart, which follows layout direction, so it sits top-right in a
                // right-to-left layout.
                Text(text = "✕", color = violetDark, fontSize = 14.sp, fontWeight = FontWeight.Black)
            }
        }
    }
}

/** One gifting student: a role chip above a circular photo, name, and class. */
@Composable
private fun DedicationStudent(
    name: String,
    grade: String,
    @DrawableRes avatar: Int,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, so the weight from the parent Row applies before this
    // card's clip, background and border. The padding is applied last, so it acts as inner spacing
    // within the bordered area.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFFF4F1FF))
            .border(1.dp, Color(0xFFE6DFFF), RoundedCornerShape(20.dp))
            .padding(horizontal = 10.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This role chip uses the same pill shape as the dialog's top chip but with a violet fill,
        // and it wraps its label.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(violet)
                .padding(horizontal = 12.dp, vertical = 3.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Unlike name and grade, which arrive already processed from the caller, this label
            // passes through Lang.t here.
            Text(text = Lang.t("الطالب"), color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Black)
        }
        // Reusing the name as contentDescription gives accessibility services something to
        // announce for the photo. Crop fills the 78dp square before the circular clip, and the
        // white ring is drawn after the clip along the same circle.
        Image(
            painter = painterResource(avatar),
            contentDescription = name,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .padding(top = 6.dp)
                .size(78.dp)
                .clip(CircleShape)
                .border(3.dp, Color.White, CircleShape),
        )
        // The name is centred and wraps within the card's share of the row width.
        Text(
            text = name,
            modifier = Modifier.padding(top = 5.dp),
            color = ink,
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
        // The grade has no top padding, so it sits directly under the name in a lighter colour.
        Text(
            text = grade,
            color = inkSoft,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
