/*
 * Gives each of six named constants a fixed string, read back through the constant's key property.
 */
package com.valralia.dynamic.models.domain.cache

enum class CacheKeyEnum(val key: String) {
    MENUS("dal_get_sys_apps_offline_menus"),
    MENU_ITEMS("dal_get_sys_apps_offline_menu_items"),
    SCREENS("dal_get_sys_apps_offline_screens"),
    PANELS("dal_get_sys_apps_offline_panels"),
    DATA("dal_get_sys_apps_offline_data"),
    ACTIONS("dal_get_sys_apps_offline_actions"),
}
