/*
 * Declares local task storage: blocking inserts return the stored CompletedTaskUI or a Failure,
 * and suspending calls load and filter tasks or change or delete one by its GUID.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.CompletedTaskUI
import com.valralia.dynamic.models.domain.task.TaskLocalUI
import com.valralia.dynamic.models.domain.task.TaskStatusEnum

interface TaskDBRepository {
    /**
     * Needs only a name, type GUID and parameters; insertFrom also takes the user, tenant and
     * timestamps.
     */
    fun insert(
        name: String,
        taskTypeGuid: String,
        parameters: List<TaskParameterUI>
    ): Either<Failure, CompletedTaskUI>

    /**
     * Only taskReceiveDateTime may be null.
     */
    fun insertFrom(
        name: String,
        taskTypeGuid: String,
        userId: String,
        tenantsGuid: String,
        taskCreateDateTime: Long,
        taskReceiveDateTime: Long?,
        parameters: List<TaskParameterUI>
    ): Either<Failure, CompletedTaskUI>

    suspend fun loadTasks(): List<TaskLocalUI>
    suspend fun filterBy(filter: TaskStatusEnum): List<TaskLocalUI>
    suspend fun filterBy(filter: List<TaskStatusEnum>): List<TaskLocalUI>
    /**
     * success, failure and sent take only a GUID, whereas changeStatus takes an explicit
     * TaskStatusEnum.
     */
    suspend fun changeStatus(tasksGuid: String, status: TaskStatusEnum)
    suspend fun success(tasksGuid: String)
    suspend fun delete(tasksGuid: String)
    suspend fun failure(tasksGuid: String)
    suspend fun sent(tasksGuid: String)
}
