/*
 * Builds the request body for one offline-cache entry and decodes the answer as a primary key and
 * a JSON definition. Only the query and operationName are serialized.
 */
package com.valralia.dynamic.models.data.cache

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

/** Calls the offline-cache function that the cache key names. */
@Serializable
class GetCacheQuery(
    @Transient val locale: String = "",
    @Transient val systemApplicationTypesGuid: String = "",
    @Transient val applicationTypeKey: String = "",
) {
    /**
     * applicationTypeKey becomes the function name itself, inserted unquoted. Only the locale and
     * application type arguments are escaped as string literals.
     */
    @EncodeDefault val query = graphQLCall(applicationTypeKey, "p_locale" to locale, "p_sys_applications_types_guid" to systemApplicationTypesGuid)
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class GetCacheResponse(val primaryKey: String? = null, val jsonDefinition: JsonElement? = null)
