/*
 * Maps a card definition response to its UI model, defaulting each string field through orEmpty
 * and turning each position into a PositionUI in the original order. A null positions list becomes
 * an empty list rather than null, so callers can iterate positions without a null check.
 */
package com.valralia.dynamic.data.mapper

import com.valralia.dynamic.models.data.screen.card.CardDefinitionResponse
import com.valralia.dynamic.models.domain.screen.card.CardDefinitionUI
import com.valralia.dynamic.models.domain.screen.card.PositionUI

internal fun CardDefinitionResponse.toUI(): CardDefinitionUI =
    CardDefinitionUI(
        sysPanelsCardsLayoutsTypesGuid = sysPanelsCardsLayoutsTypesGuid.orEmpty(),
        sysPanelsViewsCardsBackgroundTypesGuid = sysPanelsViewsCardsBackgroundTypesGuid.orEmpty(),
        backgroundFilesGuid = backgroundFilesGuid.orEmpty(),
        positions =
            positions?.map { model ->
                PositionUI(
                    sysColumnsGuid = model.sysColumnsGuid.orEmpty(),
                    sysPanelsCardsPositionsSourceTypesGuid = model.sysPanelsCardsPositionsSourceTypesGuid.orEmpty(),
                    filesGuid = model.filesGuid.orEmpty(),
                )
            }.orEmpty(),
    )
