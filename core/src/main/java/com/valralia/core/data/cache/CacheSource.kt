package com.valralia.core.data.cache

import java.util.Collections

/**
 * In-memory cache of loaded values for the running app; a stored null still counts as present.
 */
class CacheSource {
    private val values = Collections.synchronizedMap(HashMap<String, Any?>())

    fun exists(key: String): Boolean = values.containsKey(key)
    fun get(key: String): Any? = values[key]
    fun put(key: String, value: Any?) { values[key] = value }
    fun clear() = values.clear()
}
