/*
 * Compose helpers that mark focused elements and shake one on demand. rememberCardFocus wraps a
 * remembered interaction source in a CardFocus and reports focus changes to a callback, and
 * cardFocusVisual reads that source to draw a card's rings. focusRing scales and rings a button
 * from its own focus events, and shakeOn jitters an element sideways.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.dormevia.obaqura.ui.theme.Yellow

@Composable
fun rememberCardFocus(onFocusedChanged: ((Boolean) -> Unit)? = null): CardFocus {
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Keyed on focused, so the callback runs once on first composition with false, then again on
    // each change.
    LaunchedEffect(focused) { onFocusedChanged?.invoke(focused) }
    return remember { CardFocus(interactionSource) }
}

@Composable
fun Modifier.focusRing(shape: Shape): Modifier {
    var focused by remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.07f else 1.0f,
        animationSpec = tween(140),
        label = "btnScale"
    )
    return this
        .scale(scale)
        .onFocusChanged { focused = it.isFocused || it.hasFocus }
        .border(if (focused) 3.dp else 0.dp, if (focused) Color.White else Color.Transparent, shape)
        .border(if (focused) 7.dp else 0.dp, if (focused) Yellow else Color.Transparent, shape)
}

@Composable
fun Modifier.cardFocusVisual(
    focus: CardFocus,
    shape: Shape,
    dimmed: Boolean = false
): Modifier {
    val interactionFocused by focus.source.collectIsFocusedAsState()
    var modifierFocused by remember { mutableStateOf(false) }
    // Either signal alone marks the card focused, whether focus arrives through the source or
    // through this node.
    val focused = interactionFocused || modifierFocused
    return this
        .onFocusChanged { modifierFocused = it.isFocused || it.hasFocus }
        .alpha(if (dimmed) 0.72f else 1f)
        .border(if (focused) 8.dp else 0.dp, if (focused) Yellow else Color.Transparent, shape)
        .border(if (focused) 3.dp else 0.dp, if (focused) Color.White else Color.Transparent, shape)
}

/** A short shake, run each time [active] turns true. */
fun Modifier.shakeOn(active: Boolean): Modifier = composed {
    val dx = remember { Animatable(0f) }
    LaunchedEffect(active) {
        // Resetting first keeps an interrupted shake from stopping off-centre when active changes.
        dx.snapTo(0f)
        if (active) {
            // Three swings of 110 ms each plus a 60 ms return take 390 ms in all.
            repeat(3) {
                dx.animateTo(-14f, tween(55))
                dx.animateTo(14f, tween(55))
            }
            dx.animateTo(0f, tween(60))
        }
    }
    // Reading dx inside the offset lambda moves the element at placement, and the shift is in
    // pixels, not dp.
    offset { IntOffset(dx.value.toInt(), 0) }
}
