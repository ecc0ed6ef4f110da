/*
 * Authenticates through AuthApi and keeps the returned credentials in SessionManager. Login sends
 * trimmed credentials with the configured locale, clears the cache, then stores the tokens and the
 * user and tenant ids. Refresh replaces the token pair using the stored refresh token. Sign-out
 * posts that token and clears the session. Each method wraps a thrown Failure in Either.Left;
 * other exception types are not caught and propagate.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.cache.CacheSource
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.data.api.AuthApi
import com.valralia.dynamic.domain.repository.AuthRepository
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.manager.api.EnvManager
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.data.auth.LoginRequest
import com.valralia.dynamic.models.data.auth.RefreshTokenRequest
import com.valralia.dynamic.models.data.auth.SignOutResponse
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

class AuthRepositoryImpl(private val api: AuthApi,
                         private val configManager: ConfigManager,
                         private val sessionManager: SessionManager,
                         private val envManager: EnvManager,
                         private val cacheSource: CacheSource) : AuthRepository {

    override suspend fun login(userName: String, password: String): Either<Failure, Unit> {

        return try {
            // Both fields are trimmed, so leading or trailing spaces in a password are dropped
            // before sending.
            val request = LoginRequest(userName = userName.trim(),
                password = password.trim(), locale = configManager.locale)

            val response = api.login(request)
            // The cache is cleared only after the API call returns, so a failed login leaves it
            // intact.
            cacheSource.clear()
            sessionManager.token = response.accessToken.orEmpty()
            sessionManager.refreshToken = response.refreshToken.orEmpty()
            sessionManager.userId = response.userGuid.orEmpty()
            // Missing response fields are stored as empty strings, not null.
            sessionManager.tenantId = response.tenant?.tenantGuid.orEmpty()

            Either.Right(Unit)
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    override suspend fun signOut(): Either<Failure, Unit> {
        return try {
            api.logOut(SignOutResponse(sessionManager.refreshToken))
            // The environment is read before clear() and set back after it, so it survives
            // sign-out.
            val env = envManager.env
            sessionManager.clear()
            envManager.set(env)
            Either.Right(Unit)
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    override suspend fun refreshToken(): Either<Failure, Unit> =
        try {
            val response = api.refresh(RefreshTokenRequest(sessionManager.refreshToken))
            sessionManager.token = response.accessToken.orEmpty()
            sessionManager.refreshToken = response.refreshToken.orEmpty()
            // lastRefreshTime moves only when a non-blank refresh token came back; it holds
            // today's local date in the system time zone, as text.
            if(response.refreshToken.isNullOrBlank().not()) {
                sessionManager.lastRefreshTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
            }
            Either.Right(Unit)
        } catch (failure: Failure) {
            Either.Left(failure)
        }

}
