/*
 * Fetches the app menu entries for one system menu by asking the navigation menu repository, then
 * hands back its Either result, failure or list, without changes.
 */
package com.valralia.dynamic.domain.usecase.menu

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.NavigationMenuRepository
import com.valralia.dynamic.models.domain.menu.MenuItemUI
import kotlinx.coroutines.CoroutineScope

class LoadAppMenuUseCase(private val repository: NavigationMenuRepository) : BaseUseCase<LoadAppMenuUseCase.Params, List<MenuItemUI>>() {
    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, List<MenuItemUI>> {
        return repository.loadAppsMenu(params.systemMenuId)
    }

    /**
     * Holds only the id of the system menu whose app entries are wanted; it is passed straight
     * through to the repository.
     */
    class Params(val systemMenuId: String)
}
