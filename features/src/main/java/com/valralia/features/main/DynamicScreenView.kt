/*
 * Renders and drives a screen the server describes. DynamicScreenState holds the loaded ScreenUI
 * with per-field form values, labels, choice items and map polygons. DynamicScreenView draws
 * parameters, panels, rows, form fields and buttons from that state. Opening a screen goes through
 * LoadScreenUseCase with parameter values encoded as a JSON array. Changing a parameter reloads
 * the screen, while a row click or an OpenScreen button opens another screen into the same state.
 * Other buttons queue a task and may apply an offline action before reloading, and picker screens
 * hand values back through chooseResults, which a LaunchedEffect drains into the form.
 */
package com.valralia.features.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.app.AppModule
import com.valralia.app.LocalAppModule
import com.valralia.app.call
import com.valralia.app.chooseResults
import com.valralia.core.models.Either
import com.valralia.dynamic.configs.DynamicAppConfigManager
import com.valralia.dynamic.data.mapper.screensParameterPair
import com.valralia.dynamic.data.mapper.toRequest
import com.valralia.dynamic.domain.usecase.map.GetPolygonsForMapListUseCase
import com.valralia.dynamic.domain.usecase.offline.OfflineActionUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadFormItemsUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.domain.usecase.task.AddTaskUseCase
import com.valralia.dynamic.ext.params
import com.valralia.dynamic.ext.toScreenParameter
import com.valralia.dynamic.models.data.screen.ScreenParameterValueRequest
import com.valralia.dynamic.models.domain.base.KeyValueUI
import com.valralia.dynamic.models.domain.map.PolygonUI
import com.valralia.dynamic.models.domain.screen.ActionParameterUI
import com.valralia.dynamic.models.domain.screen.ButtonUI
import com.valralia.dynamic.models.domain.screen.PanelItemUI
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.domain.screen.ScreensParameterUI
import com.valralia.dynamic.models.domain.screen.form.FormDefinitionUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.FormType
import com.valralia.dynamic.models.enums.PanelType
import com.valralia.dynamic.navigation.api.Navigation
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.features.Choice
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The dynamic screen MainScreen shows: the loaded ScreenUI, its form values and the selected row. */
internal class DynamicScreenState {
    /**
     * Kept so reload can ask for the same screen again.
     */
    var screenId by mutableStateOf("")
    var screen by mutableStateOf<ScreenUI?>(null)
    /**
     * Keyed by field name without the "v_" prefix. Choice fields hold the item key; other fields
     * hold free text.
     */
    val form = mutableStateMapOf<String, String>()
    /**
     * Display text of the chosen items. FormField shows it in place of the raw key, and runButton
     * passes it, re-keyed with "v_", to the offline action.
     */
    val labels = mutableStateMapOf<String, String>()
    val items = mutableStateMapOf<String, List<KeyValueUI>>()
    /**
     * Keyed by the panel's sysPanelsGuid; only MAP panels get an entry.
     */
    val polygons = mutableStateMapOf<String, List<PolygonUI>>()
    var selectedRow by mutableStateOf<JsonObject?>(null)

    /**
     * On Left only a notification is shown, and the previous screen and its values stay. On Right
     * every map is cleared and selectedRow reset before seeding, so nothing from the previous
     * screen carries over. Each form field starts at its columnDefault with its items. Polygons
     * load one call per MAP panel, in panel order, and a Left leaves that panel without polygons.
     */
    suspend fun open(app: AppModule, id: String, values: String, parameters: List<ScreensParameterUI> = emptyList()) {
        val loaded = app.loadScreenUseCase.call(LoadScreenUseCase.Params(id, "", values, "", parameters))
        if (loaded is Either.Left) return app.notificationManager.error(loaded.a.message.orEmpty())
        val next = (loaded as Either.Right).b
        screenId = id
        screen = next
        form.clear(); labels.clear(); items.clear(); polygons.clear()
        selectedRow = null
        next.panels.forEach { panel ->
            panel.screenPanelItem.formDefinition.forEach { form[it.name] = it.columnDefault; items[it.name] = it.items }
            if (panel.screenPanelItem.panelType == PanelType.MAP) {
                (app.getPolygonsForMapListUseCase.call(GetPolygonsForMapListUseCase.Params(panel.sysPanelsGuid)) as? Either.Right)?.let { polygons[panel.sysPanelsGuid] = it.b }
            }
        }
    }

