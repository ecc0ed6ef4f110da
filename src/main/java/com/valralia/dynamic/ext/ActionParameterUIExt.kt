/*
 * Converts action parameters into JSON request elements: each ActionParameterUI is copied field by
 * field into a ScreenParameterValueRequest and encoded with the default Json instance.
 */
package com.valralia.dynamic.ext

import com.valralia.dynamic.models.data.screen.ScreenParameterValueRequest
import com.valralia.dynamic.models.domain.screen.ActionParameterUI
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

fun List<ActionParameterUI>.toScreenParameter() = map { it.toScreenParameter() }

fun ActionParameterUI.toScreenParameter(): JsonElement =
    Json.encodeToJsonElement(
        ScreenParameterValueRequest(
            param = param,
            value = value.ifBlank { null },
            actionsGuid = actionsGuid,
            order = order,
            default = default,
            type = type,
            parentActionsGuid = parentActionsGuid
        )
    )
