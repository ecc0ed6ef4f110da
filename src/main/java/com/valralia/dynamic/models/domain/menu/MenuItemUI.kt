/*
 * Serializable record linking a menu guid and name to a screen id.
 */
package com.valralia.dynamic.models.domain.menu

import kotlinx.serialization.Serializable

@Serializable
data class MenuItemUI(val menuGuid: String,val name:String,val screenId:String)
