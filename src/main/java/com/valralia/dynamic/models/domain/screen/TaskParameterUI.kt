/*
 * Holds one task parameter's name, type, default text and optional value as raw JSON, serializable
 * with kotlinx.serialization.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * parameterValue stays untyped JSON and may be null; nothing here checks it against parameterType.
 */
@Serializable
data class TaskParameterUI(
    val parameterName: String,
    val parameterType: String,
    val parameterDefault: String,
    val parameterValue: JsonElement?,
)
