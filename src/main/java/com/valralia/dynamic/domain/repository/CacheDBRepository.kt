/*
 * Declares blocking cache storage: insert takes a String type, while findByKey takes a
 * CacheKeyEnum and returns a nullable String.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.dynamic.models.domain.cache.CacheKeyEnum

interface CacheDBRepository {
    fun hasCache(): Boolean
    fun insert(key: String, type: String, value: String)
    fun findByKey(
        key: String,
        type: CacheKeyEnum,
    ): String?
}
