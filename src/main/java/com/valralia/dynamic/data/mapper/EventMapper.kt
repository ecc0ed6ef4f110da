/*
 * Maps an event response field by field to EventUI, defaulting nulls through orEmpty; a null
 * parameter list becomes empty, and each parameter is converted by its own toUI mapper.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.data.screen.EventResponse
import com.valralia.dynamic.models.domain.screen.EventUI

/**
 * No filtering happens here, unlike the button mapping, so every parameter is kept.
 */
internal fun EventResponse.toUI(): EventUI =
    EventUI(
        panelsGuid = this.panelsGuid.orEmpty(),
        screensGuid = this.screensGuid.orEmpty(),
        actionsGuid = this.actionsGuid.orEmpty(),
        screenPanelGuid = this.screenPanelGuid.orEmpty(),
        name = this.name.orEmpty(),
        iconName = this.iconName.orEmpty(),
        actionTypesGuid = this.actionTypesGuid.orEmpty(),
        actionValue = this.actionValue.orEmpty(),
        actionFlagsGuid = this.actionFlagsGuid.orEmpty(),
        order = this.order.orEmpty(),
        parameters = this.parameters.orEmpty().map { it.toUI() },
        parentActionsGuid = this.parentActionsGuid.orEmpty(),
        eventsGuid = this.eventsGuid.orEmpty(),
    )
