/*
 * Describes one serializable screen panel: its card, form, map and chart setups, query, events,
 * controls and parameters, with the panel type resolved from a GUID string.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.domain.screen.card.CardDefinitionUI
import com.valralia.dynamic.models.domain.screen.chart.ChartDefinitionUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.domain.screen.map.MapDefinitionUI
import com.valralia.dynamic.models.enums.PanelType
import kotlinx.serialization.Serializable

/**
 * No constructor parameter has a default, so decoding fails when any field is absent.
 */
@Serializable
data class ScreenPanelItemUI(
    val panelTypeGuid: String,
    val cardDefinition: List<CardDefinitionUI>,
    val formDefinition: List<FormDefinitionUI>,
    val mapDefinition: MapDefinitionUI,
    val chartDefinitionUI: ChartDefinitionUI,
    val query: String,
    val events: List<EventUI>,
    val controls: List<ControlUI>,
    val parameters: List<ScreensParameterUI>,
    val url: String,
    val offlineMainTableSysObjectsGuid: String,
) {
    /**
     * Resolved once at construction: the first entry whose GUID equals panelTypeGuid, or NONE when
     * none matches.
     */
    val panelType: PanelType =
        PanelType.entries.find { it.panelTypeGuid == panelTypeGuid } ?: PanelType.NONE
}
