package com.valralia.dynamic.configs

/** cacheAllEnabled: offline mode, where menus, screens and data are read from the local cache. */
data class DynamicAppConfig(val cacheAllEnabled: Boolean = false)

/** The configuration in force; the start sets it from a setting before the repositories are made. */
object DynamicAppConfigManager {
    var configsValue: DynamicAppConfig = DynamicAppConfig()
}
