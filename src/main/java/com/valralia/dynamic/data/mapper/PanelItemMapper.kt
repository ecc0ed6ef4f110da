/*
 * Builds PanelItemUI from a panel response plus data the caller has already gathered: the screen
 * panel item, JSON rows and the action response.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.screen.ActionsResponse
import com.valralia.dynamic.models.data.screen.PanelItemResponse
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenPanelItemUI

import kotlinx.serialization.json.JsonElement

/**
 * Action mapping takes its panel type from screenPanelItem, so screenPanelItem and actions should
 * describe the same panel; jsonData is passed through unchanged.
 */
fun PanelItemResponse.toUI(
    screenPanelItem: ScreenPanelItemUI,
    jsonData: List<JsonElement>,
    actions: ActionsResponse?,
    actionFlagGuid: String,
): PanelItemUI {
    return PanelItemUI(
        sysPanelsGuid = sysPanelsGuid.orEmpty(),
        screenPanelGuid = screenPanelGuid.orEmpty(),
        screenPanelItem = screenPanelItem,
        name = name.orEmpty(),
        sysPanelsBorderStyleGuid = sysPanelsBorderStyleGuid.orEmpty(),
        sysPanelsHeaderStyleGuid = sysPanelsHeaderStyleGuid.orEmpty(),
        action = actions.toUI(screenPanelItem.panelType, actionFlagGuid),
        jsonData = jsonData
    )
}