    /** Loads the screen again with its parameters' current values. */
    suspend fun reload(app: AppModule, parameters: List<ScreensParameterUI> = screen?.parameters.orEmpty()) =
        open(app, screenId, app.json.encodeToString(parameters.map { ScreenParameterValueRequest(it.paramName, it.paramValue) }), parameters)

    /** A RunTask value: `@column` of the selected row, else the form field of that name, else the screen parameter, else the given value. */
    fun valueOf(parameter: ActionParameterUI): String? {
        // Action parameter names carry a "v_" prefix that form keys lack, so param "v_x" reads
        // form["x"].
        val name = parameter.param.removePrefix("v_")
        // An "@" value has no fallback: with no selected row or no such column it yields null, and
        // "@id" on row {"id":"5"} gives "5". Otherwise any form entry wins, even "", since only a
        // missing key falls through, and a blank given value ends as null.
        return if (parameter.value.startsWith("@")) selectedRow?.get(parameter.value.substring(1))?.jsonPrimitive?.contentOrNull
        else form[name] ?: screen?.parameters?.firstOrNull { it.paramName == parameter.param }?.paramValue ?: parameter.value.ifBlank { null }
    }

    /**
     * Screen parameters come first, then one pair per form field built by screensParameterPair
     * with a "v_" name. Form entry x = 1 adds the pair for "v_x" with "1".
     */
    fun formParameters() = screen?.parameters.orEmpty() + form.map { (name, value) -> screensParameterPair("v_$name", value) }
}

/**
 * Draws nothing until state.screen is set. runButton and choose launch in the view's composition
 * scope, so they are cancelled if the view leaves composition.
 */
