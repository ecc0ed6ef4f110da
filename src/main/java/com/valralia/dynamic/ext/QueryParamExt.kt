/*
 * Substitutes "@name" placeholders in query and URL text with screen parameter values by plain
 * string replacement, and wraps a finished GraphQL query into a JSON request body.
 */
package com.valralia.dynamic.ext

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.QueryBody
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Falls back to the given locale when no "v_locale" parameter exists.
 */
fun List<ScreensParameterUI>.getLocale(locale: String): String =
    this.firstOrNull { it.paramName == "v_locale" }?.paramValue ?: locale

fun String.setLocale(locale: String): String =
    this.replace("@v_locale", locale)

// Values are wrapped in escaped quotes because the query text is itself an escaped string.
fun String.setParams(params: List<ScreensParameterUI>): String {
    var localQuery = this
    params.forEach {
        localQuery = localQuery.replace(
            "@${it.paramName}",
            if (it.paramValue.isBlank()) {
                "null"
            } else {
                "\\\"${it.paramValue}\\\""
            },
        )
    }
    return localQuery
}

/**
 * Single-parameter form of the list version, with the same null and quoting rules.
 */
fun String.setParams(paramName: String, paramValue: String): String =
    this.replace(
        "@${paramName}",
        if (paramValue.isBlank()) {
            "null"
        } else {
            "\\\"${paramValue}\\\""
        },
    )

fun String.setUrlParams(query: List<String>, params: List<ScreensParameterUI>): String {
    var url = this
    query.forEach { q ->
        val value = params.firstOrNull { it.paramName == q }?.paramValue
        // A missing or blank value leaves the "@" placeholder untouched in the URL.
        if (!value.isNullOrBlank()) {
            url = url.replace("@$q", value)
        }
    }
    return url
}

fun Json.buildGraphQLQuery(query: String): String {
    if (query.isBlank()) {
        return ""
    }
    // Strip the first character and the one just before the last closing brace
    // (index shifted by one after the first deletion).
    val newQuery = StringBuilder(query)
        .deleteCharAt(0)
        .deleteCharAt(query.lastIndexOf("}") - 1)
        .toString()

    val queryBody = QueryBody(query = newQuery, operationName = OPERATION_NAME)
    val jsonBody = encodeToJsonElement(queryBody)
    // The QueryBody with its fixed operation name is returned as JSON text.
    return encodeToString(jsonBody)
}
