/*
 * Builds the requests that add a task and poll its status, and decodes the new task's guid and the
 * status string.
 */
package com.valralia.dynamic.models.data.task

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

/** Sends a task; its parameters travel as one JSON string argument. */
@Serializable
class AddTaskGraphQLQuery(
    @Transient val name: String = "",
    @Transient val taskTypeGuid: String = "",
    @Transient val parameters: List<TaskParameterUI> = emptyList(),
) {
    /**
     * parameters are first encoded to a JSON string, then quoted again as a literal. An empty list
     * sends p_parameters: "[]", and any inner quotes arrive escaped.
     */
    @EncodeDefault val query = graphQLCall(
        "dal_add_task", "p_name" to name, "p_task_type_guid" to taskTypeGuid, "p_parameters" to Json.encodeToString(parameters)
    )
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class GetTaskStatusGraphQLQuery(@Transient val locale: String = "", @Transient val tasksGuid: String = "") {
    @EncodeDefault val query = graphQLCall("dal_get_task_status", "p_locale" to locale, "p_tasks_guid" to tasksGuid)
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class AddTaskResponse(val tasksGuid: String? = null)

/**
 * taskStatus is a plain string, and no enum here limits its values.
 */
@Serializable
class TaskStatusResponse(val taskStatus: String? = null)
