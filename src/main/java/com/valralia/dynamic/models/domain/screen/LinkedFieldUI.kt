/*
 * Immutable, serializable value holding three string identifiers that link one column to another.
 */
package com.valralia.dynamic.models.domain.screen

import kotlinx.serialization.Serializable

/**
 * All three properties lack defaults, so decoding fails when any key is missing.
 */
@Serializable
data class LinkedFieldUI(
    val sysColumnsGuid: String,
    val parentSysScreensPanelsActionsGuid: String,
    val linkedSysColumnsGuid: String
)
