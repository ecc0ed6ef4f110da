/*
 * Wraps a single coordinate for serialization; Default reuses CoordinateUI.Default, so it sits at
 * 0.0, 0.0.
 */
package com.valralia.dynamic.models.domain.screen.map

import kotlinx.serialization.Serializable

@Serializable
data class CentroidUI(
    val coordinate: CoordinateUI
) {
    companion object {
        val Default = CentroidUI(CoordinateUI.Default)
    }
}