@Composable
internal fun DynamicScreenView(state: DynamicScreenState) {
    val app = LocalAppModule.current
    val scope = rememberCoroutineScope()
    val screen = state.screen ?: return

    fun runButton(button: ButtonUI) = scope.launch {
        // OpenScreen only navigates: values are resolved now, with a missing value becoming "",
        // and no task is queued.
        if (button.actionTypesGuid == ActionType.OpenScreen.actionType) {
            val values = button.parameters.map { it.copy(value = state.valueOf(it).orEmpty()) }.toScreenParameter()
            return@launch state.open(app, button.actionValue, JsonArray(values).toString())
        }
        // Each remaining parameter becomes a request holding a JsonPrimitive of its resolved
        // value, or null when valueOf finds nothing.
        val parameters = button.parameters.map { it.toRequest(state.valueOf(it)?.let(::JsonPrimitive)) }
        // The offline setting is read at click time and passed as the task's cache flag.
        val offline = DynamicAppConfigManager.configsValue.cacheAllEnabled
        val task = app.addTaskUseCase.call(AddTaskUseCase.Params(button.name, button.actionValue, parameters, cache = offline))
        // A failed task stops here, with no offline action and no reload.
        if (task is Either.Left) return@launch app.notificationManager.error(task.a.message.orEmpty())
        if (offline) {
            val row = state.selectedRow
            // Each screen parameter takes the selected row's column of the same name without "v_",
            // else keeps its own value. For example, "v_id" with row {"id":"9"} becomes "9".
            val screenParameters = screen.parameters.map { p -> row?.get(p.paramName.removePrefix("v_"))?.jsonPrimitive?.contentOrNull?.let { p.copy(paramValue = it) } ?: p }
            val names = state.labels.mapKeys { "v_${it.key}" }
            // Exceptions from the offline action are reported with the button's name and do not
            // stop the reload below. Each run gets a fresh random UUID.
            runCatching { app.offlineActionUseCase.call(OfflineActionUseCase.Params(button, screenParameters, parameters, names, row, UUID.randomUUID().toString())) }
                .onFailure { app.notificationManager.error("${button.name}: ${it.message}") }
        }
        // Reloads with the screen's current parameters, so rows changed by the task appear.
        state.reload(app)
    }

    // Stores the chosen key and label, then refreshes the items of every form field this field's
    // column is linked to through the panel's controls. formParameters already holds the new value
    // when the loads run. The loads run one after another, and a Left keeps that field's old
    // items.
    fun choose(panel: PanelItemUI, field: FormDefinitionUI, value: KeyValueUI) = scope.launch {
        state.form[field.name] = value.key
        state.labels[field.name] = value.value
        val linked = panel.screenPanelItem.controls.filter { it.sysColumnsGuid == field.sysColumnsGuid }.flatMap { it.linkedFields }
        panel.screenPanelItem.formDefinition.filter { f -> linked.any { it.linkedSysColumnsGuid == f.sysColumnsGuid } }.forEach { f ->
            (app.loadFormItemsUseCase.call(LoadFormItemsUseCase.Params(f, state.formParameters())) as? Either.Right)?.let { state.items[f.name] = it.b }
        }
    }

    Column(Modifier.padding(8.dp).verticalScroll(rememberScrollState())) {
        Text(screen.name, style = MaterialTheme.typography.headlineSmall)
        // Only a note is shown; the panels below are still drawn.
        if (screen.showCustom) Text("Custom screen: shown by the device app, not here")
        // Hidden parameters get no control but still take part in reloads and button parameters.
        screen.parameters.filter { !it.isHidden }.forEach { parameter ->
            val change = { value: String ->
                scope.launch { state.reload(app, screen.parameters.map { if (it.paramName == parameter.paramName) it.copy(paramValue = value) else it }) }
            }
            // Every change reloads the whole screen with that one parameter replaced. The text
            // field shows the screen's paramValue, so a keystroke appears only after its reload
            // sets the new screen.
            if (parameter.items.isNotEmpty()) Choice(parameter.paramLabel, parameter.paramValue, parameter.items) { change(it.key) }
            else OutlinedTextField(parameter.paramValue, { change(it) }, label = { Text(parameter.paramLabel) })
        }
        screen.panels.forEach { panel ->
            val item = panel.screenPanelItem
            Card(Modifier.padding(vertical = 6.dp)) {
                Column(Modifier.padding(8.dp)) {
                    Text(panel.name, style = MaterialTheme.typography.titleMedium)
                    // A GRID panel with visible controls shows "label: value" per control; any
                    // other panel shows every key of the row object. Missing or null values show
                    // as empty.
                    panel.jsonData.forEach { row ->
                        val cells = item.controls.filter { !it.isHidden }.takeIf { item.panelType == PanelType.GRID && it.isNotEmpty() }
                            ?.joinToString("   ") { "${it.label}: ${row.jsonObject[it.name]?.jsonPrimitive?.contentOrNull.orEmpty()}" }
                            ?: row.jsonObject.entries.joinToString("   ") { "${it.key}: ${it.value.jsonPrimitive.contentOrNull.orEmpty()}" }
                        Row {
                            // The selection marker appears only when the panel has buttons, since
                            // selection feeds their "@column" parameters.
                            if (panel.action.buttons.isNotEmpty()) {
                                TextButton(onClick = { state.selectedRow = row.jsonObject }) { Text(if (state.selectedRow == row) "●" else "○") }
                            }
                            // A click selects the row and, if the panel has an OpenScreen event,
                            // opens its target with parameters built from the row and the screen's
                            // parameters.
                            Text(cells, Modifier.clickable {
                                state.selectedRow = row.jsonObject
                                item.events.firstOrNull { it.type == ActionType.OpenScreen }?.let { event ->
                                    scope.launch { state.open(app, event.actionValue, JsonArray(event.params(row, screen.parameters)).toString()) }
                                }
                            }.padding(6.dp))
                        }
                    }
                    // Hidden fields get no control, but their values stay in form and still go out
                    // through formParameters.
                    item.formDefinition.filter { !it.isHidden }.forEach { field -> FormField(panel, field, state, ::choose) }
                    if (item.panelType == PanelType.MAP) {
                        val centroid = item.mapDefinition.centroid.coordinate
                        Text("Centre ${centroid.latitude}, ${centroid.longitude}   zoom ${item.mapDefinition.zoom}")
                        // Polygons are numbered from 1; rings are separated by " | " and the
                        // points within a ring by "; ".
                        state.polygons[panel.sysPanelsGuid].orEmpty().forEachIndexed { index, polygon ->
                            Text("Polygon ${index + 1}: centre ${polygon.point.latitude}, ${polygon.point.longitude}; " +
                                polygon.polygon.joinToString(" | ") { ring -> ring.joinToString("; ") { "${it.latitude}, ${it.longitude}" } })
                        }
                    }
                    // A chart is described only by its type and column guids; nothing is drawn.
                    if (item.panelType == PanelType.CHART) with(item.chartDefinitionUI) {
                        Text("${chartType.name} chart: group $groupSysColumnsGuid, label $labelSysColumnsGuid, data $dataSysColumnsGuid")
                    }
                    // Each button runs in its own coroutine, so pressing two quickly runs both.
                    Row { panel.action.buttons.forEach { button -> Button(onClick = { runButton(button) }, Modifier.padding(4.dp)) { Text(button.name) } } }
                }
            }
        }
    }

    // Taking a result changes the keys and so restarts this effect: the look-up runs in the view's own scope.
    LaunchedEffect(chooseResults.keys.toList()) {
        // Every form field of every panel is checked. Each result is removed as it is taken, so a
        // value is used only once.
        screen.panels.flatMap { p -> p.screenPanelItem.formDefinition.map { p to it } }.forEach { (panel, field) ->
            val value = chooseResults.remove(field.name) ?: return@forEach
            // A non-QR value goes straight into the form; a POINT value is the "lat, lon" text
            // from the map screen.
            if (field.formType != FormType.QR) return@forEach run { state.form[field.name] = value }
            // A QR value is resolved to an item and then goes through choose, so its label is set
            // and linked fields refresh.
            scope.launch {
                when (val info = app.loadQRInfoUseCase.call(LoadQRInfoUseCase.Params(field, value))) {
                    is Either.Left -> app.notificationManager.error("No match for $value")
                    is Either.Right -> choose(panel, field, info.b)
                }
            }
        }
    }
}

