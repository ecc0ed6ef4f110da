/*
 * Looks up the key-value info for a QR value within a given form definition through the dynamic
 * screen repository, turning a missing result into a failure.
 */
package com.valralia.dynamic.domain.usecase.screen

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.DynamicScreenRepository
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import kotlinx.coroutines.CoroutineScope

class LoadQRInfoUseCase(private val repository: DynamicScreenRepository) : BaseUseCase<LoadQRInfoUseCase.Params, KeyValueUI>() {

    class Params(val form: FormDefinitionUI, val value: String)

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, KeyValueUI> {
        val data =  repository.loadQRInfo(formDefinitionUI = params.form, value = params.value)
        /**
         * A non-null result becomes Either.Right; a null result becomes a Left holding a
         * Failure.Message, so callers must handle the missing case as an error.
         */
        return data?.let {
            Either.Right(it)
        } ?: Either.Left(Failure.Message(""))
    }

}
