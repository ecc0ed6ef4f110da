/*
 * Applies an offline add, update or delete to a cached JSON array of records, then writes the
 * whole array back under the same cache key. execute takes the screen parameter whose value is a
 * GUID and derives from it the key column, the target record id and the cache key. It decodes the
 * cached array into maps and appends, edits or filters them depending on the button type.
 * Parameter names may carry a "v_" prefix, which is stripped to match record column names.
 */
package com.valralia.dynamic.domain.usecase.offline

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.screen.ButtonType
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class OfflineActionUseCase(
    private val cacheDBRepository: CacheDBRepository,
    private val json: Json
) : BaseUseCase<OfflineActionUseCase.Params, Unit>() {

    /**
     * Inputs for one offline action; mappedParameters supply column values and stringValueMap
     * supplies display text for GUID columns.
     */
    class Params(
        val action: ButtonUI,
        val screenParameters: List<ScreensParameterUI>, // parâmetro "_guid" coluna "key"
        val mappedParameters: List<TaskParameterUI>, // colunas
        val stringValueMap: Map<String, String>,
        val jsonData: JsonElement?,  // campo com os dados completos
        val newGuid: String,
    )

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Unit> {
        /**
         * The first parameter whose value looks like a GUID wins; if none does, first throws
         * NoSuchElementException before anything is read or written.
         */
        val paramKeyGuid = params.screenParameters.first { it.paramValue.isGuid() }

        /**
         * For example, a parameter named "v_client_guid" selects the record column "client_guid".
         */
        val columnKey = paramKeyGuid.paramName.removeParameterPrefix()
        val idKey = paramKeyGuid.paramValue

        /**
         * The cache entry is chosen by this parameter's table GUID, so all three branches read and
         * rewrite the same stored array.
         */
        val keyDB = paramKeyGuid.offlineMainTableSysObjectsGuid

        when (params.action.type) {
            ButtonType.ADD -> {
                val cachedDataStr =
                    cacheDBRepository.findByKey(keyDB, CacheKeyEnum.DATA)

                // A missing or blank cache returns success without writing, so ADD never creates a
                // new array.
                if (cachedDataStr.isNullOrBlank()) {
                    return Unit.toRight()
                }

                val currentRecords =
                    json.decodeFromString<List<JsonElement>>(cachedDataStr)

                // jsonObject throws if any cached element is not a JSON object.
                val currentRecordMaps =
                    currentRecords.map { it.jsonObject.toMap() }

                val newDataObject =
                    mutableMapOf<String, JsonElement>().apply {
                        // A null parameterValue is stored as JsonNull, so the column still exists
                        // in the new record.
                        params.mappedParameters.forEach { param ->
                            this[param.parameterName.removeParameterPrefix()] =
                                param.parameterValue ?: JsonNull
                        }
                        // Runs after the mapped parameters, so newGuid overrides any mapped value
                        // for the key column.
                        this[columnKey] = Json.encodeToJsonElement(params.newGuid)
                        // Each key has "_guid" replaced by "_name", so "v_client_guid" with value
                        // "Ann" becomes column "client_name" = "Ann". These entries are written
                        // last and override earlier ones.
                        params.stringValueMap.mapKeys { it.key.replace("_guid", "_name") }.forEach { (key, value) ->
                            this[key.removeParameterPrefix()] = Json.encodeToJsonElement(value)
                        }
                    }

                // The new record goes at the end, with no check for an existing record with the
                // same key.
                val finalRecords = currentRecordMaps + listOf(newDataObject)
                cacheDBRepository.insert(
                    key = keyDB,
                    type = "DATA",
                    value = json.encodeToString<List<Map<String, JsonElement>>>(finalRecords)
                )
            }

            ButtonType.UPDATE -> {
                val cachedDataStr =
                    cacheDBRepository.findByKey(keyDB, CacheKeyEnum.DATA)

                if (cachedDataStr.isNullOrBlank()) {
                    return Unit.toRight()
                }

                val currentRecords =
                    json.decodeFromString<List<JsonElement>>(cachedDataStr)

                // An empty array is left untouched.
                if (currentRecords.isEmpty()) {
                    return Unit.toRight()
                }

                val currentRecordMaps =
                    currentRecords.map { it.jsonObject.toMap() }

                val finalRecords =
                    currentRecordMaps.map { record ->
                        val obj = record[columnKey]?.jsonPrimitive
                        // Matching compares primitive content, so records with no key column or a
                        // JsonNull key never match. jsonPrimitive throws if the column holds an
                        // object or array.
                        if (obj?.contentOrNull == idKey) {

                            val newRecord =
                                record.toMutableMap()

                            params.mappedParameters.forEach { param ->
                                if (newRecord[param.parameterName] != null) {
                                    // Only columns already in the record are replaced; the
                                    // prefixed name is tried first. A column holding JsonNull
                                    // counts as present, because it is not Kotlin null.
                                    newRecord[param.parameterName] = param.parameterValue ?: JsonNull
                                } else if (newRecord[param.parameterName.removeParameterPrefix()] != null) {
                                    newRecord[param.parameterName.removeParameterPrefix()] = param.parameterValue ?: JsonNull
                                }
                            }
                            // A name column is rewritten only when jsonData has a non-null
                            // primitive under that name. The stored text comes from
                            // stringValueMap, not from jsonData.
                            params.stringValueMap.mapKeys { it.key.replace("_guid", "_name") }.forEach { (key, value) ->
                                params.jsonData
                                    ?.jsonObject
                                    ?.get(key.removeParameterPrefix())
                                    ?.jsonPrimitive
                                    ?.contentOrNull?.let {
                                        newRecord[key.removeParameterPrefix()] = Json.encodeToJsonElement(
                                            value
                                        )
                                    }
                            }
                            // Every record with a matching id is updated, not only the first.
                            newRecord

                        } else record
                    }

                cacheDBRepository.insert(
                    key = keyDB,
                    type = "DATA",
                    value = json.encodeToString<List<Map<String, JsonElement>>>(finalRecords)
                )
            }

            ButtonType.DELETE -> {
                val cachedDataStr =
                    cacheDBRepository.findByKey(keyDB, CacheKeyEnum.DATA)

                if (cachedDataStr.isNullOrBlank()) {
                    return Unit.toRight()
                }

                val currentRecords =
                    json.decodeFromString<List<JsonElement>>(cachedDataStr)

                if (currentRecords.isEmpty()) {
                    return Unit.toRight()
                }

                val currentRecordMaps =
                    currentRecords.map { it.jsonObject.toMap() }

                val finalRecords =
                    currentRecordMaps.filter { record ->
                        val obj = record[columnKey]?.jsonPrimitive
                        // Removes every record whose key column equals idKey; records without that
                        // column are kept.
                        obj?.contentOrNull != idKey
                    }

                cacheDBRepository.insert(
                    key = keyDB,
                    type = "DATA",
                    value = json.encodeToString<List<Map<String, JsonElement>>>(finalRecords)
                )
            }

            else -> {}
        }

        /**
         * Button types other than ADD, UPDATE and DELETE reach here and succeed without touching
         * the cache.
         */
        return Unit.toRight()
    }

    /**
     * Strips only one leading "v_"; other names are returned unchanged.
     */
    private fun String.removeParameterPrefix() =
        if (startsWith("v_")) substring(2)
        else this

    private fun String.addParameterPrefix() =
        "v_${this}"

    /**
     * Accepts 8-4-4-4-12 hex groups with optional braces; each brace is optional on its own.
     */
    private fun String.isGuid(): Boolean {
        val guidRegex = "^[{]?[0-9a-fA-F]{8}[-][0-9a-fA-F]{4}[-][0-9a-fA-F]{4}[-][0-9a-fA-F]{4}[-][0-9a-fA-F]{12}[}]?$".toRegex()
        return this.matches(guidRegex)
    }

}
