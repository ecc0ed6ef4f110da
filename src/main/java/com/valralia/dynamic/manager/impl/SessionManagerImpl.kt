/*
 * Reads and writes authentication and device identifiers as strings in Settings on every property
 * access, under keys prefixed with SessionManager. Login state is derived from the stored token,
 * and a missing key reads back as an empty string.
 */
package com.valralia.dynamic.manager.impl

import com.russhwolf.settings.Settings
import com.valralia.dynamic.manager.api.SessionManager
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
class SessionManagerImpl(
    private val settings: Settings,
) : SessionManager {
    companion object {
        private const val BASE = "SessionManager"
        private const val TOKEN = "${BASE}TOKEN"
        private const val FCM_TOKEN = "${BASE}FCM_TOKEN"
        private const val REFRESH = "${BASE}REFRESH"
        private const val REFRESH_TIME = "${BASE}REFRESH_TIME"
        private const val USER_GUID = "${BASE}USER_GUID"
        private const val TENANT_GUID = "${BASE}TENANT_GUID"
        private const val UNIQUE_ID = "${BASE}UNIQUE_ID"
    }

    /**
     * Created per instance and never stored, so each new SessionManagerImpl has a different
     * session ID, while uniqueId outlives restarts.
     */
    private var sessionID: String = Uuid.random().toString()

    /**
     * A token of only whitespace also counts as signed out.
     */
    override val isAuth: Boolean get() = token.isNotBlank()

    override var userId: String
        get() = settings.getString(USER_GUID, "")
        set(value) { settings.putString(USER_GUID, value) }

    override var tenantId: String
        get() = settings.getString(TENANT_GUID, "")
        set(value) { settings.putString(TENANT_GUID, value) }

    override var token: String
        get() = settings.getString(TOKEN, "")
        set(value) { settings.putString(TOKEN, value) }

    override var refreshToken: String
        get() = settings.getString(REFRESH, "")
        set(value) { settings.putString(REFRESH, value) }

    override var firebaseToken: String
        get() = settings.getString(FCM_TOKEN, "")
        set(value) { settings.putString(FCM_TOKEN, value) }

    override var lastRefreshTime: String
        get() = settings.getString(REFRESH_TIME, "")
        set(value) { settings.putString(REFRESH_TIME, value) }

    override val uniqueId: String
        get() = uniqueId()

    override val sessionId: String
        get() = sessionID

    // Generated on first use and persisted afterwards.
    private fun uniqueId(): String {
        // getStringOrNull tells an absent key apart from an empty value, and clear() never touches
        // UNIQUE_ID, so the ID survives sign-out.
        return settings.getStringOrNull(UNIQUE_ID) ?: Uuid.random().toString().also { uuid ->
            settings.putString(UNIQUE_ID, uuid)
        }
    }

    /**
     * Writes empty strings instead of removing keys, which the getters read the same as absent;
     * lastRefreshTime and the unique ID are kept.
     */
    override fun clear() {
        userId = ""
        tenantId = ""
        token = ""
        refreshToken = ""
        firebaseToken = ""
    }
}
