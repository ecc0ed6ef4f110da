/*
 * Declares blocking storage of sync records by SyncType.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight

interface SyncRepository {
    fun insert(type: SyncType, value: Any)
    fun findById(id: String): SyncUI?
    fun loadByType(type: SyncType): List<SyncUI>
    /**
     * valueOf needs an exact, case-sensitive name such as ScanQR; any other string throws
     * IllegalArgumentException rather than yielding a Failure.
     */
    fun loadByType(type: String): Either<Failure, List<SyncUI>> {
        return loadByType(SyncType.valueOf(type)).toRight()
    }
    fun deleteById(id: String)
    fun deleteByType(type: SyncType)
    fun setStatus(id: String, status: SyncStatus)
}
