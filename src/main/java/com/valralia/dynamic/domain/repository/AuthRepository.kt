/*
 * Declares suspending login, sign-out and token refresh, each yielding Unit on success or a
 * Failure.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure

interface AuthRepository {
    suspend fun login(userName: String, password: String): Either<Failure, Unit>
    suspend fun signOut(): Either<Failure, Unit>
    suspend fun refreshToken(): Either<Failure, Unit>
}
