/*
 * A stored sync record: its id, type, string value and status.
 */
package com.valralia.dynamic.domain.repository

class SyncUI(
    val id: String,
    val type: SyncType,
    val value: String,
    val status: SyncStatus
)
