/*
 * Immutable holder of theme settings: a dark-mode flag, a locale, theme identifiers, and the
 * ThemeUI color schemes.
 */
package com.valralia.dynamic.models.domain.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

data class ThemeInfoUI(
	val isDarkMode: Boolean,
	val locale: String,
	val sysThemesGuid: String,
	val themeName: String,
	val theme: ThemeUI
) {
	companion object {
		/**
		 * Fallback value with light mode, "en" locale, empty sysThemesGuid and Material 3's stock
		 * light and dark schemes.
		 */
		val Default = ThemeInfoUI(
			false,
			"en",
			"",
			"Default",
			ThemeUI(
				lightColorScheme(),
				darkColorScheme()
			)
		)
	}
}
