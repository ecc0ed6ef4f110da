/*
 * Lists the fixed states a task can take, from CREATED to SENT_TO_SERVER.
 */
package com.valralia.dynamic.models.domain.task

enum class TaskStatusEnum {
    CREATED,
    SENT,
    COMPLETED,
    FAILED,
    DELETED,
    RECEIVED,
    SENT_TO_SERVER
}
