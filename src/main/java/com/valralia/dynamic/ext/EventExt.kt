/*
 * Resolves an event's parameter placeholders against an info JSON object and the screen
 * parameters, then encodes each resolved parameter as request JSON.
 */
package com.valralia.dynamic.ext

import com.valralia.dynamic.models.domain.screen.EventUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun EventUI.params(
    info: JsonElement,
    screenParameters: List<ScreensParameterUI> = emptyList()
): List<JsonElement> {
    val param = parameters.map {
        // Branch order matters: "@v_" values look up a screen parameter by the parameter's own
        // name, other "@" values read the info key after "@" (e.g. "@name" reads info["name"]),
        // and "v_" names read the key after "v_"; any parameter that finds nothing stays
        // unchanged.
        when {
            it.value.startsWith("@v_") -> {
                val sParam = screenParameters.firstOrNull { p -> p.paramName == it.param }
                    ?: return@map it
                it.copy(value = sParam.paramValue)
            }

            it.value.startsWith("@") -> {
                val value = info.jsonObject[it.value.substring(1)]?.jsonPrimitive?.content
                    ?: return@map it
                it.copy(value = value)
            }

            it.param.startsWith("v_") -> {
                val value = info.jsonObject[it.param.substring(2)]?.jsonPrimitive?.content
                    ?: return@map it
                it.copy(value = value)
            }

            else -> it
        }
    }
    return param.toScreenParameter()
}
