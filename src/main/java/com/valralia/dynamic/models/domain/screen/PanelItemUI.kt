package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.enums.HeaderStyle
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * headerStyle is declared in the body, so equals, hashCode and copy ignore it; each copy
 * recomputes it from sysPanelsHeaderStyleGuid.
 */
@Serializable
data class PanelItemUI(
    val sysPanelsGuid: String,
    val screenPanelGuid: String,
    val screenPanelItem: ScreenPanelItemUI,
    val name: String,
    val sysPanelsBorderStyleGuid: String,
    val sysPanelsHeaderStyleGuid: String,
    val action: ActionUI,
    val jsonData: List<JsonElement>
) {
    // Resolved from the header style guid; falls back to OFF when no entry matches
    val headerStyle: HeaderStyle = HeaderStyle.entries.firstOrNull { it.id == sysPanelsHeaderStyleGuid } ?: HeaderStyle.OFF
}
