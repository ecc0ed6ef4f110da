/*
 * Fetches cache entries of one kind through a GraphQL API and stores each entry through the cache
 * database repository. loadCache builds a query from the configured locale, the application-type
 * guid and the cache key, then writes one row per returned entry. What gets stored depends on the
 * cache kind: DATA entries first run the query named in their definition through loadQuery. A
 * thrown Failure is returned as Either.Left; other exceptions are not caught here.
 */
package com.valralia.dynamic.data.repository.cache

import com.valralia.core.data.models.BaseGraphQLResponse
import com.valralia.core.data.models.BaseResponse
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.domain.repository.CacheRepository
import com.valralia.dynamic.ext.buildGraphQLQuery
import com.valralia.dynamic.ext.setLocale
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.models.data.cache.GetCacheQuery
import com.valralia.dynamic.models.data.cache.GetCacheResponse
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum

import io.ktor.client.call.body

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class CacheRepositoryImpl(
    private val api: GraphQLApi,
    private val configManager: ConfigManager,
    private val json: Json,
    private val cacheDBRepository: CacheDBRepository,
) : CacheRepository {

    override suspend fun loadCache(
        cache: CacheKeyEnum,
    ): Either<Failure, Unit> = try {
        val query = GetCacheQuery(
            locale = configManager.locale,
            systemApplicationTypesGuid = configManager.systemApplicationsTypesGuid,
            applicationTypeKey = cache.key
        )
        val response = api.loadQuery(json.encodeToString(query)).body<BaseGraphQLResponse<List<GetCacheResponse>?>>()
        // If data or item is null, nothing is inserted and the call still returns Right(Unit).
        response.data?.item?.forEach {
            when (cache) {
                // Data entries store the result of their own query instead of the definition
                CacheKeyEnum.DATA -> {
                    // The query name comes from the definition's "query" string field.
                    val queryName = it.jsonDefinition?.jsonObject?.get("query")?.jsonPrimitive?.contentOrNull ?: ""
                    val cacheData = loadQuery(json.buildGraphQLQuery(queryName).setLocale(configManager.locale))
                    cacheDBRepository.insert(
                        key = it.primaryKey ?: "",
                        type = cache.name,
                        value = json.encodeToString(cacheData),
                    )
                }

                // Every MENUS entry is written under the same key, the enum name, instead of its
                // own primary key.
                CacheKeyEnum.MENUS -> {
                    cacheDBRepository.insert(
                        key = cache.name,
                        type = cache.name,
                        value = json.encodeToString(it.jsonDefinition),
                    )
                }

                else -> {
                    cacheDBRepository.insert(
                        key = it.primaryKey ?: "",
                        type = cache.name,
                        value = json.encodeToString(it.jsonDefinition),
                    )
                }
            }
        }
        Either.Right(Unit)
    } catch (failure: Failure) {
        Either.Left(failure)
    }

    private suspend fun loadQuery(query: String): List<JsonElement> {
        val response = api.loadQuery(query).body<BaseResponse<JsonObject?>?>()
        // Only the first value of the data object is read, and it must be a JSON array. A null
        // response, data or value gives an empty list. An empty data object makes first() throw
        // NoSuchElementException.
        return response?.data?.values?.first()?.jsonArray ?: listOf()
    }
}
