/*
 * Converts a theme response into a ThemeUI holding a Material 3 ColorScheme for light mode and one
 * for dark mode. The public ThemeResponse.toUI is the entry point. It hands each of the two scheme
 * responses to the private ThemeColorResponse.toUI, which builds a ColorScheme role by role
 * through color(). No state is shared, and neither scheme's mapping depends on the other.
 */
package com.valralia.dynamic.data.mapper

import androidx.compose.material3.ColorScheme

import com.valralia.dynamic.models.data.theme.ThemeColorResponse
import com.valralia.dynamic.models.data.theme.ThemeResponse
import com.valralia.dynamic.models.domain.theme.ThemeUI
import com.valralia.platform.color.color

/**
 * The light and dark schemes are built from the same set of response fields, each mapped
 * separately.
 */
fun ThemeResponse.toUI(): ThemeUI {
    // ThemeColorResponse.toUI is private to this file, so callers elsewhere only ever receive the
    // finished ThemeUI and never the intermediate per-mode mapping.
    return ThemeUI(
        colorSchemeLight = schemes.light.toUI(),
        colorSchemeDark = schemes.dark.toUI(),
    )
}

/**
 * Every ColorScheme role is set explicitly from the response field of the same name and converted
 * with color(). Adding a role here therefore needs a matching field on ThemeColorResponse.
 */
private fun ThemeColorResponse.toUI(): ColorScheme {
    // Named arguments tie each role to its field whatever order ColorScheme declares its
    // parameters in. A role left out here would need a default in that constructor, or the call
    // would not compile.
    return ColorScheme(
        primary = primary.color(),
        onPrimary = onPrimary.color(),
        primaryContainer = primaryContainer.color(),
        onPrimaryContainer = onPrimaryContainer.color(),
        inversePrimary = inversePrimary.color(),
        secondary = secondary.color(),
        onSecondary = onSecondary.color(),
        secondaryContainer = secondaryContainer.color(),
        onSecondaryContainer = onSecondaryContainer.color(),
        tertiary = tertiary.color(),
        onTertiary = onTertiary.color(),
        tertiaryContainer = tertiaryContainer.color(),
        onTertiaryContainer = onTertiaryContainer.color(),
        background = background.color(),
        onBackground = onBackground.color(),
        surface = surface.color(),
        onSurface = onSurface.color(),
        surfaceVariant = surfaceVariant.color(),
        onSurfaceVariant = onSurfaceVariant.color(),
        surfaceTint = surfaceTint.color(),
        inverseSurface = inverseSurface.color(),
        inverseOnSurface = inverseOnSurface.color(),
        error = error.color(),
        onError = onError.color(),
        errorContainer = errorContainer.color(),
        onErrorContainer = onErrorContainer.color(),
        outline = outline.color(),
        outlineVariant = outlineVariant.color(),
        scrim = scrim.color(),
        surfaceBright = surfaceBright.color(),
        surfaceDim = surfaceDim.color(),
        surfaceContainer = surfaceContainer.color(),
        surfaceContainerHigh = surfaceContainerHigh.color(),
        surfaceContainerHighest = surfaceContainerHighest.color(),
        surfaceContainerLow = surfaceContainerLow.color(),
        surfaceContainerLowest = surfaceContainerLowest.color(),
    )
}
