/*
 * Shows the current theme's colour roles as swatches. The theme comes from configManager.theme,
 * while AppContent colours the window from themeState. The dark or light scheme is picked by
 * isDarkMode, in the same way AppContent picks it. roles() supplies a fixed list of name and
 * colour pairs, drawn in that order.
 */
package com.valralia.features.design

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.app.LocalAppModule

/** Every colour role of the current theme's scheme as a named swatch. */
class DesignSystemScreen : Screen {
    @Composable
    override fun Content() {
        val info = LocalAppModule.current.configManager.theme
        val scheme = if (info.isDarkMode) info.theme.colorSchemeDark else info.theme.colorSchemeLight
        // Scrolls vertically because the 36 swatch rows are taller than most windows.
        Column(Modifier.padding(24.dp).verticalScroll(rememberScrollState())) {
            Text("Design system: ${info.themeName}", style = MaterialTheme.typography.headlineSmall)
            scheme.roles().forEach { (role, color) ->
                Row(Modifier.padding(2.dp)) {
                    // The border uses the window's outline colour, not the listed scheme's, so a
                    // swatch that matches the background stays visible.
                    Box(Modifier.size(32.dp).background(color).border(1.dp, MaterialTheme.colorScheme.outline))
                    Text(role, Modifier.padding(start = 8.dp))
                }
            }
        }
    }
}

/**
 * Pairs each ColorScheme property with its name in a fixed, hand-written order. A role missing
 * from this list never appears on the screen.
 */
private fun ColorScheme.roles() = listOf(
    "primary" to primary, "onPrimary" to onPrimary, "primaryContainer" to primaryContainer,
    "onPrimaryContainer" to onPrimaryContainer, "inversePrimary" to inversePrimary, "secondary" to secondary,
    "onSecondary" to onSecondary, "secondaryContainer" to secondaryContainer, "onSecondaryContainer" to onSecondaryContainer,
    "tertiary" to tertiary, "onTertiary" to onTertiary, "tertiaryContainer" to tertiaryContainer,
    "onTertiaryContainer" to onTertiaryContainer, "background" to background, "onBackground" to onBackground,
    "surface" to surface, "onSurface" to onSurface, "surfaceVariant" to surfaceVariant,
    "onSurfaceVariant" to onSurfaceVariant, "surfaceTint" to surfaceTint, "inverseSurface" to inverseSurface,
    "inverseOnSurface" to inverseOnSurface, "error" to error, "onError" to onError,
    "errorContainer" to errorContainer, "onErrorContainer" to onErrorContainer, "outline" to outline,
    "outlineVariant" to outlineVariant, "scrim" to scrim, "surfaceBright" to surfaceBright,
    "surfaceDim" to surfaceDim, "surfaceContainer" to surfaceContainer, "surfaceContainerHigh" to surfaceContainerHigh,
    "surfaceContainerHighest" to surfaceContainerHighest, "surfaceContainerLow" to surfaceContainerLow, "surfaceContainerLowest" to surfaceContainerLowest,
)
