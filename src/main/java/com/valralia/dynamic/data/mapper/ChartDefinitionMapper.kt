/*
 * Maps a chart definition response, which may itself be null, to ChartDefinitionUI.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.screen.chart.ChartDefinitionResponse
import com.valralia.dynamic.models.domain.screen.chart.ChartDefinitionUI

internal fun ChartDefinitionResponse?.toUI(): ChartDefinitionUI {
    if (this == null) {
        ChartDefinitionUI.Default
    }
    // Every field is read with a safe call, so a null receiver still yields an instance whose four
    // fields all come from orEmpty.
    return ChartDefinitionUI(
        sysPanelsChartsTypesGuid = this?.sysPanelsChartsTypesGuid.orEmpty(),
        groupSysColumnsGuid = this?.groupSysColumnsGuid.orEmpty(),
        labelSysColumnsGuid = this?.labelSysColumnsGuid.orEmpty(),
        dataSysColumnsGuid = this?.dataSysColumnsGuid.orEmpty(),
    )
}
