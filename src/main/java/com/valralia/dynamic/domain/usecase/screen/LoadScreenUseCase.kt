/*
 * Loads a full screen description by forwarding the screen id, action flag guid, parameter values,
 * offline table guid and parameter list to the dynamic screen repository, returning its Either
 * result unchanged.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.DynamicScreenRepository
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.coroutines.CoroutineScope

class LoadScreenUseCase(private val repository: DynamicScreenRepository) : BaseUseCase<LoadScreenUseCase.Params, ScreenUI>() {

    /**
     * The fields are passed to the repository by position in this order, so swapping any of the
     * four adjacent Strings here or in the repository signature would compile yet send the wrong
     * values.
     */
    class Params(val screenId: String, val actionFlagGuid:String, val screenParameterValues: String, val offlineMainTableSysObjectsGuid:String, val parameters: List<ScreensParameterUI>)

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, ScreenUI> {
        return repository.loadScreen(params.screenId, params.actionFlagGuid, params.screenParameterValues, params.offlineMainTableSysObjectsGuid, params.parameters)
    }
}
