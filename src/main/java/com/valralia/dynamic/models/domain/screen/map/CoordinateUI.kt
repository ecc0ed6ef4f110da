/*
 * Holds a serializable latitude and longitude as doubles; Default sets both to 0.0.
 */
package com.valralia.dynamic.models.domain.screen.map

import kotlinx.serialization.Serializable

@Serializable
data class CoordinateUI(
    val latitude: Double,
    val longitude: Double
) {
    companion object {
        val Default = CoordinateUI(0.0, 0.0)
    }
}
