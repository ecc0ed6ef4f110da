/*
 * Builds a form field's UI model from its response, a caller-supplied list of key-value items, and
 * a map of parameter values.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.screen.form.FormDefinitionResponse
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI

internal fun FormDefinitionResponse.toUI(
    items: List<KeyValueUI>,
    params: Map<String, String>,
): FormDefinitionUI {
    // columnDefault serves as a key into params: with columnDefault "userId" and params {"userId":
    // "42"} the field defaults to "42". If the key is absent the raw columnDefault is kept, and a
    // null one becomes empty via orEmpty.
    val paramValue = params[columnDefault] ?: columnDefault.orEmpty()

    return FormDefinitionUI(
        sysColumnsGuid = columnGuid.orEmpty(),
        name = name.orEmpty(),
        type = type.orEmpty(),
        label = label.orEmpty(),
        isRequired = isRequired ?: false,
        queryKey = queryKey.orEmpty(),
        queryValue = queryValue.orEmpty(),
        query = query.orEmpty(),
        isHidden = isHidden ?: false,
        items = items,
        columnDefault = paramValue,
        queryParameters = queryParameters.orEmpty(),
        offlineMainTableSysObjectsGuid = this.offlineMainTableSysObjectsGuid.orEmpty(),
    )
}
