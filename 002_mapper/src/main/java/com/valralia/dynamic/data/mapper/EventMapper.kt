package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.domain.screen.EventUI

/**
 * Several fields are renamed here. ddeGuid comes from screenPanelGuid, not panelsGuid. text comes
 * from name, and iconCodeReference comes from iconName.
 */
internal fun com.valralia.dynamic.models.data.screen.EventResponse.toUI(): EventUI =
    EventUI(
        screensPanelsGuid = this.panelsGuid.orEmpty(),
        sysScreensGuid = this.screensGuid.orEmpty(),
        sysScreensPanelsActionsGuid = this.actionsGuid.orEmpty(),
        ddeGuid = this.screenPanelGuid.orEmpty(),
        text = this.name.orEmpty(),
        iconCodeReference = this.iconName.orEmpty(),
        sysScreensPanelsActionsTypesGuid = this.actionTypesGuid.orEmpty(),
        sysScreensPanelsActionsValue = this.actionValue.orEmpty(),
        sysScreensPanelsActionsFlagsGuid = this.actionFlagsGuid.orEmpty(),
        sysScreensPanelGuidsOrder = this.order.orEmpty(),
        parameters = this.parameters.orEmpty().map { it.toUI() },
        parentSysScreensPanelsActionsGuid = this.parentActionsGuid.orEmpty(),
        sysScreenPanelsEventsGuid = this.eventsGuid.orEmpty(),
    )
