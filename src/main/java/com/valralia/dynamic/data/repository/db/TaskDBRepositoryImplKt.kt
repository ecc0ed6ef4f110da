package com.valralia.dynamic.data.repository.db

import com.valralia.core.kt.orEmpty
import com.valralia.dynamic.data.repository.AddTaskQueueEntity
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.TaskLocalUI
import kotlinx.serialization.json.Json

/**
 * Null text columns become empty values through orEmpty, while the three optional timestamps stay
 * nullable.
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
        // A null parameters column is decoded as an empty string, so it takes the same fallback as
        // malformed JSON.
        json.decodeFromString<List<TaskParameterUI>>(this.parameters ?: "")
    } catch (e: Exception) {
        emptyList()
    }
)
