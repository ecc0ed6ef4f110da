/*
 * Requests the polygons of one map panel and decodes each as two GeoJSON geometries: a centroid
 * and a region definition.
 */
package com.valralia.dynamic.models.data.polygon

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

@Serializable
class GetPolygonsForMapListGraphQLQuery(
    @Transient val locale: String = "",
    @Transient val sysPanelsMapsGuid: String = "",
    @Transient val tenantsGuid: String = "",
) {
    @EncodeDefault val query = graphQLCall("dal_get_polygons_for_map_list", "p_locale" to locale, "p_sys_panels_maps_guid" to sysPanelsMapsGuid, "p_tenants_guid" to tenantsGuid)
    @EncodeDefault val operationName = OPERATION_NAME
}

/** A GeoJSON geometry. */
@Serializable
class GeometryResponse(val type: String? = null, val coordinates: JsonElement? = null)

/**
 * Both geometries keep their coordinates as raw JSON. toGeoPoint turns a Point's or Polygon's
 * coordinates into CoordinatePoint values with latitude and longitude swapped into place.
 */
@Serializable
class GetPolygonsForMapListGraphQLResponse(
    val regionsCentroid: GeometryResponse? = null,
    val regionsDefinition: GeometryResponse? = null,
)
