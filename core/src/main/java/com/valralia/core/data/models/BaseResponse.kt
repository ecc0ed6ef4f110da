package com.valralia.core.data.models

import kotlinx.serialization.Serializable

/** A GraphQL answer: `data` holds one field per aliased call of the query. */
@Serializable
class BaseResponse<T>(val data: T? = null)

/** A GraphQL answer whose call is aliased `item` and returns rows. */
@Serializable
class BaseGraphQLResponse<T>(val data: ItemResponse<T>? = null)

@Serializable
class ItemResponse<T>(val item: T? = null)

/** A GraphQL answer whose `item` rows each wrap a result and its localized return code. */
@Serializable
class BaseGraphQLResultResponse<T>(val data: ItemResponse<List<GQLResultsResponse<T>>>? = null)

@Serializable
class GQLResultsResponse<T>(val gqlResults: T? = null, val returnCodeLocale: ReturnCodeLocaleResponse? = null)

@Serializable
class ReturnCodeLocaleResponse(val message: String? = null)
