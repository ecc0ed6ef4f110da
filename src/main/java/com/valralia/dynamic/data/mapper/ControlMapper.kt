/*
 * Maps a control response to ControlUI, defaulting missing text through orEmpty and missing hidden
 * and required flags to false.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.models.data.screen.ControlResponse
import com.valralia.dynamic.models.domain.screen.ControlUI
import com.valralia.dynamic.models.domain.screen.LinkedFieldUI

/**
 * Linked fields from all events are flattened into one list, in event order and then field order;
 * a null event list gives an empty list, while each event's own linkedFields is read without a
 * null check. The order field is taken from columnOrder.
 */
internal fun ControlResponse.toUI(): ControlUI =
    ControlUI(
        sysColumnsGuid = this.sysColumnsGuid.orEmpty(),
        name = this.name.orEmpty(),
        type = this.type.orEmpty(),
        label = this.label.orEmpty(),
        isHidden = this.isHidden ?: false,
        isRequired = this.isRequired ?: false,
        order = this.columnOrder.orEmpty(),
        linkedFields =
            this.events
                ?.flatMap { event ->
                    event.linkedFields.map { eventField ->
                        LinkedFieldUI(
                            sysColumnsGuid = eventField.sysColumnsGuid,
                            parentSysScreensPanelsActionsGuid = eventField.parentSysScreensPanelsActionsGuid,
                            linkedSysColumnsGuid = eventField.linkedSysColumnsGuid,
                        )
                    }
                }.orEmpty(),
    )
