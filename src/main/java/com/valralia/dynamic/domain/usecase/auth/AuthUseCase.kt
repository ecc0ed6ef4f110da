/*
 * Sends the user name and password from Params to the repository's login call and returns that
 * call's Either unchanged, so any Failure comes from the repository.
 */
package com.valralia.dynamic.domain.usecase.auth

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthUseCase(
    private val repository: AuthRepository
): BaseUseCase<AuthUseCase.Params, Unit>() {

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Unit> {
        return repository.login(params.userName, params.password)
    }

    /**
     * Both credentials are passed on as given, with no trimming or empty check here.
     */
    class Params(
        val userName: String,
        val password: String
    )
}
