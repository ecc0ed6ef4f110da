/*
 * Declares suspending loads of system menus, the app items under a system menu id, and theme info;
 * every call returns its data or a Failure.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.menu.MenuItemUI
import com.valralia.dynamic.models.domain.menu.MenuUI
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI

interface NavigationMenuRepository {
    suspend fun loadSystemMenu(): Either<Failure, List<MenuUI>>
    suspend fun loadAppsMenu(systemMenuId: String): Either<Failure, List<MenuItemUI>>
    suspend fun loadTheme(): Either<Failure, ThemeInfoUI>
}
