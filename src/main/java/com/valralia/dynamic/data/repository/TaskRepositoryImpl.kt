/*
 * Submits tasks and uploads images through the GraphQL API's loadQuery, serializing each query
 * object with the injected Json and reading typed response bodies. Adding a task posts the add
 * query, then polls the task's status until it completes before optionally notifying; failures
 * come back as Either.Left. Image upload reads each file through the multipart manager and returns
 * a map from key to uploaded file guid.
 */
package com.valralia.dynamic.data.repository

import com.valralia.core.data.models.BaseGraphQLResultResponse
import com.valralia.core.data.models.BaseResponse
import com.valralia.core.data.models.GQLResultsResponse
import com.valralia.core.models.Either
import com.valralia.core.models.Failure
import com.valralia.core.models.toRight
import com.valralia.dynamic.data.api.GraphQLApi
import com.valralia.dynamic.domain.repository.TaskRepository
import com.valralia.dynamic.manager.api.ConfigManager
import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.dynamic.models.data.image.FileUploadResponse
import com.valralia.dynamic.models.data.image.UploadFileGraphQLQuery
import com.valralia.dynamic.models.data.task.AddTaskGraphQLQuery
import com.valralia.dynamic.models.data.task.AddTaskResponse
import com.valralia.dynamic.models.data.task.GetTaskStatusGraphQLQuery
import com.valralia.dynamic.models.data.task.TaskStatusResponse
import com.valralia.dynamic.models.domain.screen.TaskParameterUI
import com.valralia.dynamic.models.domain.task.CompletedTaskUI
import com.valralia.dynamic.models.enums.FileType
import com.valralia.platform.network.MultipartManager

import io.ktor.client.call.body

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class TaskRepositoryImpl(
    private val api: GraphQLApi,
    private val json: Json,
    private val manager: MultipartManager,
    private val configManager: ConfigManager,
    private val notificationManager: NotificationManager
) : TaskRepository {

    companion object {
        var isDebug : Boolean = false
    }

    /**
     * Only Failure is caught, so exceptions of other types thrown by loadQuery or body reach the
     * caller instead of becoming Left.
     */
    override suspend fun addTask(
        name: String,
        taskTypeGuid: String,
        parameters: List<TaskParameterUI>,
        showNotification: Boolean
    ): Either<Failure, CompletedTaskUI> = coroutineScope {
        try {
            val query = json.encodeToString(AddTaskGraphQLQuery(name, taskTypeGuid, parameters))
            val response = api.loadQuery(query).body<BaseGraphQLResultResponse<AddTaskResponse>>()
            // Absent data, an empty item list or a null guid all become Failure.Message, which the
            // catch below turns into Left.
            val tasksGuid = response.data?.item?.firstOrNull()?.gqlResults?.tasksGuid ?: throw Failure.Message("Error")
            // Suspends until a poll sees COMPLETED; a FAILED status or running out of polls
            // throws, so no notification is shown and Left is returned.
            checkStatus(tasksGuid)
            if (showNotification) {
                notificationManager.success(name)
            }
            CompletedTaskUI(tasksGuid, false).toRight()
        } catch (failure: Failure) {
            Either.Left(failure)
        }
    }

    // Polls the task status until it completes, fails or the attempts run out.
    private suspend fun checkStatus(tasksGuid: String) {
        // Five polls at most: each pass waits 300 ms then decrements, so a fifth unfinished status
        // leaves checkCount at 0 and throws, after about 1.5 s of delays.
        var checkCount = 5
        while (true) {
            if (checkCount > 0) { delay(300) } else { throw Failure.Message("Error") }
            checkCount--
            val query = GetTaskStatusGraphQLQuery(configManager.locale, tasksGuid).let {
                json.encodeToString(it)
            }
            val gqlResult = api.loadQuery(query).body<BaseGraphQLResultResponse<TaskStatusResponse>>()
            val result: GQLResultsResponse<TaskStatusResponse>? = gqlResult.data?.item?.firstOrNull()

            // Any other status keeps looping; the thrown message falls back to an empty string
            // when the response has no localized return code.
            if (result?.gqlResults?.taskStatus == "COMPLETED") { return } else if (result?.gqlResults?.taskStatus == "FAILED") {
                throw Failure.Message(result.returnCodeLocale?.message ?: "")
            } else if (checkCount == 0) { throw Failure.Message(result?.returnCodeLocale?.message ?: "") }
        }
    }

    /**
     * Images are uploaded one after another with no catch, so a thrown error ends the whole call
     * rather than yielding Left.
     */
    override suspend fun uploadImages(images: Map<String, String>): Either<Failure, Map<String, String>> = images.map {
        manager.fileInfo(it.value).let { fileInfo ->
            val query = json.encodeToString(UploadFileGraphQLQuery(fileInfo.base64, fileInfo.name, FileType.Image.fileType))
            val result = api.loadQuery(query).body<BaseResponse<FileUploadResponse>>()
            // A missing guid is stored as an empty string under the image's key instead of
            // failing.
            Pair(it.key, result.data?.fileUpload?.filesGuid ?: "")
        }
    }.associate { it.first to it.second }.toRight()
}
