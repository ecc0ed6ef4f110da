/*
 * Fills the cache for a set of keys, but only when forced or when the database repository reports
 * no cache yet. Each key is loaded through the cache repository in its own coroutine, and the
 * result is either the first Left or Unit on the Right.
 */
package com.valralia.dynamic.domain.usecase.cache

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.domain.repository.CacheRepository
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class LoadAllCacheUseCase(
    private val cacheRepository: CacheRepository,
    private val cacheDBRepository: CacheDBRepository
): BaseUseCase<LoadAllCacheUseCase.Params, Unit>() {

    override suspend fun execute(
        params: Params,
        scope: CoroutineScope
    ): Either<Failure, Unit> {
        // With force set, hasCache is never queried.
        if (params.force || !cacheDBRepository.hasCache()) {
            // Keys load concurrently in the caller's scope; awaitAll rethrows the first exception
            // thrown, and the first Failure among the results is returned.
            params.cacheKeyEnum.map { cacheKey ->
                scope.async {
                    cacheRepository.loadCache(cacheKey)
                }
            }.awaitAll().firstOrNull { it is Either.Left }?.let { return it }
        }

        return Unit.toRight()
    }

    /**
     * By default every CacheKeyEnum entry is loaded without forcing; an empty key list loads
     * nothing and yields Right.
     */
    class Params(
        val force: Boolean = false,
        val cacheKeyEnum: List<CacheKeyEnum> = CacheKeyEnum.entries
    )
}
