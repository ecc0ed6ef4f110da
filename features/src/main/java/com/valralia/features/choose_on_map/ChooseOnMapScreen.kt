// Stand-in for the map renderer: the point, or the polygon's points, are entered as "latitude, longitude" pairs.
package com.valralia.features.choose_on_map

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
import com.valralia.app.chooseResults
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType

/** Takes a point or a polygon, starting from default, and hands it back under resultKey as "lat, lon; lat, lon; …". */
class ChooseOnMapScreen(private val title: String, private val resultKey: String, private val default: String) : Screen {
    /**
     * Checks the typed text on OK; only valid input is written to chooseResults before popping.
     */
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        var text by remember { mutableStateOf(default) }
        var error by remember { mutableStateOf("") }
        // The mode comes from comparing title with ChooseMapSelectType.POINT.title; any other
        // title is treated as a polygon.
        val isPoint = title == ChooseMapSelectType.POINT.title
        Column(Modifier.padding(24.dp)) {
            Text("Choose a $title", style = MaterialTheme.typography.headlineSmall)
            OutlinedTextField(text, { text = it }, label = { Text(if (isPoint) "Latitude, longitude" else "Points: latitude, longitude; …") })
            // Parsing splits on ";", drops blank pieces, splits each piece on "," and parses the
            // trimmed parts as doubles. For example, "1.5, 2; 3,4; 5, 6;" gives [[1.5, 2.0], [3.0,
            // 4.0], [5.0, 6.0]].
            Button(onClick = {
                val points = text.split(";").filter { it.isNotBlank() }.map { pair -> pair.split(",").map { it.trim().toDoubleOrNull() } }
                error = when {
                    // Checked first: one piece with other than two parts, or with a part that is
                    // not a number, rejects the whole input. "1, 2, 3" and "a, 2" both fail here.
                    points.any { it.size != 2 || null in it } -> "Enter each point as latitude, longitude"
                    // Point mode needs exactly one pair. Empty text gives zero pairs and lands
                    // here, or on the next case in polygon mode.
                    isPoint && points.size != 1 -> "Enter one point"
                    !isPoint && points.size < 3 -> "A polygon needs at least three points"
                    else -> {
                        // The output is rebuilt from the parsed doubles, so "1, 2" comes back as
                        // "1.0, 2.0".
                        chooseResults[resultKey] = points.joinToString("; ") { "${it[0]}, ${it[1]}" }
                        // Setting error to "" is only for the branch's value; the screen is
                        // already popped.
                        navigator.pop()
                        ""
                    }
                }
            }) { Text("OK") }
            if (error.isNotBlank()) Text(error, color = MaterialTheme.colorScheme.error)
        }
    }
}
