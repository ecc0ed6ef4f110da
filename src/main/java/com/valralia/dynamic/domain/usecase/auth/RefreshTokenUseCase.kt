/*
 * Asks the repository to refresh the token and returns its Either unchanged; the refresh and any
 * Failure both come from the repository.
 */
package com.valralia.dynamic.domain.usecase.auth

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class RefreshTokenUseCase(
    private val repository: AuthRepository
): BaseUseCase<RefreshTokenUseCase.Params, Unit>() {

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Unit> {
        return repository.refreshToken()
    }

    /**
     * Has no fields, since the refresh needs no input.
     */
    class Params
}
