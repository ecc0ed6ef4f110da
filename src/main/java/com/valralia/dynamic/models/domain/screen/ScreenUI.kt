/*
 * Serializable screen model grouping a name, lists of panels and parameters, and a showCustom
 * flag.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable

@Serializable
data class ScreenUI(
    val name: String,
    val panels: List<PanelItemUI>,
    val parameters: List<ScreensParameterUI>,
    val showCustom: Boolean
) {
    companion object {
        /**
         * Blank starting value with an empty name, empty lists and showCustom off.
         */
        val Default = ScreenUI(
            name = "",
            panels = emptyList(),
            parameters = emptyList(),
            showCustom = false
        )
    }
}
