/*
 * Use cases extend this: execute takes params and a scope and returns a Failure or a result.
 */
package com.valralia.core.domain

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import kotlinx.coroutines.CoroutineScope

abstract class BaseUseCase<in Params, out Type> {
    abstract suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Type>
}
