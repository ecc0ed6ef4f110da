/*
 * Builds the request for one screen panel's actions, scoped by locale, action flag group, tenant
 * and user. The query text is fixed at construction.
 */
package com.valralia.dynamic.models.data.screen.panel

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class GetSysScreensPanelsActions(
    @Transient val locale: String = "",
    @Transient val actionFlagGroupGuid: String = "",
    @Transient val tenantGuid: String = "",
    @Transient val userGuid: String = "",
    @Transient val screenPanelGuid: String = "",
) {
    /**
     * The sent argument names, such as p_tenants_guid, differ from the property names, so renaming
     * a property does not change what is sent.
     */
    @EncodeDefault val query = graphQLCall(
        "dal_get_sys_screens_panels_actions", "p_locale" to locale, "p_action_flag_group_guid" to actionFlagGroupGuid,
        "p_tenants_guid" to tenantGuid, "p_users_guid" to userGuid, "p_screen_panel_guid" to screenPanelGuid
    )
    @EncodeDefault val operationName = OPERATION_NAME
}
