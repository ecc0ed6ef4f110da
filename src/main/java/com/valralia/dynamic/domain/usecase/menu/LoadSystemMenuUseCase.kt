/*
 * Fetches the system menu list from the navigation menu repository and returns its Either result
 * unchanged, with no input needed.
 */
package com.valralia.dynamic.domain.usecase.menu

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.NavigationMenuRepository
import com.valralia.dynamic.models.domain.menu.MenuUI
import kotlinx.coroutines.CoroutineScope

class LoadSystemMenuUseCase(private val repository: NavigationMenuRepository) : BaseUseCase<LoadSystemMenuUseCase.Params, List<MenuUI>>() {
    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, List<MenuUI>> {
        return repository.loadSystemMenu()
    }

    /**
     * Empty because the repository call takes no arguments; it exists only to fill the BaseUseCase
     * parameter slot.
     */
    class Params
}
