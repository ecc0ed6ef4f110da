/*
 * Decodes one form field. loadFormDefinitionItem loads its items only when query is not blank,
 * passing queryKey, queryValue and offlineMainTableSysObjectsGuid along.
 */
package com.valralia.dynamic.models.data.screen.form

import kotlinx.serialization.Serializable

@Serializable
class FormDefinitionResponse(
    val columnGuid: String? = null,
    val name: String? = null,
    val type: String? = null,
    val label: String? = null,
    val isRequired: Boolean? = null,
    val isHidden: Boolean? = null,
    val columnDefault: String? = null,
    val query: String? = null,
    val queryKey: String? = null,
    val queryValue: String? = null,
    val queryParameters: List<String>? = null,
    val offlineMainTableSysObjectsGuid: String? = null,
)
