package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight

interface SyncRepository {

    fun insert(type: SyncType, value: Any)
    fun findById(id: String): SyncUI?
    fun loadByType(type: SyncType): List<SyncUI>
    /**
     * Always returns a Right: a name matching no SyncType makes valueOf throw instead of producing
     * a Failure.
     */
    fun loadByType(type: String): Either<Failure, List<SyncUI>> =
        loadByType(SyncType.valueOf(type)).toRight()

    fun deleteById(id: String)
    fun deleteByType(type: SyncType)
    fun setStatus(id: String, status: SyncStatus)

}
