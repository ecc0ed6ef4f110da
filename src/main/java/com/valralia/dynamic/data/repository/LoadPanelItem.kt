/*
 * Builds the UI model for one panel. It narrows the query parameters to the ones mapped to this
 * panel, then loads the screen panel with a PanelDataLoader that writes the panel's JSON rows into
 * a shared holder. Next it gets the panel's actions from the cache or from a GraphQL query, and
 * passes all of this to panel.toUI. loadScreenPanel must finish before jsonData.element is read,
 * because the holder is filled only during that call.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.models.BaseGraphQLResultResponse
import com.valralia.dynamic.data.mapper.toUI
import com.valralia.dynamic.ext.getLocale
import com.valralia.dynamic.models.data.screen.ActionParameterResponse
import com.valralia.dynamic.models.data.screen.ActionsResponse
import com.valralia.dynamic.models.data.screen.PanelItemResponse
import com.valralia.dynamic.models.data.screen.panel.GetSysScreensPanelsActions
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import io.ktor.client.call.body
import kotlin.jvm.internal.Ref
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal suspend fun DynamicScreenRepositoryImpl.loadPanelItem(
    panel: PanelItemResponse,
    parametersWithQuery: List<ScreensParameterUI>,
    screenParameters: List<ScreensParameterUI>,
    actionFlagGuid: String,
    offlineMainTableSysObjectsGuid: String,
    actionParams: List<ActionParameterResponse>
): PanelItemUI {
    // A parameter is kept only if at least one of its mappings names this panel's sysPanelsGuid.
    // For example, a parameter mapped to panels A and B is kept for panel B. If
    // panel.sysPanelsGuid is null, a mapping with a null guid also matches.
    val params = parametersWithQuery.filter { parameter ->
        parameter.panelParametersMapping.firstOrNull { parameterMapping ->
            parameterMapping.sysPanelsGuid == panel.sysPanelsGuid
        } != null
    }
    // Set by the PanelDataLoader while loadScreenPanel runs; stays empty if it never runs.
    val jsonData = Ref.ObjectRef<List<JsonElement>>().apply { element = emptyList() }


    // A null guid becomes an empty string, and that same value is used to load the panel, as the
    // cache key and in the actions query.
    val screenPanelGuid = panel.screenPanelGuid ?: ""
    val screenPanel = loadScreenPanel(
        panelId = screenPanelGuid,
        params = params,
        sysPanelsGuid = panel.sysPanelsGuid ?: "",
        loadJsonData = PanelDataLoader(
            offlineMainTableSysObjectsGuid = offlineMainTableSysObjectsGuid,
            repository = this@loadPanelItem,
            actionParams = actionParams,
            jsonData = jsonData,
            params = params
        )
    )
    // The cache is read only when cacheAllEnabled is on; otherwise cache is null and the actions
    // always come from the query.
    val cache = if (configs.cacheAllEnabled) {
        cacheDBRepository.findByKey(screenPanelGuid, CacheKeyEnum.ACTIONS)
    } else {
        null
    }
    // The query runs without a cached entry or when the cached entry can't be decoded
    val actionsResponse: ActionsResponse? = (if (!cache.isNullOrBlank()) {
        try {
            // Any exception from decoding is caught here and turned into null, so a bad cache
            // entry leads to the query rather than to a failure.
            json.decodeFromString<ActionsResponse>(cache)
        } catch (e: Exception) {
            null
        }
    } else null) ?: run {
        // A blank actionFlagGuid falls back to the configured actionFlagsGuid. Only the first
        // result item's gqlResults is used, and missing data leaves the actions null.
        graphQLApi.loadQuery(
            json.encodeToString(
                GetSysScreensPanelsActions(
                    locale = screenParameters.getLocale(locale = configManager.locale),
                    actionFlagGroupGuid = actionFlagGuid.ifBlank { configManager.actionFlagsGuid },
                    tenantGuid = sessionManager.tenantId,
                    userGuid = sessionManager.userId,
                    screenPanelGuid = screenPanelGuid
                )
            )
        ).body<BaseGraphQLResultResponse<ActionsResponse>>()
            .data?.item?.firstOrNull()?.gqlResults
    }
    // jsonData.element still holds the empty list if the loader never set it.
    return panel.toUI(
        screenPanelItem = screenPanel,
        jsonData = jsonData.element,
        actions = actionsResponse,
        actionFlagGuid = actionFlagGuid
    )
}
