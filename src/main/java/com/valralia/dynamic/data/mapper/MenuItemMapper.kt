/*
 * Converts a menu item response into MenuItemUI, replacing each nullable field through orEmpty so
 * none stays null.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.menu.MenuItemResponse
import com.valralia.dynamic.models.domain.menu.MenuItemUI

fun MenuItemResponse.toUI(): MenuItemUI {
    return MenuItemUI(
        menuGuid = usersMenusItemsGuid.orEmpty(),
        name = menuName.orEmpty(),
        screenId = usersScreenGuid.orEmpty(),
    )
}
