/*
 * Pairs a zoom level with a centroid for serialization; Default uses zoom 0 at CentroidUI.Default.
 */
package com.valralia.dynamic.models.domain.screen.map

import kotlinx.serialization.Serializable

@Serializable
class MapDefinitionUI(
    val zoom: Float,
    val centroid: CentroidUI
) {
    companion object {
        val Default = MapDefinitionUI(0f, CentroidUI.Default)
    }
}
