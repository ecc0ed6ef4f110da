/*
 * Keeps locale, timezone and themes in memory only, so each new instance starts from these
 * defaults and nothing is persisted.
 */
package com.valralia.dynamic.manager.impl

import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI

class ConfigManagerImpl : ConfigManager {
    override var locale: String = "en"
    override var timezone: String = ""
    override var theme: ThemeInfoUI = ThemeInfoUI.Default
    override var themes: List<ThemeInfoUI> = listOf()
}
