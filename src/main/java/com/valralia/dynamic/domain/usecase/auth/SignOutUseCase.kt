/*
 * Signs the user out through the repository and returns its Either unchanged, so any Failure comes
 * from the repository.
 */
package com.valralia.dynamic.domain.usecase.auth

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class SignOutUseCase(
    private val repository: AuthRepository
): BaseUseCase<SignOutUseCase.Params, Unit>() {

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Unit> {
        return repository.signOut()
    }

    /**
     * Has no fields, since signing out needs no input.
     */
    class Params
}
