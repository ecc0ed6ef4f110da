/*
 * Fetches the polygons for one map list from the map repository, keyed by the GUID string in
 * Params, and returns the repository's Either of PolygonUI items unchanged.
 */
package com.valralia.dynamic.domain.usecase.map

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.MapRepository
import com.valralia.dynamic.models.domain.map.PolygonUI
import kotlinx.coroutines.CoroutineScope

internal class GetPolygonsForMapListUseCase(
    private val repository: MapRepository
): BaseUseCase<GetPolygonsForMapListUseCase.Params, List<PolygonUI>>() {
    override suspend fun execute(
        params: Params,
        scope: CoroutineScope
    ): Either<Failure, List<PolygonUI>> {
        return repository.getPolygonsForMapList(params.sysPanelsMapsGuid)
    }

    /**
     * The GUID is passed on with no format or empty check.
     */
    class Params(val sysPanelsMapsGuid: String)
}
