/*
 * Defines the two screen requests and the tree a screen answer decodes into. A screen holds its
 * parameters and a panel list, and each panel is fetched on its own with its query, one definition
 * slot per panel kind, events and controls. Each request object turns its transient constructor
 * values into a GraphQL query string once, at construction, and only query and operationName are
 * serialized. Every response field has a default, so an absent key decodes to null, an empty list
 * or an empty string rather than failing.
 */
package com.valralia.dynamic.models.data.screen

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import com.valralia.dynamic.models.data.screen.card.CardDefinitionResponse
import com.valralia.dynamic.models.data.screen.chart.ChartDefinitionResponse
import com.valralia.dynamic.models.data.screen.form.FormDefinitionResponse
import com.valralia.dynamic.models.data.screen.map.MapDefinitionResponse
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class GetSystemScreenByIdGraphQLQuery(
    @Transient val locale: String = "",
    @Transient val actionParametersValues: String? = null,
    @Transient val actionFlagsGuid: String = "",
    @Transient val systemApplicationsTypesGuid: String = "",
    @Transient val tenantsGuid: String = "",
    @Transient val usersGuid: String = "",
    @Transient val screenGuid: String = "",
) {
    /**
     * actionParametersValues is the only nullable argument. Null sends p_action_parameters_values:
     * null, while an unset String field sends an empty literal, e.g. p_locale: "".
     */
    @EncodeDefault val query = graphQLCall(
        "dal_get_system_screen_by_id", "p_locale" to locale, "p_action_parameters_values" to actionParametersValues,
        "p_action_flags_guid" to actionFlagsGuid, "p_sys_applications_types_guid" to systemApplicationsTypesGuid,
        "p_tenants_guid" to tenantsGuid, "p_users_guid" to usersGuid, "p_screen_guid" to screenGuid
    )
    @EncodeDefault val operationName = OPERATION_NAME
}

/**
 * Unlike the screen query, this sends only locale and the panel guid.
 */
@Serializable
class GetSystemScreensPanelsJsonGraphQLQuery(@Transient val locale: String = "", @Transient val panelGuid: String = "") {
    @EncodeDefault val query = graphQLCall("dal_get_system_screens_panels_json", "p_locale" to locale, "p_panel_guid" to panelGuid)
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class ScreenResponse(
    val sysScreensGuid: String? = null,
    val screenName: String? = null,
    val isDynamic: Boolean? = null,
    val screenParameters: List<ScreensParameterResponse>? = null,
    val panels: List<PanelItemResponse>? = null,
)

/**
 * The query settings here use the same names as FormDefinitionResponse's fields that loadFormItems
 * receives: query, queryKey, queryValue and offlineMainTableSysObjectsGuid.
 */
@Serializable
class ScreensParameterResponse(
    val paramName: String? = null,
    val paramValue: String? = null,
    val paramLabel: String? = null,
    val paramOrder: Int? = null,
    val dataType: String? = null,
    val query: String? = null,
    val queryName: String? = null,
    val queryKey: String? = null,
    val queryValue: String? = null,
    val isHidden: Boolean? = null,
    val isEditable: Boolean? = null,
    val isRequired: Boolean? = null,
    val isSystemParameter: Boolean? = null,
    val offlineMainTableSysObjectsGuid: String? = null,
    val panelParametersMapping: List<PanelParametersMappingResponse>? = null,
)

@Serializable
class PanelParametersMappingResponse(val sysPanelsGuid: String? = null)

/** A panel of a screen; its definition loads apart, by screenPanelGuid. */
@Serializable
class PanelItemResponse(
    val sysPanelsGuid: String? = null,
    val screenPanelGuid: String? = null,
    val name: String? = null,
    val sysPanelsBorderStyleGuid: String? = null,
    val sysPanelsHeaderStyleGuid: String? = null,
)

/**
 * Card, form, map and chart definitions sit side by side, with form and card as lists and map and
 * chart as single objects. panelTypeGuid is a guid string, in the same form as the values
 * PanelType holds.
 */
@Serializable
class ScreenPanelItemResponse(
    val panelTypeGuid: String? = null,
    val query: String? = null,
    val queryParameters: List<String>? = null,
    val queryParametersOffline: List<String>? = null,
    val url: String? = null,
    val offlineMainTableSysObjectsGuid: String? = null,
    val cardDefinition: List<CardDefinitionResponse>? = null,
    val formDefinition: List<FormDefinitionResponse>? = null,
    val mapDefinition: MapDefinitionResponse? = null,
    val chartDefinition: ChartDefinitionResponse? = null,
    val events: List<EventResponse>? = null,
    val controls: List<ControlResponse>? = null,
)

/**
 * actionTypesGuid is a guid string like those ActionType lists. parameters use the same
 * ActionParameterResponse shape that buttons use.
 */
@Serializable
class EventResponse(
    val panelsGuid: String? = null,
    val screensGuid: String? = null,
    val actionsGuid: String? = null,
    val screenPanelGuid: String? = null,
    val name: String? = null,
    val iconName: String? = null,
    val actionTypesGuid: String? = null,
    val actionValue: String? = null,
    val actionFlagsGuid: String? = null,
    val order: Int? = null,
    val parameters: List<ActionParameterResponse>? = null,
    val parentActionsGuid: String? = null,
    val eventsGuid: String? = null,
)

/**
 * A control's events hold only linked fields, each naming its own column, a linked column and a
 * parent action by guid.
 */
@Serializable
class ControlResponse(
    val sysColumnsGuid: String? = null,
    val name: String? = null,
    val type: String? = null,
    val label: String? = null,
    val isHidden: Boolean? = null,
    val isRequired: Boolean? = null,
    val columnOrder: Int? = null,
    val events: List<ControlEventResponse>? = null,
)

/**
 * Unlike the classes above, a missing linkedFields key gives an empty list, not null.
 */
@Serializable
class ControlEventResponse(val linkedFields: List<LinkedFieldResponse> = emptyList())

/**
 * Missing keys decode to empty strings instead of null.
 */
@Serializable
class LinkedFieldResponse(
    val sysColumnsGuid: String = "",
    val parentSysScreensPanelsActionsGuid: String = "",
    val linkedSysColumnsGuid: String = "",
)

/**
 * Wraps a panel's buttons. Each ButtonResponse repeats EventResponse's action fields without the
 * guids that place an event.
 */
@Serializable
class ActionsResponse(val buttons: List<ButtonResponse>? = null)

@Serializable
class ButtonResponse(
    val name: String? = null,
    val iconName: String? = null,
    val parameters: List<ActionParameterResponse>? = null,
    val actionTypesGuid: String? = null,
    val actionValue: String? = null,
    val actionFlagsGuid: String? = null,
)

/**
 * Events and buttons both use this as their parameter entry, and every field is optional.
 */
@Serializable
class ActionParameterResponse(
    val param: String? = null,
    val type: String? = null,
    val value: String? = null,
    val order: Int? = null,
    val default: String? = null,
    val actionsGuid: String? = null,
    val parentActionsGuid: String? = null,
)

/** One screen parameter value as sent to the server; read back as an ActionParameterResponse. */
@Serializable
data class ScreenParameterValueRequest(
    val param: String? = null,
    val value: String? = null,
    val actionsGuid: String? = null,
    val order: Int? = null,
    val default: String? = null,
    val type: String? = null,
    val parentActionsGuid: String? = null,
)
