/*
 * Decodes a chart panel's type and the three columns it uses for grouping, labels and data.
 */
package com.valralia.dynamic.models.data.screen.chart

import kotlinx.serialization.Serializable

@Serializable
class ChartDefinitionResponse(
    val sysPanelsChartsTypesGuid: String? = null,
    val groupSysColumnsGuid: String? = null,
    val labelSysColumnsGuid: String? = null,
    val dataSysColumnsGuid: String? = null,
)
