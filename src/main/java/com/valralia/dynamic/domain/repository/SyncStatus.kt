/*
 * Status of a sync record, set through SyncRepository.setStatus.
 */
package com.valralia.dynamic.domain.repository

enum class SyncStatus {
    None,
    Synced
}
