/*
 * Wraps a list of ButtonUI values in a data class that kotlinx.serialization can encode and
 * decode.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable

@Serializable
data class ActionUI(
    val buttons: List<ButtonUI>
)
