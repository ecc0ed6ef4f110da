/*
 * Holds a serializable card definition and, when an instance is built, maps its layout and
 * background GUID strings onto enum entries by matching each entry's id.
 */
package com.valralia.dynamic.models.domain.screen.card

import com.valralia.dynamic.models.enums.CardsBackgroundTypes
import com.valralia.dynamic.models.enums.LayoutType
import kotlinx.serialization.Serializable

@Serializable
data class CardDefinitionUI(
    val sysPanelsCardsLayoutsTypesGuid: String,
    val sysPanelsViewsCardsBackgroundTypesGuid: String,  // type of background to display
    val backgroundFilesGuid: String,
    val positions: List<PositionUI>
) {
    // Resolved from the GUIDs; NONE when no entry matches
    val layoutType: LayoutType = LayoutType.entries.firstOrNull { it.id == sysPanelsCardsLayoutsTypesGuid } ?: LayoutType.NONE
    /**
     * The match is an exact, case-sensitive string comparison; if two entries share an id, the
     * first in declaration order wins.
     */
    val cardsBackgroundType: CardsBackgroundTypes = CardsBackgroundTypes.entries.firstOrNull { it.id == sysPanelsViewsCardsBackgroundTypesGuid } ?: CardsBackgroundTypes.NONE
}
