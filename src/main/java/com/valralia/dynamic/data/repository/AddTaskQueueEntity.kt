/*
 * Holds one queued task: nullable ids, status, name, type, parameter text and create, sent,
 * receive and complete times.
 */
package com.valralia.dynamic.data.repository

data class AddTaskQueueEntity(
    val tasksGuid:String?,
    val taskCreateDateTime:Long?,
    val tenantsGuid:String?,
    val usersGuid:String?,
    val taskStatus:String?,
    val taskSentDateTime:Long?,
    val taskCompleteDateTime:Long?,
    val taskReceiveDateTime:Long?,
    val name:String?,
    val taskTypeGuid:String?,
    val parameters:String?,
)
