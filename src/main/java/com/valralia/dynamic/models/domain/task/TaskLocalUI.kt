/*
 * Holds one task's identifiers, status string, creation time, optional sent, complete and receive
 * times, and parameters.
 */
package com.valralia.dynamic.models.domain.task

import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates the serializer, so each property type, including
 * TaskParameterUI, must itself be serializable.
 */
@Serializable
data class TaskLocalUI(
    val tasksGuid: String,
    val taskCreateDateTime: Long,
    val tenantsGuid: String,
    val usersGuid: String,
    val taskStatus: String,
    val taskSentDateTime: Long?,
    val taskCompleteDateTime: Long?,
    val taskReceiveDateTime: Long?,
    val name: String,
    val taskTypeGuid: String,
    val parameters: List<TaskParameterUI>
)
