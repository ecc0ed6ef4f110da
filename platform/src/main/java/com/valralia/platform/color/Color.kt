package com.valralia.platform.color

import androidx.compose.ui.graphics.Color

/** A theme colour string, "#RRGGBB" or "#AARRGGBB", as a Compose Color; anything else is Unspecified. */
fun String?.color(): Color {
    val hex = this?.removePrefix("#")?.toLongOrNull(16) ?: return Color.Unspecified
    return when (this.length) {
        7 -> Color(0xFF000000 or hex)
        9 -> Color(hex)
        else -> Color.Unspecified
    }
}
