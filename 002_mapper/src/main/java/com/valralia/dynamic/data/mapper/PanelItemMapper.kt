package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.screen.ActionsResponse
import com.valralia.dynamic.models.data.screen.PanelItemResponse
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenPanelItemUI

import kotlinx.serialization.json.JsonElement

fun PanelItemResponse.toUI(
    screenPanelItem: ScreenPanelItemUI,
    jsonData: List<JsonElement>,
    actions: ActionsResponse?,
    actionFlagGuid: String,
): PanelItemUI {
    // The action depends on both the panel type of screenPanelItem and actionFlagGuid. A null
    // actions is passed on to its own toUI. jsonData is passed through unchanged.
    return PanelItemUI(
        screenPanelGuid = sysPanelsGuid.orEmpty(),
        panelGuid = screenPanelGuid.orEmpty(),
        screenPanelItemUI = screenPanelItem,
        panelName = name.orEmpty(),
        borderStyle = sysPanelsBorderStyleGuid.orEmpty(),
        panelHeaderStyle = sysPanelsHeaderStyleGuid.orEmpty(),
        action = actions.toUI(screenPanelItem.panelType, actionFlagGuid),
        jsonData = jsonData
    )
}
