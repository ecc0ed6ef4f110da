/*
 * Serializable record of one menu: its system id, name and description.
 */
package com.valralia.dynamic.models.domain.menu

import kotlinx.serialization.Serializable

@Serializable
class MenuUI(
    val systemMenuId: String,
    val name: String,
    val description: String
)
