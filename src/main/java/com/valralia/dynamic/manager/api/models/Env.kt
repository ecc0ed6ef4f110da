/*
 * Holds one environment's key, title, auth URL and base URL; the class is open to subclasses.
 */
package com.valralia.dynamic.manager.api.models

open class Env(
    val key: String,
    val title: String,
    val authUrl: String,
    val baseUrl: String
)
