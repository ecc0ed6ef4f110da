/*
 * Declares suspending task creation with a notification flag, plus image upload, each returning a
 * result or a Failure.
 */
package com.valralia.dynamic.domain.repository

import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.CompletedTaskUI

interface TaskRepository {
    suspend fun addTask(
        name: String,
        taskTypeGuid: String,
        parameters: List<TaskParameterUI>,
        showNotification: Boolean
    ): Either<Failure, CompletedTaskUI>

    /**
     * One Failure covers the whole map; there is no per-image error.
     */
    suspend fun uploadImages(
        images: Map<String, String>,
    ): Either<Failure, Map<String, String>>
}
