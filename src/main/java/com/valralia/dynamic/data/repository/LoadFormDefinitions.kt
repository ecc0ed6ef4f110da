/*
 * Loads each form definition of a panel item at the same time, with one async child per
 * definition, and returns the results in the order of item.formDefinition. A null item or a null
 * definition list gives an empty list.
 */
package com.valralia.dynamic.data.repository

import com.valralia.dynamic.models.data.screen.ScreenPanelItemResponse
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun DynamicScreenRepositoryImpl.loadFormDefinitions(
    item: ScreenPanelItemResponse?,
    params: List<ScreensParameterUI>,
    formParams: List<ScreensParameterUI>
): List<FormDefinitionUI> {
    // coroutineScope waits for every child; if any loadFormDefinitionItem throws, the other
    // children are cancelled and the error is rethrown, so a partial list is never returned.
    return coroutineScope {
        (item?.formDefinition?.map { formDefinitionResponse ->
            async {
                formDefinitionResponse.loadFormDefinitionItem(
                    repository = this@loadFormDefinitions,
                    params = params,
                    formParams = formParams
                )
            }
        } ?: emptyList()).awaitAll()
    }
}
