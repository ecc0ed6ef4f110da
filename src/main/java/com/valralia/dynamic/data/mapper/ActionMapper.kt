/*
 * Converts action responses into UI models: an actions response into buttons, each action
 * parameter into its UI form, and a UI parameter plus a supplied JSON value into a task parameter.
 * ActionsResponse.toUI maps every button first and then filters the mapped list against the
 * caller's panel type and flag GUID, so the filter sees fields already defaulted by orEmpty rather
 * than nulls.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.data.screen.ActionParameterResponse
import com.valralia.dynamic.models.data.screen.ActionsResponse
import com.valralia.dynamic.models.domain.screen.ActionParameterUI
import com.valralia.dynamic.models.domain.screen.ActionUI
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.PanelType

import kotlinx.serialization.json.JsonElement

/**
 * A null receiver or a null button list yields an ActionUI with no buttons.
 */
internal fun ActionsResponse?.toUI(
    panelType: PanelType,
    actionFlagsGuid: String,
): ActionUI {
    // A mapped button is kept if any clause holds: on a GRID panel with the first fixed flag GUID,
    // unless its action type equals OpenScreen's; on a GRID panel with the second fixed GUID,
    // always; on any other panel, when its own flag equals actionFlagsGuid; or whenever its action
    // type or actionFlagsGuid is blank. Example: a non-GRID panel with flag "A" drops a button
    // whose flag is "B" and whose action type is set.
    val buttons =
        this?.buttons
            .orEmpty()
            .map { button ->
                ButtonUI(
                    name = button.name.orEmpty(),
                    iconName = button.iconName.orEmpty(),
                    parameters = button.parameters.orEmpty().map { it.toUI() },
                    actionTypesGuid = button.actionTypesGuid.toString(),
                    actionValue = button.actionValue.orEmpty(),
                    actionFlagsGuid = button.actionFlagsGuid.orEmpty(),
                )
            }.filter { button ->
                (
                    panelType == PanelType.GRID &&
                        ActionType.OpenScreen.actionType != button.actionTypesGuid &&
                        actionFlagsGuid == "0a545631-423d-452d-9bce-a0f118668a29"
                ) ||
                    (panelType == PanelType.GRID && actionFlagsGuid == "f56e5198-8c16-4668-90e9-cf1b03a205a9") ||
                    (panelType != PanelType.GRID && actionFlagsGuid == button.actionFlagsGuid) ||
                    button.actionTypesGuid.isBlank() ||
                    actionFlagsGuid.isBlank()
            }
    return ActionUI(buttons)
}

internal fun ActionParameterResponse.toUI(): ActionParameterUI =
    ActionParameterUI(
        param = param.orEmpty(),
        type = type.orEmpty(),
        value = value.orEmpty(),
        order = order.orEmpty(),
        default = default.orEmpty(),
        actionsGuid = actionsGuid.orEmpty(),
        parentActionsGuid = parentActionsGuid.orEmpty(),
    )

/**
 * Carries the name, type and default over from the parameter and attaches the caller's value,
 * which may be null.
 */
internal fun ActionParameterUI.toRequest(paramValue: JsonElement?): TaskParameterUI =
    TaskParameterUI(
        parameterName = param,
        parameterType = type,
        parameterDefault = default,
        parameterValue = paramValue,
    )
