/*
 * Holds two menu requests, one for the system menu list and one for an application menu's items,
 * with the row types their answers decode into. Each query's text is fixed when the object is
 * built from its transient arguments.
 */
package com.valralia.dynamic.models.data.menu

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class GetSystemMenusGraphQLQuery(
    @Transient val locale: String = "",
    @Transient val sysApplicationsTypesGuid: String = "",
    @Transient val tenantId: String = "",
) {
    @EncodeDefault val query = graphQLCall("dal_get_sys_menus_list", "p_locale" to locale, "p_sys_applications_types_guid" to sysApplicationsTypesGuid, "p_tenants_guid" to tenantId)
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class GetAppsMenusGraphQLQuery(
    @Transient val locale: String = "",
    @Transient val sysApplicationsTypesGuid: String = "",
    @Transient val sysMenusGuid: String = "",
    @Transient val tenantId: String = "",
    @Transient val userId: String = "",
) {
    /**
     * Arguments go out in this order, each as an escaped string literal. An unset argument sends
     * "" rather than null.
     */
    @EncodeDefault val query = graphQLCall(
        "dal_get_apps_menus", "p_locale" to locale, "p_sys_applications_types_guid" to sysApplicationsTypesGuid,
        "p_sys_menus_guid" to sysMenusGuid, "p_tenants_guid" to tenantId, "p_users_guid" to userId
    )
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class DalGetSysMenusListResponse(
    val sysMenusGuid: String? = null,
    val menuName: String? = null,
    val menuDescription: String? = null,
)

/**
 * Every field defaults to null, so a row missing any key still decodes.
 */
@Serializable
class MenuItemResponse(
    val usersMenusItemsGuid: String? = null,
    val menuName: String? = null,
    val usersScreenGuid: String? = null,
)
