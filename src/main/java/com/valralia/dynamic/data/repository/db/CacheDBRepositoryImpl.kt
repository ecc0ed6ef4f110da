/*
 * Keeps string values in a local database table addressed by a key and a type string, each row
 * stamped with a random hex id and the current epoch second; lookups pass the enum's name as the
 * type.
 */
package com.valralia.dynamic.data.repository.db

import com.valralia.dynamic.domain.repository.CacheDBRepository
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.sql.AppDatabase
import kotlin.time.Clock
import kotlin.uuid.Uuid

class CacheDBRepositoryImpl(
    private val appDatabase: AppDatabase
) : CacheDBRepository {

    override fun hasCache(): Boolean {
        return appDatabase.cacheDBEntityQueries.selectAll().executeAsList().isNotEmpty()
    }

    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    override fun insert(key: String, type: String, value: String) {
        // Deleting first makes a second insert for the same key and type replace the old row
        // instead of adding a duplicate.
        appDatabase.cacheDBEntityQueries.deleteByKeyAndType(key, type)
        appDatabase.cacheDBEntityQueries.insert(
            guid = Uuid.random().toHexString(),
            datetime = Clock.System.now().epochSeconds, key = key, type = type, value_ = value
        )
    }

    override fun findByKey(key: String, type: CacheKeyEnum): String? {
        return appDatabase.cacheDBEntityQueries.findByKeyAndType(key, type.name)
            .executeAsOneOrNull()?.value_
    }
}
