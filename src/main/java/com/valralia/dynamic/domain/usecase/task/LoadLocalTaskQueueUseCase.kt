/*
 * Reads the locally stored task queue from the database repository; Params carries no data, so
 * every call makes the same request.
 */
package com.valralia.dynamic.domain.usecase.task

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.domain.repository.TaskDBRepository
import com.valralia.dynamic.models.domain.task.TaskLocalUI
import kotlinx.coroutines.CoroutineScope

class LoadLocalTaskQueueUseCase(private val repository: TaskDBRepository) :
    BaseUseCase<LoadLocalTaskQueueUseCase.Params, List<TaskLocalUI>>() {

    class Params

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, List<TaskLocalUI>> {
        // loadTasks gives back the list itself, and toRight wraps it as the success side; this
        // method builds no Failure of its own.
        return repository.loadTasks().toRight()
    }
}
