/*
 * Pairs the light and dark Material 3 color schemes of one theme.
 */
package com.valralia.dynamic.models.domain.theme

import androidx.compose.material3.ColorScheme

data class ThemeUI(
	val colorSchemeLight: ColorScheme,
	val colorSchemeDark: ColorScheme
)
