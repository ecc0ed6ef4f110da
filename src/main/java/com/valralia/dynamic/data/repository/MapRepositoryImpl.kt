/*
 * Fetches one map list's polygons over GraphQL as UI models. The locale and tenant id from the
 * managers and the map guid are encoded into a query string and sent through the API. Each item in
 * the decoded body becomes a PolygonUI of a centroid point and region rings, returned wrapped in
 * Either.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.models.BaseGraphQLResponse
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.data.mapper.toUI
import com.valralia.dynamic.domain.repository.MapRepository
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.data.file.toGeoPoint
import com.valralia.dynamic.models.data.polygon.GetPolygonsForMapListGraphQLQuery
import com.valralia.dynamic.models.data.polygon.GetPolygonsForMapListGraphQLResponse
import com.valralia.dynamic.models.domain.map.PolygonUI
import io.ktor.client.call.body
import kotlinx.serialization.json.Json

class MapRepositoryImpl(
    private val api: GraphQLApi,
    private val json: Json,
    private val configManager: ConfigManager,
    private val sessionManager: SessionManager
): MapRepository {

    override suspend fun getPolygonsForMapList(sysPanelsMapsGuid: String): Either<Failure, List<PolygonUI>> {
        return try {
            // Both values are read on every call, so a changed locale or tenant applies to the
            // next request.
            val language = configManager.locale
            val tenantId = sessionManager.tenantId

            val query = json.encodeToString(
                GetPolygonsForMapListGraphQLQuery(
                    language,
                    sysPanelsMapsGuid,
                    tenantId
                )
            )

            val response = api.loadQuery(query).body<BaseGraphQLResponse<List<GetPolygonsForMapListGraphQLResponse>>>()
            // A null data or item yields an empty list, not a failure.
            val polygons = response.data?.item?.map {
                val position = it.regionsCentroid?.coordinates?.toGeoPoint()?.coordinate.toUI()

                // Each ring is converted point by point; a missing definition gives an empty
                // polygon.
                val regions = it.regionsDefinition?.coordinates?.toGeoPoint()?.coordinates?.map {
                    it.map { it.toUI() }
                } ?: emptyList()

                PolygonUI(
                    point = position,
                    polygon = regions
                )
            } ?: emptyList()
            Either.Right(polygons)
        } catch (e : Failure) {
            Either.Left(e)
        }
    }


}
