/*
 * Serializable action parameter with its value, default and order, linked to its own action and
 * parent action by GUID strings.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable

@Serializable
data class ActionParameterUI(
    val param: String,
    val type: String,
    val value: String,
    val order: Int,
    val default: String,
    val actionsGuid: String,
    val parentActionsGuid: String,
)
