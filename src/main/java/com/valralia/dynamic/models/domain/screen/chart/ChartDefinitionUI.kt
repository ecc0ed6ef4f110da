/*
 * Holds the guids that configure one chart panel and resolves its ChartType once, when the object
 * is built, by matching the type guid against each ChartType id.
 */
package com.valralia.dynamic.models.domain.screen.chart

import com.valralia.dynamic.models.enums.ChartType
import kotlinx.serialization.Serializable

@Serializable
data class ChartDefinitionUI(
    val sysPanelsChartsTypesGuid: String,
    val groupSysColumnsGuid: String,
    val labelSysColumnsGuid: String,
    val dataSysColumnsGuid: String,
    ) {
    // Resolved from the chart type guid; unknown guids fall back to NONE
    val chartType: ChartType = ChartType.entries.firstOrNull { it.id == sysPanelsChartsTypesGuid } ?: ChartType.NONE

    companion object {
        /**
         * A single shared instance whose four guids are all empty strings.
         */
        val Default = ChartDefinitionUI(
            "",
            "",
            "",
            "",
        )
    }
}
