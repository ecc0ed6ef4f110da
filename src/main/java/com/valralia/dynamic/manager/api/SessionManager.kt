/*
 * Declares user and tenant ids, access, refresh and Firebase tokens, last refresh time and
 * read-only identifiers, plus clear.
 */
package com.valralia.dynamic.manager.api

interface SessionManager {
    val isAuth: Boolean

    var userId: String
    var tenantId: String

    var token: String
    var refreshToken: String
    var firebaseToken: String

    var lastRefreshTime: String

    val uniqueId: String
    val sessionId: String

    fun clear()
}
