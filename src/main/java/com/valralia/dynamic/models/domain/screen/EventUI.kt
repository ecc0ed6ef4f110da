/*
 * Serializable description of a panel action on a screen, holding linked identifiers, ordering and
 * parameters, and resolving its action type once at construction.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.enums.ActionType
import kotlinx.serialization.Serializable

@Serializable
data class EventUI(
    val panelsGuid: String,
    val screensGuid: String,
    val actionsGuid: String,
    val screenPanelGuid: String,
    val name: String,
    val iconName: String,
    val actionTypesGuid: String,
    val actionValue: String,
    val actionFlagsGuid: String,
    val order: Int,
    val parameters: List<ActionParameterUI>,
    val parentActionsGuid: String,
    val eventsGuid: String,
) {
    /**
     * Matched by comparing actionTypesGuid with each entry's actionType; an unknown identifier
     * yields ActionType.None.
     */
    val type: ActionType =
        ActionType.entries
            .firstOrNull { actionEntry -> actionEntry.actionType == actionTypesGuid }
            ?: ActionType.None
}
