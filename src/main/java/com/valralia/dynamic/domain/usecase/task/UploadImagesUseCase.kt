/*
 * Uploads a map of images through the task repository and passes on its result unchanged: a map of
 * strings on success, or a Failure.
 */
package com.valralia.dynamic.domain.usecase.task

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.TaskRepository
import kotlinx.coroutines.CoroutineScope

class UploadImagesUseCase(private val repository: TaskRepository) :
    BaseUseCase<UploadImagesUseCase.Params, Map<String, String>>() {

    class Params(
        val images: Map<String, String>,
    )

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, Map<String, String>> {
        /**
         * Nothing is checked or mapped here, so an empty map reaches the repository as is.
         */
        return repository.uploadImages(params.images)
    }
}
