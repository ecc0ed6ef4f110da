/*
 * Serializable value class carrying one sysPanelsGuid string through kotlinx.serialization.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable

@Serializable
data class PanelParametersMappingUI(
    val sysPanelsGuid: String
)
