/*
 * Declares one suspending call that loads the cache for a CacheKeyEnum, yielding Unit or a
 * Failure.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum

interface CacheRepository {
    suspend fun loadCache(cache: CacheKeyEnum): Either<Failure, Unit>
}
