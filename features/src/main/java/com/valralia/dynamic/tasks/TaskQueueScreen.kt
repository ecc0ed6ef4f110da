/*
 * Shows the locally stored task queue, loaded once when the screen enters composition, using the
 * AppModule from LocalAppModule.
 */
package com.valralia.dynamic.tasks

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.app.LocalAppModule
import com.valralia.app.call
import com.valralia.core.models.Either
import com.valralia.dynamic.domain.usecase.task.LoadLocalTaskQueueUseCase
import com.valralia.dynamic.models.domain.task.TaskLocalUI
import kotlin.time.Instant

/** The local task queue: each task's name, status and creation time. */
class TaskQueueScreen : Screen {
    @Composable
    override fun Content() {
        val app = LocalAppModule.current
        var tasks by remember { mutableStateOf(emptyList<TaskLocalUI>()) }
        // Keyed on Unit, so this runs once per entry into composition. A Left answer leaves the
        // list empty, and the screen then shows "No queued tasks".
        LaunchedEffect(Unit) {
            (app.loadLocalTaskQueueUseCase.call(LoadLocalTaskQueueUseCase.Params()) as? Either.Right)?.let { tasks = it.b }
        }
        Column(Modifier.padding(24.dp)) {
            Text("Task queue", style = MaterialTheme.typography.headlineSmall)
            if (tasks.isEmpty()) Text("No queued tasks")
            // taskCreateDateTime is read as epoch milliseconds and printed as an ISO-8601 instant
            // in UTC.
            tasks.forEach { Text("${it.name}   ${it.taskStatus}   ${Instant.fromEpochMilliseconds(it.taskCreateDateTime)}", Modifier.padding(4.dp)) }
        }
    }
}
