/*
 * Builds the user-info request and decodes its answer: the user's locale, timezone, dark-mode flag
 * and theme. The theme arrives as one colour table for the light scheme and one for the dark. The
 * request carries only locale and application type, with no user or tenant argument.
 */
package com.valralia.dynamic.models.data.theme

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class GetThemeGraphQLQuery(@Transient val locale: String = "", @Transient val sysApplicationsTypesGuid: String = "") {
    /**
     * An unset argument is sent as a "" literal, never as null.
     */
    @EncodeDefault val query = graphQLCall("dal_get_user_info", "p_locale" to locale, "p_sys_applications_types_guid" to sysApplicationsTypesGuid)
    @EncodeDefault val operationName = OPERATION_NAME
}

/** The signed-in user's settings and theme. */
@Serializable
class DalGetUserInfoResponse(
    val locale: String? = null,
    val timezone: String? = null,
    val sysThemesGuid: String? = null,
    val themeName: String? = null,
    val darkMode: Boolean? = null,
    val themeJson: ThemeResponse? = null,
)

/**
 * schemes has no default, and neither do light and dark below. A themeJson lacking any of them
 * fails to decode instead of giving null, though themeJson itself may be absent.
 */
@Serializable
class ThemeResponse(val schemes: ThemeSchemesResponse)

/**
 * AuthAndThemeTest checks the light and dark primary colours of the loaded theme after parsing
 * them with color().
 */
@Serializable
class ThemeSchemesResponse(val light: ThemeColorResponse, val dark: ThemeColorResponse)

/** One colour string ("#RRGGBB" or "#AARRGGBB") per ColorScheme role. */
@Serializable
class ThemeColorResponse(
    val primary: String? = null, val onPrimary: String? = null, val primaryContainer: String? = null,
    val onPrimaryContainer: String? = null, val inversePrimary: String? = null, val secondary: String? = null,
    val onSecondary: String? = null, val secondaryContainer: String? = null, val onSecondaryContainer: String? = null,
    val tertiary: String? = null, val onTertiary: String? = null, val tertiaryContainer: String? = null,
    val onTertiaryContainer: String? = null, val background: String? = null, val onBackground: String? = null,
    val surface: String? = null, val onSurface: String? = null, val surfaceVariant: String? = null,
    val onSurfaceVariant: String? = null, val surfaceTint: String? = null, val inverseSurface: String? = null,
    val inverseOnSurface: String? = null, val error: String? = null, val onError: String? = null,
    val errorContainer: String? = null, val onErrorContainer: String? = null, val outline: String? = null,
    val outlineVariant: String? = null, val scrim: String? = null, val surfaceBright: String? = null,
    val surfaceDim: String? = null, val surfaceContainer: String? = null, val surfaceContainerHigh: String? = null,
    val surfaceContainerHighest: String? = null, val surfaceContainerLow: String? = null,
    val surfaceContainerLowest: String? = null,
)
