/*
 * Sends HTTP POSTs through Ktor for sign-in and GraphQL, all through one private post helper that
 * turns network errors and non-success statuses into Failure exceptions. AuthApi posts JSON bodies
 * to paths under authUrl without a token. GraphQLApi posts a raw JSON query string to baseUrl with
 * the session token, and it also throws when a successful response carries GraphQL errors.
 */
package com.valralia.dynamic.data.api

import com.valralia.core.models.Failure
import com.valralia.dynamic.manager.api.EnvManager
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.data.auth.LoginRequest
import com.valralia.dynamic.models.data.auth.LoginResponse
import com.valralia.dynamic.models.data.auth.RefreshTokenRequest
import com.valralia.dynamic.models.data.auth.SignOutResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Sign-in calls against the environment's authUrl. */
class AuthApi(private val client: HttpClient, private val envManager: EnvManager) {
    suspend fun login(request: LoginRequest): LoginResponse = post(client, "${envManager.env.authUrl}/login", request).body()
    suspend fun refresh(request: RefreshTokenRequest): LoginResponse = post(client, "${envManager.env.authUrl}/refresh", request).body()
    suspend fun logOut(request: SignOutResponse) { post(client, "${envManager.env.authUrl}/logout", request) }
}

/** Posts GraphQL request bodies to the environment's baseUrl, with the session's token. */
class GraphQLApi(private val client: HttpClient, private val envManager: EnvManager, private val sessionManager: SessionManager, private val json: Json) {
    suspend fun loadQuery(query: String): HttpResponse {
        val response = post(client, envManager.env.baseUrl, TextContent(query, ContentType.Application.Json), sessionManager.token)
        // GraphQL can report errors inside a success response, so the body's errors array is
        // checked after post; a body that is not a JSON object makes the JSON parser throw instead
        // of a Failure.
        val errors = json.parseToJsonElement(response.bodyAsText()).jsonObject["errors"] as? JsonArray
        // Only the first error's message is used, with "Error" when that error has none.
        if (!errors.isNullOrEmpty()) throw Failure.Message(errors[0].jsonObject["message"]?.jsonPrimitive?.content ?: "Error")
        return response
    }
}

/** An unreachable server or an HTTP error is thrown as a Failure, 401 as NotAuth, with the server's message. */
private suspend inline fun <reified T> post(client: HttpClient, url: String, body: T, token: String = ""): HttpResponse {
    val response = try {
        client.post(url) {
            // OutgoingContent such as TextContent already carries its own content type; other
            // bodies are sent as JSON.
            if (body !is OutgoingContent) contentType(ContentType.Application.Json)
            // The blank default leaves out the Authorization header, so AuthApi calls go without a
            // token.
            if (token.isNotBlank()) bearerAuth(token)
            setBody(body)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        throw Failure.Message(e.message ?: "Network error")
    }
    // Checked before isSuccess, so a 401 becomes NotAuth rather than a generic message.
    if (response.status == HttpStatusCode.Unauthorized) throw Failure.NotAuth
    // Falls back to the status description when the error body is blank, for example "Not Found"
    // for a 404.
    if (!response.status.isSuccess()) throw Failure.Message(response.bodyAsText().ifBlank { response.status.description })
    return response
}
