// Stand-in for the camera: codes are typed in instead of scanned.
package com.valralia.features.choose_scan_qr

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.LocalAppModule
import com.valralia.app.chooseResults
import com.valralia.dynamic.domain.repository.SyncType

/**
 * Each scanned code is stored as a ScanQR sync. One code is handed back under resultKey at once; with isMulti or
 * manyScan, codes gather until Done and go back comma-separated.
 */
class ScanQRScreen(
    private val resultKey: String,
    private val isMulti: Boolean,
    private val manyScan: Boolean,
    private val qrScanType: String,
    private val withOverlay: Boolean,
) : Screen {
    /**
     * Every non-blank code is stored as a sync, then either returned at once or gathered for Done.
     */
    @Composable
    override fun Content() {
        val syncs = LocalAppModule.current.syncRepository
        val navigator = LocalNavigator.currentOrThrow
        var code by remember { mutableStateOf("") }
        var codes by remember { mutableStateOf(emptyList<String>()) }
        // isMulti and manyScan act the same here: either one switches to gathering.
        val many = isMulti || manyScan
        Column(Modifier.padding(24.dp)) {
            Text("Scan a code ($qrScanType)", style = MaterialTheme.typography.headlineSmall)
            OutlinedTextField(code, { code = it }, label = { Text("Code") })
            Button(onClick = {
                if (code.isNotBlank()) {
                    // The insert comes first, so a code stays stored as a sync even if the user
                    // goes Back without pressing Done.
                    syncs.insert(SyncType.ScanQR, code)
                    // In single mode the first code is returned and the screen pops.
                    if (many) codes = codes + code else { chooseResults[resultKey] = code; navigator.pop() }
                    // The field is cleared after each accepted code, ready for the next one.
                    code = ""
                }
            }) { Text("Scan") }
            if (many) {
                codes.forEach { Text(it) }
                // Done with nothing gathered stores "" under resultKey; two codes a and b give
                // "a,b".
                Button(onClick = { chooseResults[resultKey] = codes.joinToString(","); navigator.pop() }) { Text("Done") }
            }
        }
    }
}
