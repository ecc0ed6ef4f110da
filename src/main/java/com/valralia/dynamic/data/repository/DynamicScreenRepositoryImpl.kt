/*
 * Loads server-driven screen definitions through GraphQL and turns them into UI models, reading a
 * local cache first when whole-app caching is enabled. loadScreen resolves the screen record from
 * the cache or the API and fills the items of each query-backed parameter. It then loads every
 * panel concurrently and wraps the outcome in Either. loadScreenPanel, loadFormItems and
 * loadQRInfo follow the same cache-then-query pattern for panels and option lists. The loadQuery
 * helper unwraps a raw GraphQL result into its row array.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.models.BaseGraphQLResultResponse
import com.valralia.core.data.models.BaseResponse
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.configs.DynamicAppConfig
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.data.mapper.screensParameterPair
import com.valralia.dynamic.data.mapper.toUI
import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.domain.repository.DynamicScreenRepository
import com.valralia.dynamic.ext.addParameterPrefix
import com.valralia.dynamic.ext.buildGraphQLQuery
import com.valralia.dynamic.ext.getLocale
import com.valralia.dynamic.ext.setLocale
import com.valralia.dynamic.ext.setParams
import com.valralia.dynamic.ext.setUrlParams
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.data.screen.ActionParameterResponse
import com.valralia.dynamic.models.data.screen.GetSystemScreenByIdGraphQLQuery
import com.valralia.dynamic.models.data.screen.GetSystemScreensPanelsJsonGraphQLQuery
import com.valralia.dynamic.models.data.screen.ScreenPanelItemResponse
import com.valralia.dynamic.models.data.screen.ScreenParameterValueRequest
import com.valralia.dynamic.models.data.screen.ScreenResponse
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.screen.ScreenPanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.enums.CustomScreenType
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Repository whose cache lookups all depend on configs.cacheAllEnabled; with it off, every read
 * goes to graphQLApi.
 */
