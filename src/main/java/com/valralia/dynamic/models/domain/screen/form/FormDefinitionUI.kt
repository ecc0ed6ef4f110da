/*
 * Holds one serializable form field's label, flags, query settings and fixed items, and derives
 * its field kind from the raw type string.
 */
package com.valralia.dynamic.models.domain.screen.form

import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.enums.FormType
import kotlinx.serialization.Serializable

@Serializable
data class FormDefinitionUI(
    val sysColumnsGuid: String,
    val name: String,
    val type: String,
    val label: String,
    val isRequired: Boolean,
    val queryKey: String,
    val queryValue: String,
    val query: String,
    val isHidden: Boolean,
    val items: List<KeyValueUI>,
    val columnDefault: String,
    val queryParameters: List<String>,
    val offlineMainTableSysObjectsGuid: String,
){
    /**
     * An unmatched type yields FormType.NONE; being outside the constructor, this is excluded from
     * equals and copy.
     */
    val formType: FormType = FormType.entries.firstOrNull { it.type == type } ?: FormType.NONE
}
