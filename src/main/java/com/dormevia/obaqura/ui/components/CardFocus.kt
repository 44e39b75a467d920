/*
 * Holds one Compose MutableInteractionSource and exposes it unchanged as the source property.
 */
package com.dormevia.obaqura.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource

class CardFocus(val source: MutableInteractionSource)
