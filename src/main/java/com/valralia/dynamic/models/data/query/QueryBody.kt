package com.valralia.dynamic.models.data.query

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonPrimitive

/** The body the GraphQL endpoint takes. */
@Serializable
class QueryBody(val query: String, val operationName: String)

const val OPERATION_NAME = "MyQuery"

/**
 * The text of a query that calls one server function under [alias], every argument a string
 * literal or null, e.g. `query MyQuery { item: fn(p_locale: "en") }`.
 */
fun graphQLCall(function: String, vararg args: Pair<String, String?>, alias: String = "item"): String =
    "query $OPERATION_NAME { $alias: $function(" +
        args.joinToString(", ") { (name, value) -> "$name: ${value?.let { JsonPrimitive(it) } ?: "null"}" } + ") }"
