package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dormevia.obaqura.util.Lang

/**
 * confirmButtonContent is a mutable var on a single object, so replacing it changes the confirm
 * button in every dialog that reads it.
 */
object DedicationDialogDefaults {
    // Content of the dialog's confirm button
    internal var confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = Lang.t("شكرًا، لنبدأ"),
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 4.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
