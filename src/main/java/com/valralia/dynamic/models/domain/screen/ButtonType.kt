/*
 * Lists the button kinds, each with a fixed actionName string; only NONE's string is in capitals.
 */
package com.valralia.dynamic.models.domain.screen

enum class ButtonType(val actionName: String) {
    ADD("Add"),
    UPDATE("Update"),
    DELETE("Delete"),
    NONE("NONE")
}
