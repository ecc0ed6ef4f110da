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
import kotlinx.serialization.encodeToString

@Suppress("UNCHECKED_CAST")
internal suspend fun DynamicScreenRepositoryImpl.loadPanelItem(
    panel: PanelItemResponse,
    parametersWithQuery: List<ScreensParameterUI>,
    screenParameters: List<ScreensParameterUI>,
    actionFlagGuid: String,
    offlineMainTableSysObjectsGuid: String,
    actionParams: List<ActionParameterResponse>
): PanelItemUI {
    // Keep only the parameters that have a mapping for this panel's sysPanelsGuid.
    val params = parametersWithQuery.filter { parameter ->
        parameter.panelParametersMapping.firstOrNull { parameterMapping ->
            parameterMapping.sysPanelsGuid == panel.sysPanelsGuid
        } != null
    }
    // Assigned by the onResult callback while loadScreenPanel runs; stays empty if that callback
    // never fires.
    var jsonData: List<Any> = emptyList()


    // A missing guid becomes an empty string, used for the panel load, the cache key and the
    // actions query.
    val screenPanelGuid = panel.screenPanelGuid ?: ""
    val screenPanel = loadScreenPanel(
        guid = screenPanelGuid,
        params = params,
        sysPanelsGuid = panel.sysPanelsGuid ?: "",
        onPanelResult = this@loadPanelItem.loadScreenPanelResult(
            sysObjectGuid = offlineMainTableSysObjectsGuid,
            actionParams = actionParams,
            onResult = { jsonData = it },
            params = params
        )
    )
    // With cacheAllEnabled off, the cache is skipped and the actions query always runs.
    val cache = if (configs.cacheAllEnabled) {
        cacheDBRepository.findByKey(screenPanelGuid, CacheKeyEnum.ACTIONS)
    } else {
        null
    }
    // A cached entry is used even when it can't be decoded; the query runs only without one
    val actionsResponse: ActionsResponse? = if (!cache.isNullOrBlank()) {
        try {
            json.decodeFromString<ActionsResponse>(cache)
        } catch (e: Exception) {
            null
        }
    } else {
        // A blank actionFlagGuid falls back to the configured group; only the first returned item
        // is used, and no items gives null actions.
        graphQLApi.loadQuery(
            json.encodeToString(
                GetSysScreensPanelsActions(
                    locale = screenParameters.getLocale(fallback = configManager.locale),
                    actionFlagGroupGuid = actionFlagGuid.ifBlank { configManager.actionFlagsGuid },
                    tenantGuid = sessionManager.tenantId,
                    userGuid = sessionManager.userId,
                    screenPanelGuid = screenPanelGuid
                )
            )
        ).body<BaseGraphQLResultResponse<ActionsResponse>>()
            .data?.item?.firstOrNull()?.gqlResults
    }
    // actionFlagGuid is passed as received, not with the fallback used in the query.
    return panel.toUI(
        screenPanel = screenPanel,
        jsonData = jsonData,
        actions = actionsResponse,
        actionFlagGuid = actionFlagGuid
    )
}
