/*
 * Adds a task through one of two repositories chosen per call. It returns either a Failure or the
 * completed task from whichever repository ran.
 */
package com.valralia.dynamic.domain.usecase.task

import com.valralia.core.domain.BaseUseCase
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.domain.repository.TaskDBRepository
import com.valralia.dynamic.domain.repository.TaskRepository
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.CompletedTaskUI
import kotlinx.coroutines.CoroutineScope

class AddTaskUseCase(private val repository: TaskRepository, private val taskDBRepository: TaskDBRepository) :
    BaseUseCase<AddTaskUseCase.Params, CompletedTaskUI>() {

    /**
     * With the defaults, the task goes to the task repository with a notification shown. The cache
     * flag must be set to reach the database path.
     */
    class Params(
        val name: String,
        val taskTypeGuid: String,
        val parameters: List<TaskParameterUI>,
        val showNotification: Boolean = true,
        val cache: Boolean = false,
    )

    override suspend fun execute(params: Params, scope: CoroutineScope): Either<Failure, CompletedTaskUI> {
        return if (params.cache) {
            // showNotification is not passed here, so it has no effect when cache is true.
            taskDBRepository.insert(params.name, params.taskTypeGuid, params.parameters)
        } else
            repository
                .addTask(params.name, params.taskTypeGuid, params.parameters, params.showNotification)

    }
}
