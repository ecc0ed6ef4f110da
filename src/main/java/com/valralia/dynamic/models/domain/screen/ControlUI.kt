/*
 * Describes one serializable screen control and maps its type string to the first FormType entry
 * whose type equals it, or to FormType.NONE when none matches.
 */
package com.valralia.dynamic.models.domain.screen

import com.valralia.dynamic.models.enums.FormType
import kotlinx.serialization.Serializable

/**
 * If several FormType entries share a type value, firstOrNull picks the one declared first.
 */
@Serializable
data class ControlUI(
    val sysColumnsGuid: String,
    val name: String,
    val type: String,
    val label: String,
    val isHidden: Boolean,
    val isRequired: Boolean,
    val order: Int,
    val linkedFields: List<LinkedFieldUI>
) {
    // Derived from type unless present in the serialized input
    val formType: FormType = FormType.entries.firstOrNull { it.type == type } ?: FormType.NONE
}
