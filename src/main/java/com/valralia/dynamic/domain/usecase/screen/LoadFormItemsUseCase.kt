/*
 * Loads the key-value items that fill a form by passing the form definition's query settings and
 * the screen parameters to the dynamic screen repository. The repository hands back a plain list
 * rather than an Either, so this use case wraps it as a success itself.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.DynamicScreenRepository
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import kotlinx.coroutines.CoroutineScope

class LoadFormItemsUseCase(private val repository: DynamicScreenRepository) : BaseUseCase<LoadFormItemsUseCase.Params, List<KeyValueUI>>() {

    class Params(val formDefinitionUI: FormDefinitionUI, val params:List<ScreensParameterUI>)

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, List<KeyValueUI>> {
        /**
         * The query, its key and value fields and the offline table key all come from the form
         * definition; only the parameter list is taken from Params directly.
         */
        val data =  repository.loadFormItems(
            query = params.formDefinitionUI.query,
            params = params.params,
            queryKey = params.formDefinitionUI.queryKey,
            queryValue = params.formDefinitionUI.queryValue,
            offlineKey = params.formDefinitionUI.offlineMainTableSysObjectsGuid
        )
        /**
         * This method never builds a Left itself, so callers always see a success for whatever
         * list the repository returned.
         */
        return Either.Right(data)
    }
}
