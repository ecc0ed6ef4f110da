package com.valralia.dynamic.models.data.file

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

@Serializable
class CoordinatePoint(val latitude: Double? = null, val longitude: Double? = null)

/** A GeoJSON geometry: a Point's one coordinate, or a Polygon's rings of coordinates. */
class GeoPoint(val coordinate: CoordinatePoint?, val coordinates: List<List<CoordinatePoint>>?)

/** Reads GeoJSON coordinates, each position given as [longitude, latitude]. */
fun JsonElement.toGeoPoint(): GeoPoint {
    val positions = this as? JsonArray ?: return GeoPoint(null, null)
    return if (positions.firstOrNull() is JsonPrimitive) GeoPoint(positions.toPoint(), null)
    else GeoPoint(null, positions.map { ring -> ring.jsonArray.map { it.jsonArray.toPoint() } })
}

private fun JsonArray.toPoint() = CoordinatePoint(latitude = this[1].jsonPrimitive.double, longitude = this[0].jsonPrimitive.double)
