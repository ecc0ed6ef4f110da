/*
 * Checks tasks, offline actions, image upload and sync records against the app's repositories and
 * a StubServer created per test instance. Online tasks go through addTaskUseCase, and every check
 * re-reads the orders screen so that it sees the server's rows after each change. Queued tasks and
 * syncs are read and changed directly through taskDBRepository and syncRepository. The offline
 * test has to download the whole cache first, then checks the cached order rows after each
 * OfflineActionUseCase call.
 */
package com.valralia.app

import com.valralia.dynamic.domain.repository.SyncStatus
import com.valralia.dynamic.domain.repository.SyncType
import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.offline.OfflineActionUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.domain.usecase.task.AddTaskUseCase
import com.valralia.dynamic.domain.usecase.task.LoadLocalTaskQueueUseCase
import com.valralia.dynamic.domain.usecase.task.UploadImagesUseCase
import com.valralia.dynamic.data.mapper.toRequest
import com.valralia.dynamic.manager.api.models.Notification
import com.valralia.dynamic.models.domain.cache.CacheKeyEnum
import com.valralia.dynamic.models.domain.task.TaskStatusEnum
import com.valralia.stubs.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class TaskAndSyncTest {
    private val server = StubServer().start()

    @AfterEach
    fun stop() = server.stop()

    /**
     * The orders screen is fetched again on every call, so the first panel's rows reflect what the
     * tasks before it changed.
     */
    private suspend fun AppModule.orders() =
        loadScreenUseCase.call(LoadScreenUseCase.Params("screen-orders", "", "", "", emptyList())).right().panels.first()

    @Test
    fun runTaskButtonsAddChangeAndDeleteRowsOnTheServer() = runBlocking {
        val app = testApp(server).apply { signIn() }
        // This relies on the first three buttons being Add, Update and Delete, in that order.
        val (add, update, delete) = app.orders().action.buttons
        val values = mapOf("v_customer_guid" to "c1", "v_amount" to "99", "v_status" to "open", "v_city" to "Zagreb")
        // A parameter missing from the map gets JsonPrimitive(null), which is JsonNull; StubServer
        // then falls back to that parameter's default.
        app.addTaskUseCase.call(AddTaskUseCase.Params(add.name, add.actionValue, add.parameters.map { it.toRequest(JsonPrimitive(values[it.param])) })).right()
        // The first queued notification must be a Success whose message is the task's name; the
        // cast fails on any other kind.
        assertEquals("Add", (app.notificationManager.notification.tryReceive().getOrNull() as Notification.Success).message)
        // StubServer appends added rows, so the new order is the last row.
        val added = app.orders().jsonData.last().jsonObject
        assertEquals("99", added["amount"]!!.jsonPrimitive.content)

        // The guid stays a JsonElement so it can be passed unchanged to the update and delete
        // parameters.
        val guid = added["order_guid"]!!
        app.addTaskUseCase.call(AddTaskUseCase.Params(update.name, update.actionValue, listOf(update.parameters[0].toRequest(guid), update.parameters[1].toRequest(JsonPrimitive("5"))))).right()
        assertEquals("5", app.orders().jsonData.last().jsonObject["amount"]!!.jsonPrimitive.content)
        app.addTaskUseCase.call(AddTaskUseCase.Params(delete.name, delete.actionValue, listOf(delete.parameters[0].toRequest(guid)))).right()
        // Deleting leaves the two rows that were there before the add.
        assertEquals(2, app.orders().jsonData.size)

        // Deleting the same guid again must fail, and the server's reason must come back as the
        // Left's message.
        val failed = app.addTaskUseCase.call(AddTaskUseCase.Params(delete.name, delete.actionValue, listOf(delete.parameters[0].toRequest(guid))))
        assertEquals("Record not found", failed.leftMessage())
    }

    @Test
    fun queuedTaskIsKeptLocallyAndItsStatusChanges() = runBlocking {
        val app = testApp(server).apply { signIn() }
        val add = app.orders().action.buttons[0]
        // A cached task is returned as local instead of being sent.
        assertTrue(app.addTaskUseCase.call(AddTaskUseCase.Params("Queued add", add.actionValue, emptyList(), cache = true)).right().isLocal)
        val task = app.loadLocalTaskQueueUseCase.call(LoadLocalTaskQueueUseCase.Params()).right().single()
        assertEquals("Queued add" to "CREATED", task.name to task.taskStatus)

        // The status changes go straight to the repository, step by step: sent, then success, then
        // delete.
        app.taskDBRepository.sent(task.tasksGuid)
        assertEquals(TaskStatusEnum.SENT.name, app.taskDBRepository.filterBy(TaskStatusEnum.SENT).single().taskStatus)
        app.taskDBRepository.success(task.tasksGuid)
        val done = app.taskDBRepository.filterBy(listOf(TaskStatusEnum.COMPLETED, TaskStatusEnum.FAILED)).single()
        // A finished task has both its sent and its complete time set.
        assertTrue(done.taskCompleteDateTime != null && done.taskSentDateTime != null)
        app.taskDBRepository.delete(task.tasksGuid)
        // Deleting marks the task DELETED; loadTasks still returns it.
        assertEquals(TaskStatusEnum.DELETED.name, app.taskDBRepository.loadTasks().single().taskStatus)
    }

    @Test
    fun offlineActionsAddChangeAndDeleteCachedRows() = runBlocking {
        val app = testApp(server, offline = true).apply { signIn() }
        app.loadAllCacheUseCase.call(LoadAllCacheUseCase.Params(force = true)).right()
        val screen = app.loadScreenUseCase.call(LoadScreenUseCase.Params("screen-orders", "", "", "", emptyList())).right()
        val (add, update, delete) = screen.panels.first().action.buttons
        // The cached order rows are read as JSON text under a fixed key and the DATA kind; !!
        // fails the test if that entry is missing.
        fun cached() = app.json.parseToJsonElement(app.cacheDBRepository.findByKey("3e1262c6-3e10-42d8-8419-e8c629a31700", CacheKeyEnum.DATA)!!).jsonArray
        val newGuid = "5d34dab1-942d-47c1-b64c-a03168fdafa1"

        // Only amount (parameter 1) is given; the map gives the shown text for v_customer_guid,
        // there is no selected row yet, and the new row's guid is fixed so later steps can find
        // it.
        app.offlineActionUseCase.call(OfflineActionUseCase.Params(add, screen.parameters, listOf(add.parameters[1].toRequest(JsonPrimitive("42"))),
            mapOf("v_customer_guid" to "Ana Novak"), null, newGuid)).right()
        val added = cached().last().jsonObject
        assertEquals(newGuid to "42", added["order_guid"]!!.jsonPrimitive.content to added["amount"]!!.jsonPrimitive.content)
        // The customer_name is expected to equal the text that the map gave for v_customer_guid.
        assertEquals("Ana Novak", added["customer_name"]!!.jsonPrimitive.content)

        // The parameters are copied with v_order_guid pointing at the new row, as if that row had
        // been selected.
        val selected = screen.parameters.map { if (it.paramName == "v_order_guid") it.copy(paramValue = newGuid) else it }
        app.offlineActionUseCase.call(OfflineActionUseCase.Params(update, selected, listOf(update.parameters[1].toRequest(JsonPrimitive("7"))), emptyMap(), added, newGuid)).right()
        assertEquals("7", cached().last().jsonObject["amount"]!!.jsonPrimitive.content)
        app.offlineActionUseCase.call(OfflineActionUseCase.Params(delete, selected, emptyList(), emptyMap(), added, newGuid)).right()
        assertEquals(2, cached().size)

        server.stop()
        // Once the server is stopped, a forced download must fail with a message.
        assertTrue(app.loadAllCacheUseCase.call(LoadAllCacheUseCase.Params(force = true)).leftMessage() != null)
    }

    @Test
    fun imageUploadReturnsFilesGuidsPerKey(@TempDir dir: File) = runBlocking {
        val app = testApp(server).apply { signIn() }
        val image = File(dir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val guids = app.uploadImagesUseCase.call(UploadImagesUseCase.Params(mapOf("v_photo" to image.path))).right()
        // 36 is the length of a UUID in text form, which is what StubServer gives a file.
        assertEquals(36, guids.getValue("v_photo").length)
    }

    @Test
    fun syncRecordsAreStoredListedByTypeChangedAndDeleted() {
        val syncs = testApp(server).syncRepository
        syncs.insert(SyncType.ScanQR, "code-1")
        syncs.insert(SyncType.NONE, "other")
        val scan = syncs.loadByType(SyncType.ScanQR).single()
        // Values are stored as JSON text, so the string comes back quoted, with status None.
        assertEquals("\"code-1\"" to SyncStatus.None, scan.value to scan.status)
        // The overload that takes a type name returns an Either.
        assertEquals(1, syncs.loadByType("ScanQR").right().size)

        syncs.setStatus(scan.id, SyncStatus.Synced)
        assertEquals(SyncStatus.Synced, syncs.findById(scan.id)!!.status)
        syncs.deleteById(scan.id)
        assertTrue(syncs.loadByType(SyncType.ScanQR).isEmpty())
    }
}
