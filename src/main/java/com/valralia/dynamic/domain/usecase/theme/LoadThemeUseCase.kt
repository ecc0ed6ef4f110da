/*
 * Loads the theme from the navigation menu repository and returns its result unchanged, so any
 * Failure comes straight from that repository.
 */
package com.valralia.dynamic.domain.usecase.theme

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.NavigationMenuRepository
import com.valralia.dynamic.models.domain.theme.ThemeInfoUI
import kotlinx.coroutines.CoroutineScope

class LoadThemeUseCase(private val repository: NavigationMenuRepository) :
    BaseUseCase<LoadThemeUseCase.Params, ThemeInfoUI>() {

    /**
     * Params has no fields, so every call makes the same request.
     */
    class Params

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, ThemeInfoUI> {
        return repository.loadTheme()
    }
}
