/*
 * Resolves the current environment on every read by matching the key stored in Settings against
 * the supplied list, and stores only the key when an environment is chosen.
 */
package com.valralia.dynamic.manager.impl

import com.russhwolf.settings.Settings
import com.valralia.dynamic.manager.api.EnvManager
import com.valralia.dynamic.manager.api.models.Env

class EnvManagerImpl(
    override val isDebug: Boolean,
    private val settings: Settings,
    override val environments: List<Env>
) : EnvManager {
    companion object {
        private const val BASE = "EnvManager"
        private const val ENV = "${BASE}SET_ENV"
    }

    // Falls back to the first environment when nothing matching is stored.
    override val env: Env
        get() = environments.find { env -> env.key == settings.getString(ENV, "") } ?: environments.first()

    /**
     * The change shows on the next read of env, and an env not in environments is resolved to the
     * first entry.
     */
    override fun set(env: Env) {
        settings.putString(ENV, env.key)
    }
}
