/*
 * Decodes a card panel's layout type, background type and background file, plus the positions that
 * fill the card from a column or a file.
 */
package com.valralia.dynamic.models.data.screen.card

import kotlinx.serialization.Serializable

@Serializable
class CardDefinitionResponse(
    val sysPanelsCardsLayoutsTypesGuid: String? = null,
    val sysPanelsViewsCardsBackgroundTypesGuid: String? = null,
    val backgroundFilesGuid: String? = null,
    val positions: List<PositionResponse>? = null,
)

@Serializable
class PositionResponse(
    val sysColumnsGuid: String? = null,
    val sysPanelsCardsPositionsSourceTypesGuid: String? = null,
    val filesGuid: String? = null,
)
