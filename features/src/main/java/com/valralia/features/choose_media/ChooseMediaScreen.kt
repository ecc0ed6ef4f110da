// Stand-in for the device gallery: the image is a file on this machine, given by its path or picked in a file dialog.
package com.valralia.features.choose_media

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule
import com.valralia.app.call
import com.valralia.app.chooseResults
import com.valralia.core.models.Either
import com.valralia.dynamic.domain.usecase.task.UploadImagesUseCase
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import kotlinx.coroutines.launch

/** Picks an image file, uploads it and hands back its files guid under resultKey. */
class ChooseMediaScreen(private val resultKey: String) : Screen {
    /**
     * Path comes from typing or from the dialog. Upload checks that the file exists, uploads it,
     * stores the returned guid in chooseResults under resultKey and pops back. The opener's
     * LaunchedEffect then takes the value.
     */
    @Composable
    override fun Content() {
        val app = LocalAppModule.current
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        // Plain remember: path and error are lost if the screen leaves composition.
        var path by remember { mutableStateOf("") }
        var error by remember { mutableStateOf("") }
        Column(Modifier.padding(24.dp)) {
            Text("Choose an image", style = MaterialTheme.typography.headlineSmall)
            Row {
                OutlinedTextField(path, { path = it }, label = { Text("Image file") })
                // The AWT FileDialog is modal, so isVisible = true returns only after it closes.
                // file is null on cancel, which leaves path unchanged.
                TextButton(onClick = {
                    FileDialog(null as Frame?, "Choose an image").apply { isVisible = true }.let { if (it.file != null) path = File(it.directory, it.file).path }
                }) { Text("Browse…") }
            }
            // The existence check runs before launching, so a missing path never reaches the use
            // case. An empty path gives "No such file: ".
            Button(onClick = {
                if (!File(path).isFile) error = "No such file: $path" else scope.launch {
                    // The use case takes a map keyed by resultKey, and the Right answer is read
                    // with getValue under that same key, which throws if the key is absent.
                    when (val result = app.uploadImagesUseCase.call(UploadImagesUseCase.Params(mapOf(resultKey to path)))) {
                        is Either.Left -> error = result.a.message.orEmpty()
                        is Either.Right -> { chooseResults[resultKey] = result.b.getValue(resultKey); navigator.pop() }
                    }
                }
            }) { Text("Upload") }
            // A blank error shows nothing; a new failure replaces the previous message.
            if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
        }
    }
}
