/*
 * Kinds of sync records; SyncRepository inserts, loads and deletes by these.
 */
package com.valralia.dynamic.domain.repository

enum class SyncType {
    NONE,
    ScanQR
}
