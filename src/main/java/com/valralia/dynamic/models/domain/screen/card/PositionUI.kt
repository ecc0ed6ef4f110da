/*
 * Immutable serializable value holding three string identifiers, compared by value as a data
 * class.
 */
package com.valralia.dynamic.models.domain.screen.card

import kotlinx.serialization.Serializable

@Serializable
data class PositionUI(
    val sysColumnsGuid: String,
    val sysPanelsCardsPositionsSourceTypesGuid: String,
    val filesGuid: String
)
