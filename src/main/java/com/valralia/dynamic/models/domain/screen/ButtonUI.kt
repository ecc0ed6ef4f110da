/*
 * Describes a screen button with its icon, parameters and GUID-keyed action settings, and resolves
 * a ButtonType from its name when the action is run-task.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.enums.ActionType
import kotlinx.serialization.Serializable

/**
 * A run-task button whose name matches no ButtonType actionName still gets a null type.
 */
@Serializable
data class ButtonUI(
    val name: String,
    val iconName: String,
    val parameters: List<ActionParameterUI>,
    val actionTypesGuid: String,
    val actionValue: String,
    val actionFlagsGuid: String
) {
    // Derived from the button name; only set for run-task actions
    val type: ButtonType? = (
        if (actionTypesGuid == ActionType.RunTask.actionType)
            ButtonType.entries.firstOrNull { it.actionName == name }
        else null
        )
}
