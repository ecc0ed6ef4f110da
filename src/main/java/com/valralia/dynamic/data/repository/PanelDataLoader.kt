/*
 * Supplies the rows for a panel as a suspend function of query, offline table id and key,
 * preferring cached JSON over a live query. It looks up a cached table only when caching is
 * enabled, then finds the action parameter whose name matches the key. Each branch stores its
 * result in the shared jsonData reference before returning it, so holders of that reference see
 * the latest rows.
 */
package com.valralia.dynamic.data.repository

import com.valralia.dynamic.ext.setParams
import com.valralia.dynamic.models.data.screen.ActionParameterResponse
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.JsonElement

internal class PanelDataLoader(
    private val offlineMainTableSysObjectsGuid: String,
    private val repository: DynamicScreenRepositoryImpl,
    private val actionParams: List<ActionParameterResponse>,
    private val jsonData: Ref.ObjectRef<List<JsonElement>>,
    private val params: List<ScreensParameterUI>,
) : suspend (String, String, String) -> List<JsonElement> {
    override suspend fun invoke(
        originalQuery: String,
        offline: String,
        key: String,
    ): List<JsonElement> {
        // With caching enabled, the main table id is looked up in preference to offline; when both
        // are blank, or caching is off, the table is an empty string.
        val offlineTable =
            if (offline.isBlank() && offlineMainTableSysObjectsGuid.isBlank() || !repository.configs.cacheAllEnabled) {
                ""
            } else {
                repository.cacheDBRepository.findByKey(
                    offlineMainTableSysObjectsGuid.ifBlank { offline },
                    CacheKeyEnum.DATA,
                )
            }

        // Every "v_" is removed before comparing, so "v_id" matches key "id"; the first match
        // wins, and the value is null when nothing matches.
        val actionParam =
            actionParams.firstOrNull { it.param?.replace("v_", "") == key }?.value

        // A parameter value whose digits are all zeros yields no rows
        if (actionParam != null && actionParam.filter(Char::isDigit).all { it == '0' }) {
            // A value such as "0-00" clears the rows, and so does a value with no digits at all,
            // because all() on an empty sequence is true.
            jsonData.element = emptyList()
            return jsonData.element
        } else if (!offlineTable.isNullOrBlank() && offlineMainTableSysObjectsGuid.isNotBlank()) {
            jsonData.element =
                repository.json
                    .decodeFromString<List<JsonElement>>(offlineTable)
                    .filter {
                        // A row lacking the key matches only when actionParam is null, and a row
                        // that is not a JSON object makes jsonObject throw.
                        it.jsonObject[key]?.jsonPrimitive?.contentOrNull == actionParam
                    }
            return jsonData.element
        } else if (!offlineTable.isNullOrBlank()) {
            jsonData.element = repository.json.decodeFromString<List<JsonElement>>(offlineTable)
            return jsonData.element
        } else {
            // With no cached table, params are substituted into the query, which the repository
            // then runs.
            val finalQuery = originalQuery.setParams(params)

            jsonData.element = repository.loadQuery(finalQuery)
            return jsonData.element
        }
    }
}
