package com.dormevia.obaqura.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

/**
 * The captured arguments are passed unchanged on every invoke.
 */
class QuestionTemplatesKtExternalSyntheticLambda2(
    val flag0: Boolean,
    val flag1: Boolean,
    val flag2: Boolean,
    val text0: String,
    val text1: String,
    val modifier: Modifier,
    val changed: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Throws ClassCastException unless called with a Composer and an Int.
     */
    override fun invoke(composer: Any?, flags: Any?): Any? {
        return `$r8$lambda$9CpqA_RdJtGU6QI_II488SlOr1U`(flag0, flag1, flag2, text0, text1, modifier, changed, defaults, composer as Composer, flags as Int)
    }
}
