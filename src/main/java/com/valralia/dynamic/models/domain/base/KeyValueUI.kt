/*
 * Serializable pair of two strings, a key and its value.
 */
package com.valralia.dynamic.models.domain.base

import kotlinx.serialization.Serializable

@Serializable
data class KeyValueUI(val key: String,val value: String)
