/*
 * Lists the map selection shapes, each paired with a lowercase title string.
 */
package com.valralia.dynamic.navigation.api.models

enum class ChooseMapSelectType(val title: String) {
    POINT("point"),
    POLYGON("polygon")
}
