/*
 * Maps the two color themes to header colors, header backgrounds and an overlay alpha. The
 * resource getters list both constants without an else branch, so a new constant will not compile
 * until they cover it. getOverlayAlpha gives every theme other than BRIGHTGRAY 0.05.
 */
package se.melvenor.togo.view

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import se.melvenor.togo.R

enum class ColorTheme {
    BLUE,
    BRIGHTGRAY;

    fun isBrightGray() = this == BRIGHTGRAY

    fun getOverlayAlpha() =
        when (this) {
            BRIGHTGRAY -> 0.0f;
            else -> 0.05f;
        }

    @ColorRes
    fun getHeaderColorRes(): Int =
        when (this) {
            BLUE -> R.color.blue_header
            BRIGHTGRAY -> R.color.grey_tinted
        }

    @DrawableRes
    fun getHeaderBackgroundRes(): Int =
        when (this) {
            BRIGHTGRAY -> R.color.grey_tinted_light
            BLUE -> R.drawable.header_blue
        }
}