internal class DynamicScreenRepositoryImpl(
    val configManager: ConfigManager,
    val sessionManager: SessionManager,
    val json: Json,
    val graphQLApi: GraphQLApi,
    val cacheDBRepository: CacheDBRepository
) : DynamicScreenRepository {

    /**
     * Captured once when the repository is constructed; every cacheAllEnabled check below reads
     * this same reference.
     */
    internal val configs: DynamicAppConfig = DynamicAppConfigManager.configsValue

    /**
     * Builds a ScreenUI in three phases: fetch the screen, resolve parameter option lists in
     * order, then load panels in parallel. Only Failure exceptions become Either.Left; any other
     * exception reaches the caller.
     */
    override suspend fun loadScreen(screenId: String, actionFlagGuid: String, screenParameterValues : String, offlineMainTableSysObjectsGuid: String, screenParameters: List<ScreensParameterUI>): Either<Failure, ScreenUI> {
        return coroutineScope {
            try {
                // A blank merged parameter string becomes null, so the query carries no
                // actionParametersValues instead of an empty value.
                val providedScreenParameters = mapScreenParams(screenParameters, screenParameterValues).takeIf { it.isNotBlank() }

                // Screens are cached under their screenId in the SCREENS bucket.
                val screenCache = if(configs.cacheAllEnabled) cacheDBRepository.findByKey(screenId, CacheKeyEnum.SCREENS) else ""

                // A null or blank cache entry means no cached copy exists, so the screen is
                // fetched live.
                val screen: ScreenResponse? = if(screenCache.isNullOrBlank()) {
                    val query = json.encodeToString(
                        GetSystemScreenByIdGraphQLQuery(
                            locale = screenParameters.getLocale(configManager.locale),
                            actionParametersValues = providedScreenParameters,
                            actionFlagsGuid = actionFlagGuid.ifBlank { configManager.actionFlagsGuid },
                            systemApplicationsTypesGuid = configManager.systemApplicationsTypesGuid,
                            tenantsGuid = sessionManager.tenantId,
                            usersGuid = sessionManager.userId,
                            screenGuid = screenId
                        )
                    )

                    val response: BaseGraphQLResultResponse<List<ScreenResponse>> =
                        graphQLApi.loadQuery(query).call.body()

                    // The response wraps the screen in two lists; only the first screen of the
                    // first result item is used, and any missing level yields null.
                    response.data?.item?.firstOrNull()?.gqlResults?.firstOrNull()
                } else {
                    // The cached form is a JSON list of screens; an undecodable entry yields a
                    // null screen rather than an error.
                    val screens = runCatching { json.decodeFromString<List<ScreenResponse>>(screenCache) }.getOrNull()
                    screens?.firstOrNull()
                }

                // A non-dynamic screen whose sysScreensGuid is the custom type returns early with
                // showCustom set, so no parameters or panels are loaded for it.
                if (screen != null && screen.isDynamic == false && screen.sysScreensGuid == CustomScreenType.CUSTOM.id) {
                    return@coroutineScope Either.Right(
                        ScreenUI(
                            name = screen.screenName ?: "",
                            panels = emptyList(),
                            parameters = emptyList(),
                            showCustom = true
                        )
                    )
                }

                // Blank, null or malformed screenParameterValues all decode to an empty list, so
                // parameter mapping never fails on this input.
                val providedActionParameters = runCatching { json.decodeFromString<List<ActionParameterResponse>?>(screenParameterValues) ?: emptyList() }.getOrElse{
                    emptyList()
                }

                // With no screen, the parameter list stays empty, and the result is a Right with
                // an empty name and no panels.
                val parameters = screen?.screenParameters?.map { it.toUI(actionParams = providedActionParameters) } ?: emptyList()

                val updatedParameters = parameters.map { param ->
                    if (param.query.isNotBlank()) {
                        // Each query is filled with the values of all mapped parameters (the list
                        // before items are attached) and the configured locale.
                        val query = json.buildGraphQLQuery(param.query)

                        val graphQLQuery = query.setParams(parameters).setLocale(configManager.locale)

                        // Cached option rows are keyed by the parameter's offline table guid in
                        // the DATA bucket.
                        val cache = if(configs.cacheAllEnabled) cacheDBRepository.findByKey(param.offlineMainTableSysObjectsGuid, CacheKeyEnum.DATA) else ""

                        // A missing or undecodable cache entry leaves the list empty.
                        val list = runCatching  { json.decodeFromString<List<JsonElement>?>(cache ?: "") }.getOrNull() ?: emptyList()

                        // An empty cached array also falls back to the live query.
                        val data = if(list.isEmpty())
                            loadQuery(graphQLQuery)
                        else list

                        // For a row {"id":"7","label":"Red"} with queryKey "id" and queryValue
                        // "label", the item is key "7", value "Red"; an absent column gives an
                        // empty string.
                        val items = data.map { KeyValueUI(
                                key = it.jsonObject[param.queryKey]?.jsonPrimitive?.content ?: "",
                                value =  it.jsonObject[param.queryValue]?.jsonPrimitive?.content ?: ""
                            )
                        }

                        param.copy(items = items)
                    } else {
                        param
                    }
                }

                // Panels load concurrently inside this coroutineScope; awaitAll keeps the original
                // panel order, and a failure in one cancels the rest.
                val panels = screen?.panels?.map { panel ->
                    async {
                        loadPanelItem(
                            parametersWithQuery = updatedParameters,
                            panel = panel,
                            screenParameters = screenParameters,
                            actionFlagGuid = actionFlagGuid,
                            offlineMainTableSysObjectsGuid = offlineMainTableSysObjectsGuid,
                            actionParams = providedActionParameters
                        )
                    }
                }?.awaitAll() ?: emptyList()

                Either.Right(ScreenUI(
                    name = screen?.screenName ?: "",
                    panels = panels,
                    parameters = updatedParameters,
                    showCustom = false
                ))

            } catch (ex: Failure) {
                // Reached only for Failure, whether thrown here or by the panel loads.
                Either.Left(ex)
            }
        }
    }

    /**
     * Loads one panel definition, then fetches its first data row through the loadJsonData
     * callback and exposes each column of that row as a prefixed form parameter.
     */
    internal suspend fun loadScreenPanel(panelId: String, params: List<ScreensParameterUI>, sysPanelsGuid: String, loadJsonData: suspend (String, String, String) -> List<JsonElement>): ScreenPanelItemUI {

        val query = json.encodeToString(GetSystemScreensPanelsJsonGraphQLQuery(
            locale = params.getLocale(configManager.locale),
            panelGuid = panelId
        ))

        // Panels are cached under panelId in the PANELS bucket.
        val screenPanelCache = if(configs.cacheAllEnabled) cacheDBRepository.findByKey(panelId, CacheKeyEnum.PANELS) else ""

        val panel = if(screenPanelCache.isNullOrBlank()) {
            // Unlike screens, the panel result is a single item inside the item list rather than a
            // nested list.
            val response: BaseGraphQLResultResponse<ScreenPanelItemResponse> = graphQLApi.loadQuery(query).call.body()
            response.data?.item?.firstOrNull()?.gqlResults
        } else {
            runCatching {
                json.decodeFromString<ScreenPanelItemResponse>(screenPanelCache)
            }.getOrNull()
        }

        // Build the query from the panel's query template
        val formQuery = json.buildGraphQLQuery(panel?.query ?: "")
        // Only the first offline query parameter is passed on; a panel without one passes an empty
        // name.
        val offlineQueryParam = panel?.queryParametersOffline?.firstOrNull()  ?: ""
        // replace strips every "v_" occurrence in the name, not only a leading one. Only the first
        // returned row is used, and it must be a JSON object.
        val jsonData = loadJsonData(formQuery,  panel?.offlineMainTableSysObjectsGuid ?: "", offlineQueryParam.replace("v_", "")).getOrNull(0)?.jsonObject
        val fields = jsonData?.keys?.toList() ?: emptyList<String>()
        // For a first row {"title":"A","qty":"2"}, two form parameters are built: title and qty,
        // each with the prefix added, holding "A" and "2"; a JSON null value becomes an empty
        // string.
        val formParams = fields.map {
            screensParameterPair(
                paramName = it.addParameterPrefix(),
                paramValue = jsonData?.get(it)?.jsonPrimitive?.contentOrNull ?: ""
            )
        }
        // Building the form definition runs on Dispatchers.Default, off the caller's dispatcher.
        val formDefinition = withContext(Dispatchers.Default) { loadFormDefinitions(item = panel, params = params, formParams = formParams) }

        return ScreenPanelItemUI(
            panelTypeGuid = panel?.panelTypeGuid ?: "",
            cardDefinition = panel?.cardDefinition?.map { it.toUI() } ?: emptyList(),
            formDefinition = formDefinition,
            mapDefinition = panel?.mapDefinition.toUI(),
            chartDefinitionUI = panel?.chartDefinition.toUI(),
            query = formQuery,
            events = panel?.events?.map { it.toUI() } ?: emptyList(),
            controls = (panel?.controls?.map { it.toUI() } ?: emptyList()),
            parameters = params.filter { it.panelParametersMapping.any { it.sysPanelsGuid == sysPanelsGuid } },
            url = (panel?.url ?: "").setUrlParams(panel?.queryParameters ?: emptyList(), params),
            offlineMainTableSysObjectsGuid = panel?.offlineMainTableSysObjectsGuid ?: ""
        )
    }

    /**
     * Returns key/value options for a form field, using the cached rows for offlineKey when
     * caching is enabled and falling back to the live query otherwise.
     */
    override suspend fun loadFormItems(query: String, params: List<ScreensParameterUI>, queryKey : String?, queryValue: String?, offlineKey: String?): List<KeyValueUI> {
        val query = json.buildGraphQLQuery(query).setParams(params).setLocale(configManager.locale)

        val jsonCache = if(configs.cacheAllEnabled) {
            // Without an offline key there is nothing to look up, so the live query is used.
            if(offlineKey.isNullOrBlank()) "" else cacheDBRepository.findByKey(offlineKey, CacheKeyEnum.DATA)
        } else {
            ""
        }

        // Unlike loadScreen, the cached text is decoded without a fallback, so a malformed entry
        // throws to the caller.
        val items =  if(jsonCache.isNullOrBlank())
            loadQuery(query)
        else json.decodeFromString<List<JsonElement>>(jsonCache)


        return items.map { KeyValueUI(
            key = it.jsonObject[queryKey]?.jsonPrimitive?.content ?: "",
            value = it.jsonObject[queryValue]?.jsonPrimitive?.content ?: "") }
    }

    /**
     * Takes the first field of the response's data object as the row array. For data
     * {"users":[{...},{...}]} this returns two elements; a null result or null data gives an empty
     * list. An empty data object makes first() throw, and a non-array field makes jsonArray throw.
     */
    internal suspend fun loadQuery(query: String): List<JsonElement> {
        val result: BaseResponse<JsonObject?>? = graphQLApi.loadQuery(query = query).call.body()
        return result?.data?.values?.first()?.jsonArray?.toList() ?: emptyList()
    }

    override suspend fun loadQRInfo(formDefinitionUI: FormDefinitionUI, value: String): KeyValueUI?{
        // Runs the field's option query with a single parameter: the query key, with the prefix
        // added, set to the scanned value.
        val items = loadFormItems(formDefinitionUI.query, listOf(screensParameterPair(paramName = formDefinitionUI.queryKey.addParameterPrefix(), paramValue = value)), formDefinitionUI.queryKey, formDefinitionUI.queryValue, formDefinitionUI.offlineMainTableSysObjectsGuid)
        // A cached list is looked up by offline key alone, ignoring the parameter, so with an
        // offline guid the row whose key equals the scanned value is picked; otherwise the first
        // returned row is taken, and null if there are none.
        return if(formDefinitionUI.offlineMainTableSysObjectsGuid.isNotBlank()) items.find { it.key == value } else items.firstOrNull()
    }

    /**
     * Merges the UI parameter values into the serialized action-parameter list, using the default
     * Json instance rather than the injected one.
     */
    private fun mapScreenParams(screenParameters: List<ScreensParameterUI>, screenParameterValues: String): String {
        return when {
            // With no serialized list, one entry is made per UI parameter: a="1", b="" becomes
            // [{param:a,value:"1"},{param:b,value:null}].
            screenParameters.isNotEmpty() && screenParameterValues.isBlank() -> {
                Json.encodeToString(Json.encodeToJsonElement(screenParameters.map {
                    ScreenParameterValueRequest(
                        param = it.paramName,
                        value = it.paramValue.takeIf { it.isNotBlank() }
                    )
                }))
            }

            // With both present, the serialized list sets the entries, so UI parameters missing
            // from it are not added. A malformed list throws here, before the try in loadScreen
            // can turn it into a Left.
            screenParameters.isNotEmpty() && screenParameterValues.isNotBlank() -> {
                val requestParams = Json.decodeFromString<List<ScreenParameterValueRequest>>(screenParameterValues)

                Json.encodeToString(Json.encodeToJsonElement(requestParams.map { param ->
                    val matchingParam = screenParameters.find { it.paramName == param.param }
                    // A matching UI parameter overrides the stored value, and a blank UI value
                    // becomes null; entries with no match keep their stored value.
                    if (matchingParam != null) {
                        param.copy(value = matchingParam.paramValue.takeIf { it.isNotBlank() })
                    } else {
                        param
                    }
                }))
            }

            else -> screenParameterValues
        }
    }

}
