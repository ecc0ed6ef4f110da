// Stand-in for the backend, which can't be had here: its sign-in endpoints and the GraphQL endpoint that the app's
// query classes call, each answer computed from the data file (stubs/data.json) and from what earlier requests changed.
package com.valralia.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class StubServer(dataFile: File = File("stubs/data.json"), port: Int = 0) {
    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val tables = ConcurrentHashMap(data.obj("tables").mapValues { (_, rows) -> rows.jsonArray.map { it.jsonObject }.toMutableList() })
    private class Session(val user: JsonObject, val accessToken: String, var refreshToken: String)
    private val sessions = ConcurrentHashMap<String, Session>()
    private val tasks = ConcurrentHashMap<String, Pair<String, String>>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/auth/login") { it.answer { body -> login(body) } }
        server.createContext("/auth/refresh") { it.answer { body -> refresh(body) } }
        server.createContext("/auth/logout") { it.answer { body -> sessions.values.removeIf { s -> s.refreshToken == body.str("refreshToken") }; JsonObject(emptyMap()) } }
        server.createContext("/graphql") { exchange ->
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val session = sessions.values.firstOrNull { it.accessToken == token }
            // Only the query field of the request body is read; the variables and operationName
            // that a GraphQL server accepts over HTTP are ignored in this stub.
            if (session == null) exchange.send(401, "Not authorised") else exchange.answer { body -> graphQL(session, body.str("query")) }
        }
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun login(body: JsonObject): JsonElement {
        val user = data.array("users").map { it.jsonObject }
            .firstOrNull { it.str("userName") == body.str("userName") && it.str("password") == body.str("password") }
            ?: throw StubError(400, "Wrong user name or password")
        return newSession(user)
    }

    private fun refresh(body: JsonObject): JsonElement {
        val token = body.str("refreshToken")
        val old = sessions.values.firstOrNull { it.refreshToken == token } ?: throw StubError(401, "Not authorised")
        val next = newSession(old.user)
        // Earlier access tokens stay usable and pass to the new refresh token, so that sign-out ends them all.
        sessions.values.filter { it.refreshToken == token }.forEach { it.refreshToken = next.str("refreshToken") }
        return next
    }

    private fun newSession(user: JsonObject): JsonObject {
        val session = Session(user, UUID.randomUUID().toString(), UUID.randomUUID().toString())
        sessions[session.accessToken] = session
        return buildJsonObject {
            put("accessToken", session.accessToken)
            put("refreshToken", session.refreshToken)
            put("userGuid", user.str("userGuid"))
            put("tenant", buildJsonObject { put("tenantGuid", user.str("tenantGuid")) })
        }
    }

    /** Runs the one function the query calls and answers under its alias, or as a GraphQL error; no query, no data. */
    private fun graphQL(session: Session, query: String): JsonElement {
        // A blank query gives data null with no errors here, unlike the GraphQL specification,
        // which answers a request that never executes with an error and no data entry.
        if (query.isBlank()) return JsonObject(mapOf("data" to JsonNull))
        val call = GraphQLCall.parse(query)
        val result = try {
            run(session, call.function, call.args)
        } catch (e: StubError) {
            return buildJsonObject { put("errors", JsonArray(listOf(buildJsonObject { put("message", e.message) }))) }
        }
        return buildJsonObject { put("data", buildJsonObject { put(call.alias, result) }) }
    }

    private fun run(session: Session, function: String, args: Map<String, String?>): JsonElement = when (function) {
        "dal_get_sys_menus_list" -> JsonArray(menus().map { JsonObject(it - "items") })
        "dal_get_apps_menus" -> result(menus().firstOrNull { it.str("sysMenusGuid") == args["p_sys_menus_guid"] }?.get("items") ?: JsonArray(emptyList()))
        "dal_get_user_info" -> JsonArray(listOf(userInfo(session.user)))
        "dal_get_system_screen_by_id" -> result(JsonArray(listOfNotNull(screen(args["p_screen_guid"]))))
        "dal_get_system_screens_panels_json" -> result(data.obj("panels")[args["p_panel_guid"]] ?: throw StubError(404, "No panel ${args["p_panel_guid"]}"))
        "dal_get_sys_screens_panels_actions" -> result(data.obj("actions")[args["p_screen_panel_guid"]] ?: JsonObject(mapOf("buttons" to JsonArray(emptyList()))))
        "dal_get_polygons_for_map_list" -> data.obj("polygons")[args["p_sys_panels_maps_guid"]] ?: JsonArray(emptyList())
        "dal_add_task" -> result(buildJsonObject { put("tasksGuid", addTask(args)) })
        "dal_get_task_status" -> tasks[args["p_tasks_guid"]].let { task ->
            result(buildJsonObject { put("taskStatus", task?.first ?: "FAILED") }, task?.second ?: "No such task")
        }
        "file_upload" -> buildJsonObject {
            val guid = UUID.randomUUID().toString()
            files[guid] = Base64.getDecoder().decode(args["p_base64"].orEmpty())
            put("filesGuid", guid)
        }
        "dal_select" -> select(args)
        "dal_get_sys_apps_offline_menus" -> offline(menus().filter { it.str("offline") == "true" }.map { it.str("sysMenusGuid") to JsonObject(it - "items") })
        "dal_get_sys_apps_offline_menu_items" -> offline(menus().map { it.str("sysMenusGuid") to it.getValue("items") })
        "dal_get_sys_apps_offline_screens" -> offline(data.array("screens").map { it.jsonObject.str("sysScreensGuid") to JsonArray(listOf(it)) })
        "dal_get_sys_apps_offline_panels" -> offline(data.obj("panels").toList())
        "dal_get_sys_apps_offline_actions" -> offline(data.obj("actions").toList())
        "dal_get_sys_apps_offline_data" -> data.array("offlineData")
        else -> throw StubError(400, "Unknown function $function")
    }

    private fun menus() = data.array("menus").map { it.jsonObject }

    private fun screen(guid: String?) = data.array("screens").firstOrNull { it.jsonObject.str("sysScreensGuid") == guid }

    private fun userInfo(user: JsonObject): JsonObject {
        val theme = data.array("themes").map { it.jsonObject }.first { it.str("sysThemesGuid") == user.str("sysThemesGuid") }
        return buildJsonObject {
            put("locale", user.str("locale"))
            put("timezone", user.str("timezone"))
            put("sysThemesGuid", theme.str("sysThemesGuid"))
            put("themeName", theme.str("themeName"))
            put("darkMode", theme.getValue("darkMode"))
            put("themeJson", buildJsonObject { put("schemes", theme.getValue("schemes")) })
        }
    }

    private fun result(gqlResults: JsonElement, message: String = "OK") = JsonArray(listOf(buildJsonObject {
        put("gqlResults", gqlResults)
        put("returnCodeLocale", buildJsonObject { put("message", message) })
    }))

    private fun offline(entries: List<Pair<String, JsonElement>>) =
        JsonArray(entries.map { (key, definition) -> buildJsonObject { put("primaryKey", key); put("jsonDefinition", definition) } })

    /** The rows of `table` whose columns equal every other non-null argument but the locale. */
    private fun select(args: Map<String, String?>): JsonArray {
        val rows = tables[args["table"]] ?: throw StubError(400, "No table ${args["table"]}")
        val filters = args.filter { (name, value) -> name != "table" && name != "locale" && value != null }
        return synchronized(rows) { JsonArray(rows.filter { row -> filters.all { (column, value) -> row[column]?.jsonPrimitive?.contentOrNull == value } }) }
    }

    /** A task adds, changes or deletes a row of its type's table; one that can't run is FAILED with the reason. */
    private fun addTask(args: Map<String, String?>): String {
        val guid = UUID.randomUUID().toString()
        tasks[guid] = try {
            val type = data.array("taskTypes").map { it.jsonObject }.firstOrNull { it.str("taskTypeGuid") == args["p_task_type_guid"] }
                ?: throw StubError(400, "Unknown task type")
            val values = Json.parseToJsonElement(args["p_parameters"] ?: "[]").jsonArray.associate {
                val parameter = it.jsonObject
                parameter.str("parameterName").removePrefix("v_") to
                    (parameter["parameterValue"]?.takeIf { v -> v !is JsonNull } ?: JsonPrimitive(parameter.str("parameterDefault")))
            }.let { it + names(type.str("table"), it) }
            val rows = tables.getValue(type.str("table"))
            val key = type.str("key")
            synchronized(rows) {
                val index = rows.indexOfFirst { it[key] == values[key] }
                when (type.str("operation")) {
                    "add" -> rows += JsonObject(values + (key to (values[key]?.takeIf { it.jsonPrimitive.content.isNotBlank() } ?: JsonPrimitive(UUID.randomUUID().toString()))))
                    "update" -> if (index < 0) throw StubError(400, "Record not found") else rows[index] = JsonObject(rows[index] + values)
                    else -> if (index < 0) throw StubError(400, "Record not found") else rows.removeAt(index)
                }
            }
            "COMPLETED" to "${args["p_name"]} completed"
        } catch (e: StubError) {
            "FAILED" to e.message
        }
        return guid
    }

    /** Each `x_guid` value's `x_name`, from another table's row that holds that guid. */
    private fun names(table: String, values: Map<String, JsonElement>) =
        values.filterKeys { it.endsWith("_guid") }.mapNotNull { (column, value) ->
            val name = column.replace("_guid", "_name")
            val holder = tables.filterKeys { it != table }.values.flatten().firstOrNull { it[column] == value && name in it }
            holder?.let { name to it.getValue(name) }
        }

    private fun HttpExchange.answer(handle: (JsonObject) -> JsonElement) = try {
        val body = requestBody.readBytes().decodeToString()
        send(200, handle(Json.parseToJsonElement(body.ifBlank { "{}" }).jsonObject).toString(), "application/json")
    } catch (e: StubError) {
        send(e.status, e.message)
    } catch (e: Exception) {
        send(500, e.toString())
    }

    private fun HttpExchange.send(status: Int, text: String, type: String = "text/plain") {
        val bytes = text.encodeToByteArray()
        responseHeaders.add("Content-Type", "$type; charset=utf-8")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}

private class StubError(val status: Int, override val message: String) : Exception(message)

private fun JsonObject.str(name: String) = this[name]?.jsonPrimitive?.contentOrNull.orEmpty()
private fun JsonObject.obj(name: String) = getValue(name).jsonObject
private fun JsonObject.array(name: String) = getValue(name).jsonArray

/**
 * The one function call of a GraphQL query text, `{ alias: function(name: value, ...) }`, its values strings or null;
 * a placeholder the app left unfilled (`@v_name`) counts as null.
 */
private class GraphQLCall(val alias: String, val function: String, val args: Map<String, String?>) {
    companion object {
        fun parse(query: String): GraphQLCall {
            var i = query.indexOf('{') + 1
            fun skip() { while (i < query.length && (query[i].isWhitespace() || query[i] == ',')) i++ }
            fun word(): String {
                skip()
                val start = i
                while (i < query.length && (query[i].isLetterOrDigit() || query[i] in "_.-@")) i++
                return query.substring(start, i)
            }
            // Only the first field after the opening brace is parsed and run; a GraphQL server
            // executes every top-level field that a query selects.
            val alias = word()
            skip()
            val function = if (query.getOrNull(i) == ':') { i++; word() } else alias
            skip()
            val args = mutableMapOf<String, String?>()
            if (query.getOrNull(i) == '(') {
                i++
                while (true) {
                    skip()
                    if (query[i] == ')') break
                    val name = word()
                    skip(); i++; skip()
                    args[name] = if (query[i] == '"') {
                        val start = i++
                        while (query[i] != '"') i += if (query[i] == '\\') 2 else 1
                        Json.parseToJsonElement(query.substring(start, ++i)).jsonPrimitive.content
                    } else word().takeIf { it != "null" && !it.startsWith("@") }
                }
            }
            return GraphQLCall(alias, function, args)
        }
    }
}

/** Starts the stand-in server on the port that STUB_PORT gives (8080 when unset), with STUB_DATA as its data file. */
fun main() {
    val server = StubServer(File(System.getenv("STUB_DATA") ?: "stubs/data.json"), System.getenv("STUB_PORT")?.toInt() ?: 8080).start()
    println("Stand-in server on http://localhost:${server.port}")
}
