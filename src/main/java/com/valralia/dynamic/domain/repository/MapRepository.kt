/*
 * Declares one suspending call that fetches the polygons for a sysPanelsMapsGuid, or returns a
 * Failure.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.map.PolygonUI

interface MapRepository {

    suspend fun getPolygonsForMapList(
        sysPanelsMapsGuid: String,
    ): Either<Failure, List<PolygonUI>>
}
