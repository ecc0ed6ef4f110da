/*
 * Holds one screen parameter as a serializable value (its value, label, display flags, query
 * binding, items and panel mappings) and derives its form type from the data type string.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.enums.FormType
import kotlinx.serialization.Serializable

@Serializable
data class ScreensParameterUI(
    val paramName: String,
    val query: String,
    val isHidden: Boolean,
    val isEditable: Boolean,
    val isRequired: Boolean,
    val dataType: String,
    val queryKey: String,
    val queryName: String,
    val paramValue: String,
    val queryValue: String,
    val paramLabel: String,
    val paramOrder: Int,
    val isSystemParameter: Boolean,
    val items: List<KeyValueUI>,
    val panelParametersMapping: List<PanelParametersMappingUI>,
    val offlineMainTableSysObjectsGuid: String,
) {
    /**
     * Computed once at construction: takes the first FormType whose type exactly equals dataType,
     * case included, or FormType.NONE when no entry matches, such as an unknown dataType.
     */
    val formType: FormType = FormType.entries.firstOrNull { it.type == dataType } ?: FormType.NONE
}