/**
 * Picks one control per field. Picker types push a choose screen keyed by field name, whose answer
 * arrives through chooseResults. Fields with items, and any SELECT field, use Choice, and the rest
 * edit state.form directly.
 */
@Composable
private fun FormField(panel: PanelItemUI, field: FormDefinitionUI, state: DynamicScreenState, choose: (PanelItemUI, FormDefinitionUI, KeyValueUI) -> Unit) {
    val navigator = LocalNavigator.currentOrThrow
    val value = state.form[field.name].orEmpty()
    val picker = when (field.formType) {
        FormType.QR -> Navigation.Choose.ScanQRScreen(field.name)
        // The current value is passed as the default, so the map screen opens with the text
        // already there.
        FormType.POINT -> Navigation.Choose.OnMapScreen(ChooseMapSelectType.POINT, field.name, value)
        FormType.POLYGON -> Navigation.Choose.OnMapScreen(ChooseMapSelectType.POLYGON, field.name, value)
        FormType.IMAGE -> Navigation.Choose.MediaScreen(field.name)
        else -> null
    }
    val items = state.items[field.name].orEmpty()
    when {
        picker != null -> Row {
            // Shows the chosen label when one exists, else the raw value.
            Text("${field.label}: ${state.labels[field.name] ?: value}", Modifier.padding(8.dp))
            TextButton(onClick = { navigator.push(ScreenRegistry.get(picker)) }) { Text("Choose ${field.label}") }
        }
        // A SELECT field with no items still shows a Choice, whose menu is empty.
        items.isNotEmpty() || field.formType == FormType.SELECT -> Choice(field.label, value, items) { choose(panel, field, it) }
        else -> OutlinedTextField(value, { state.form[field.name] = it }, label = { Text(field.label) })
    }
}
