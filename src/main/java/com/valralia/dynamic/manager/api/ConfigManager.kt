/*
 * Declares mutable locale, timezone and theme settings, and builds a parameter map from locale and
 * timezone.
 */
package com.valralia.dynamic.manager.api

import com.valralia.dynamic.models.domain.theme.ThemeInfoUI

interface ConfigManager {
    /**
     * Default getters return fixed GUID strings, which implementers may override.
     */
    val systemApplicationsTypesGuid get() = "f44d8737-b6b4-4779-9bc3-67c77fd974fd"
    val actionFlagsGuid get() = "f56e5198-8c16-4668-90e9-cf1b03a205a9"

    var locale: String
    var timezone: String
    var theme: ThemeInfoUI
    var themes: List<ThemeInfoUI>

    /**
     * Built again on each read, so it always reflects the current locale and timezone.
     */
    val params: Map<String, String> get() = mapOf("@v_locale" to locale, "@v_timezone" to timezone)
}
