package com.valralia.dynamic.data.repository

import com.valralia.dynamic.data.mapper.toUI
import com.valralia.dynamic.models.data.screen.form.FormDefinitionResponse
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI

/**
 * A form field with its items: a field with a query loads them with the screen's parameters and
 * the panel row's values; its default names one of those parameters or is the value itself.
 */
internal suspend fun FormDefinitionResponse.loadFormDefinitionItem(
    repository: DynamicScreenRepositoryImpl,
    params: List<ScreensParameterUI>,
    formParams: List<ScreensParameterUI>,
): FormDefinitionUI {
    val items = if (query.isNullOrBlank()) emptyList()
    else repository.loadFormItems(query, params + formParams, queryKey, queryValue, offlineMainTableSysObjectsGuid)
    return toUI(items = items, params = (params + formParams).associate { it.paramName to it.paramValue })
}
