/*
 * Persists a local queue of tasks in a database table, tracking each task's state as the name of a
 * TaskStatusEnum value. insert creates a CREATED row owned by the current session's tenant and
 * user, while insertFrom records a RECEIVED row whose owner and times come from the caller. Later
 * calls find a row by its task guid and change its status; success and sent also stamp an
 * epoch-millisecond time, and delete only marks the row DELETED. Reads turn rows into TaskLocalUI
 * through toUI, which defaults missing text and decodes the JSON parameter list.
 */
package com.valralia.dynamic.data.repository.db

import com.valralia.core.kt.orEmpty
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.data.repository.AddTaskQueueEntity
import com.valralia.dynamic.domain.repository.TaskDBRepository
import com.valralia.dynamic.manager.api.SessionManager
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.CompletedTaskUI
import com.valralia.dynamic.models.domain.task.TaskLocalUI
import com.valralia.dynamic.models.domain.task.TaskStatusEnum
import com.valralia.sql.AppDatabase
import kotlin.time.Clock
import kotlin.uuid.Uuid
import kotlinx.serialization.json.Json

class TaskDBRepositoryImpl(
    private val appDatabase: AppDatabase,
    private val json: Json,
    private val sessionManager: SessionManager
) : TaskDBRepository {


    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    override fun insert(
        name: String,
        taskTypeGuid: String,
        parameters: List<TaskParameterUI>
    ): Either<Failure, CompletedTaskUI> {
        // Times here are epoch milliseconds, unlike the cache table's seconds; the sent and
        // complete times start null and are filled later by sent and success.
        appDatabase.addTaskQueueEntityQueries.insert(
            tasksGuid = Uuid.random().toHexString(),
            taskCreateDateTime = Clock.System.now().toEpochMilliseconds(),
            tenantsGuid = sessionManager.tenantId,
            usersGuid = sessionManager.userId,
            taskStatus = TaskStatusEnum.CREATED.name,
            taskSentDateTime = null,
            taskCompleteDateTime = null,
            taskReceiveDateTime = null,
            name = name,
            taskTypeGuid = taskTypeGuid,
            parameters = json.encodeToString(parameters)
        )
        // The generated task guid is not passed back in the result, so callers reach the new row
        // through loadTasks or filterBy.
        return CompletedTaskUI("", true).toRight()
    }

    @OptIn(kotlin.uuid.ExperimentalUuidApi::class)
    override fun insertFrom(
        name: String,
        taskTypeGuid: String,
        userId: String,
        tenantsGuid: String,
        taskCreateDateTime: Long,
        taskReceiveDateTime: Long?,
        parameters: List<TaskParameterUI>
    ): Either<Failure, CompletedTaskUI> {
        // Ownership and creation time come from the arguments rather than from sessionManager, so
        // rows can be stored for a user other than the signed-in one.
        appDatabase.addTaskQueueEntityQueries.insert(
            tasksGuid = Uuid.random().toHexString(),
            taskCreateDateTime = taskCreateDateTime,
            tenantsGuid = tenantsGuid,
            usersGuid = userId,
            taskStatus = TaskStatusEnum.RECEIVED.name,
            taskSentDateTime = null,
            taskCompleteDateTime = null,
            taskReceiveDateTime = taskReceiveDateTime,
            name = name,
            taskTypeGuid = taskTypeGuid,
            parameters = json.encodeToString(parameters)
        )
        return CompletedTaskUI("", true).toRight()
    }

    override suspend fun loadTasks(): List<TaskLocalUI> {
        return appDatabase.addTaskQueueEntityQueries.selectAll().executeAsList().map {
            it.toUI(json)
        }
    }

    override suspend fun filterBy(filter: TaskStatusEnum): List<TaskLocalUI> {
        return appDatabase.addTaskQueueEntityQueries.findByFilter(filter.name).executeAsList().map {
            it.toUI(json)
        }
    }

    override suspend fun filterBy(filter: List<TaskStatusEnum>): List<TaskLocalUI> {
        // Rows are matched on stored status strings, so a row comes back when its status equals
        // the name of any listed enum value.
        return appDatabase.addTaskQueueEntityQueries.findByFilters(filter.map { it.name })
            .executeAsList().map {
                it.toUI(json)
            }
    }

    override suspend fun changeStatus(tasksGuid: String, status: TaskStatusEnum) {
        appDatabase.addTaskQueueEntityQueries.changeStatus(status.name, tasksGuid)
    }

    /**
     * Marks the task COMPLETED and records the completion time in the same update.
     */
    override suspend fun success(tasksGuid: String) {
        appDatabase.addTaskQueueEntityQueries.success(
            TaskStatusEnum.COMPLETED.name,
            Clock.System.now().toEpochMilliseconds(),
            tasksGuid
        )
    }

    /**
     * The row stays in the table with status DELETED, so loadTasks still returns it and filtering
     * is needed to hide it.
     */
    override suspend fun delete(tasksGuid: String) {
        appDatabase.addTaskQueueEntityQueries.changeStatus(
            TaskStatusEnum.DELETED.name,
            tasksGuid
        )
    }

    /**
     * Failure only changes the status; no time is recorded, unlike success and sent.
     */
    override suspend fun failure(tasksGuid: String) {
        appDatabase.addTaskQueueEntityQueries.changeStatus(
            TaskStatusEnum.FAILED.name,
            tasksGuid
        )
    }

    override suspend fun sent(tasksGuid: String) {
        appDatabase.addTaskQueueEntityQueries.sent(
            TaskStatusEnum.SENT.name,
            Clock.System.now().toEpochMilliseconds(),
            tasksGuid
        )
    }
}

/**
 * Nullable text columns get defaults through orEmpty, while the sent, complete and receive times
 * keep their nulls for the caller to check.
 */
internal fun AddTaskQueueEntity.toUI(json: Json): TaskLocalUI = TaskLocalUI(
    tasksGuid = this.tasksGuid.orEmpty(),
    taskStatus = this.taskStatus.orEmpty(),
    taskCreateDateTime = this.taskCreateDateTime.orEmpty(),
    taskSentDateTime = this.taskSentDateTime,
    taskCompleteDateTime = this.taskCompleteDateTime,
    taskReceiveDateTime = this.taskReceiveDateTime,
    tenantsGuid = this.tenantsGuid.orEmpty(),
    usersGuid = this.usersGuid.orEmpty(),
    name = this.name.orEmpty(),
    taskTypeGuid = this.taskTypeGuid.orEmpty(),
    // Unparseable stored parameters fall back to an empty list
    parameters = try {
        // A null column is turned into an empty string, which the JSON decoder rejects, so missing
        // parameters also end up as an empty list.
        json.decodeFromString<List<TaskParameterUI>>(this.parameters ?: "")
    } catch (e: Exception) {
        emptyList()
    }
)
