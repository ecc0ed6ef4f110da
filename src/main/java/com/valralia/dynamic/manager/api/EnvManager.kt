/*
 * Exposes the selectable environments and the current one, which set switches.
 */
package com.valralia.dynamic.manager.api

import com.valralia.dynamic.manager.api.models.Env

interface EnvManager {
    val isDebug: Boolean
    val environments: List<Env>
    val env: Env

    fun set(env: Env)
}
