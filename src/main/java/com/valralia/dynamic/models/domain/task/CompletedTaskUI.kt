/*
 * Pairs a task GUID string with a local flag; instances compare by value.
 */
package com.valralia.dynamic.models.domain.task

data class CompletedTaskUI(
    val tasksGuid: String,
    val isLocal: Boolean
)
