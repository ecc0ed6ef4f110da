package com.valralia.dynamic.data.repository.ext

import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import kotlinx.serialization.json.Json

// Decodes the cached value; a missing or undecodable entry yields null.
inline fun <reified T> CacheDBRepository.findByKey(
    key: String,
    type: CacheKeyEnum,
    json: Json,
): T? {
    // Two-argument overload, not this function: it returns the raw stored string, or null.
    val item: String? = this.findByKey(key, type)
    return try {
        json.decodeFromString<T?>(item ?: "")
    } catch (e: Exception) {
        null
    }
}
