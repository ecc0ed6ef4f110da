/*
 * Builds ScreensParameterUI values either from a screen parameter response, whose blank value can
 * be filled from action parameters, or from a bare name and value pair.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.data.screen.ActionParameterResponse
import com.valralia.dynamic.models.data.screen.ScreensParameterResponse
import com.valralia.dynamic.models.domain.screen.PanelParametersMappingUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI

fun ScreensParameterResponse.toUI(
    actionParams: List<ActionParameterResponse>,
): ScreensParameterUI {
    val param = paramName.orEmpty()
    // A blank value falls back to the first action parameter whose param equals this name, so with
    // duplicates the first one wins. No match yields null, which the trailing orEmpty replaces.
    // Example: paramValue " ", actions [id=7] and name id give 7.
    val value = paramValue.orEmpty().ifBlank {
        actionParams.firstOrNull { it.param == param }?.value
    }.orEmpty()
    // The items list always starts empty here.
    return ScreensParameterUI(
        paramName = param,
        query = query.orEmpty(),
        isHidden = isHidden ?: false,
        isEditable = isEditable ?: false,
        isRequired = isRequired ?: false,
        paramValue = value,
        queryValue = queryValue.orEmpty(),
        paramLabel = paramLabel.orEmpty(),
        dataType = dataType.orEmpty(),
        paramOrder = paramOrder.orEmpty(),
        isSystemParameter = isSystemParameter ?: false,
        queryKey = queryKey.orEmpty(),
        offlineMainTableSysObjectsGuid = offlineMainTableSysObjectsGuid.orEmpty(),
        items = emptyList(),
        queryName = queryName.orEmpty(),
        panelParametersMapping = panelParametersMapping?.map {
            // Only sysPanelsGuid is carried over from each mapping, and a null list becomes empty.
            PanelParametersMappingUI(
                sysPanelsGuid = it.sysPanelsGuid.orEmpty()
            )
        }.orEmpty()
    )
}

/**
 * Makes a parameter holding only a name and value, with every other field blank or false and
 * paramOrder set to -1.
 */
fun screensParameterPair(
    paramName: String?,
    paramValue: String?,
): ScreensParameterUI {
    return ScreensParameterUI(
        paramName = paramName.orEmpty(),
        query = "",
        isHidden = false,
        isEditable = false,
        isRequired = false,
        dataType = "",
        queryKey = "",
        queryName = "",
        paramValue = paramValue.orEmpty(),
        queryValue = "",
        paramLabel = "",
        paramOrder = -1,
        isSystemParameter = false,
        items = emptyList(),
        panelParametersMapping = emptyList(),
        offlineMainTableSysObjectsGuid = ""
    )
}
