/*
 * Stores sync records in a SQL table through the generated syncDBEntityQueries, keeping each
 * payload as JSON text beside its type and status names. Inserts get a random UUID id and the
 * status string "None"; reads map rows back to SyncUI through toUI.
 */
package com.valralia.dynamic.data.repository

import com.valralia.dynamic.domain.repository.SyncRepository
import com.valralia.dynamic.domain.repository.SyncStatus
import com.valralia.dynamic.domain.repository.SyncType
import com.valralia.dynamic.domain.repository.SyncUI
import com.valralia.sql.AppDatabase
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.uuid.Uuid

class SyncRepositoryImpl(
    private val appDatabase: AppDatabase,
    private val json: Json
) : SyncRepository {

    override fun insert(type: SyncType, value: Any) {
        // The serializer is looked up from the runtime class of value, so the concrete type's
        // fields are encoded; a class with no serializer makes this throw.
        appDatabase.syncDBEntityQueries.insert(Uuid.random().toString(), type.name, json.encodeToString(json.serializersModule.serializer(value.javaClass), value), "None")
    }

    override fun findById(id: String): SyncUI? {
        return appDatabase.syncDBEntityQueries.findById(id).executeAsOneOrNull()?.toUI()
    }

    override fun loadByType(type: SyncType): List<SyncUI> {
        return appDatabase.syncDBEntityQueries.selectByType(type.name).executeAsList().map { it.toUI() }
    }

    override fun deleteById(id: String) {
        appDatabase.syncDBEntityQueries.deleteById(id)
    }

    override fun deleteByType(type: SyncType) {
        appDatabase.syncDBEntityQueries.deleteByType(type.name)
    }

    override fun setStatus(id: String, status: SyncStatus) {
        // Status comes before id here, matching the changeStatus query's parameter order.
        appDatabase.syncDBEntityQueries.changeStatus(status.name, id)
    }
}

/**
 * Null columns become empty strings; a null or unrecognized type or status name makes valueOf
 * throw IllegalArgumentException.
 */
private fun SyncEntity.toUI() = SyncUI(id ?: "", SyncType.valueOf(type ?: ""), value_ ?: "", SyncStatus.valueOf(status ?: ""))
