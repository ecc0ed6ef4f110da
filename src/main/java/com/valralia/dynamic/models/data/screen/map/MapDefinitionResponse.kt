/*
 * Decodes a map panel's zoom and centre point. Both stay null when the answer omits them.
 */
package com.valralia.dynamic.models.data.screen.map

import kotlinx.serialization.Serializable

@Serializable
class MapDefinitionResponse(val zoom: Float? = null, val centroid: CentroidResponse? = null)

/** A GeoJSON point: [longitude, latitude]. */
@Serializable
class CentroidResponse(val coordinates: List<Double>? = null)
