/*
 * Checks menus, screens, form lookups and offline reads through the app's use cases, against a
 * StubServer that each test instance starts. Each test builds an app with testApp, signs in, then
 * calls use cases and unwraps their Either with right(), which fails the test on a Left. Data
 * follows the app's own path: system menus give a systemMenuId, that gives menu items with a
 * screenId, and a screen gives parameters and panels picked out by PanelType. The offline test has
 * to download the cache before it reads anything.
 */
package com.valralia.app

import com.valralia.dynamic.domain.usecase.cache.LoadAllCacheUseCase
import com.valralia.dynamic.domain.usecase.map.GetPolygonsForMapListUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadAppMenuUseCase
import com.valralia.dynamic.domain.usecase.menu.LoadSystemMenuUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadFormItemsUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import com.valralia.dynamic.domain.usecase.screen.LoadScreenUseCase
import com.valralia.dynamic.domain.usecase.task.AddTaskUseCase
import com.valralia.dynamic.data.mapper.screensParameterPair
import com.valralia.dynamic.ext.params
import com.valralia.dynamic.models.domain.screen.ScreenUI
import com.valralia.dynamic.models.enums.ActionType
import com.valralia.dynamic.models.enums.PanelType
import com.valralia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MenuAndScreenTest {
    /**
     * JUnit 5 makes a new instance for each test method by default, so every test gets its own
     * server on a free port (StubServer defaults to port 0) and its own tables loaded from the
     * data file.
     */
    private val server = StubServer().start()

    @AfterEach
    fun stop() = server.stop()

    /**
     * The last argument is an empty parameter list, where the filtering test passes the parameters
     * of a screen it loaded earlier.
     */
    private suspend fun AppModule.screen(id: String, values: String = "") =
        loadScreenUseCase.call(LoadScreenUseCase.Params(id, "", values, "", emptyList())).right()

    @Test
    fun menusAndTheirItemsAreKeptInMemory() = runBlocking {
        val app = testApp(server).apply { signIn() }
        val menus = app.loadSystemMenuUseCase.call(LoadSystemMenuUseCase.Params()).right()
        assertEquals(listOf("Sales", "Tools"), menus.map { it.name })
        val items = app.loadAppMenuUseCase.call(LoadAppMenuUseCase.Params(menus[0].systemMenuId)).right()
        // menus[0] is Sales, as the assertion above requires, and each item is compared as a name
        // and screenId pair.
        assertEquals(listOf("Orders" to "screen-orders", "Regions" to "screen-regions"), items.map { it.name to it.screenId })

        // With the server stopped, both calls below can reach no network, so they pass only if the
        // menus and items loaded above are served locally; the items must equal the earlier list
        // element for element.
        server.stop()
        assertEquals(2, app.loadSystemMenuUseCase.call(LoadSystemMenuUseCase.Params()).right().size)
        assertEquals(items, app.loadAppMenuUseCase.call(LoadAppMenuUseCase.Params(menus[0].systemMenuId)).right())
    }

    @Test
    fun screenLoadsParametersPanelsRowsFormsEventsAndButtons() = runBlocking {
        val screen = testApp(server).apply { signIn() }.screen("screen-orders")
        assertEquals("Orders", screen.name)
        // The items of the v_status parameter are the values the filtering test picks from; their
        // keys are compared in order.
        assertEquals(listOf("open", "closed"), screen.parameters.first { it.paramName == "v_status" }.items.map { it.key })

        val grid = screen.panels.first { it.screenPanelItem.panelType == PanelType.GRID }
        assertEquals(2, grid.jsonData.size)
        assertEquals(ActionType.OpenScreen, grid.screenPanelItem.events.single().type)
        // Button order matters: TaskAndSyncTest destructures the first three buttons as add,
        // update and delete.
        assertEquals(listOf("Add", "Update", "Delete", "Regions"), grid.action.buttons.map { it.name })

        val form = screen.panels.first { it.screenPanelItem.panelType == PanelType.FORM }.screenPanelItem
        // The customer_guid field's items carry customer names as values, in the order the server
        // gives them.
        assertEquals(listOf("Ana Novak", "Marko Kos"), form.formDefinition.first { it.name == "customer_guid" }.items.map { it.value })
        assertEquals("open", form.formDefinition.first { it.name == "status" }.columnDefault)
        assertEquals("col-f-city", form.controls.single().linkedFields.single().linkedSysColumnsGuid)
    }

    @Test
    fun screenParameterFiltersTheGridAndEventValuesOpenTheDetailScreen() = runBlocking {
        val app = testApp(server).apply { signIn() }
        val orders = app.screen("screen-orders")
        // Parameter values travel as JSON text, an array of param and value objects; here v_status
        // is set to closed.
        val values = """[{"param":"v_status","value":"closed"}]"""
        val filtered = app.loadScreenUseCase.call(LoadScreenUseCase.Params("screen-orders", "", values, "", orders.parameters)).right()
        val rows = filtered.panels.first { it.screenPanelItem.panelType == PanelType.GRID }.jsonData
        // One row is left out of the two unfiltered rows, namely the closed order.
        assertEquals(1, rows.size)

        // This takes the first panel as the grid, matching the single OpenScreen event that the
        // previous test found on the grid.
        val event = filtered.panels.first().screenPanelItem.events.single()
        // The event's parameters are built from the one selected row and the screen's parameters,
        // then turned into JSON text for the values argument of the screen the event names.
        val details = app.screen(event.actionValue, JsonArray(event.params(rows.single(), filtered.parameters)).toString())
        val fields = details.panels.single().screenPanelItem.formDefinition
        // The detail screen's defaults come from the chosen row: the closed order belongs to Marko
        // Kos and has amount 75.
        assertEquals("Marko Kos", fields.first { it.name == "customer_name" }.columnDefault)
        assertEquals("75", fields.first { it.name == "amount" }.columnDefault)
    }

    @Test
    fun customScreenMapChartCardsAndPolygons() = runBlocking {
        val app = testApp(server).apply { signIn() }
        val tools = app.loadSystemMenuUseCase.call(LoadSystemMenuUseCase.Params()).right().single { it.name == "Tools" }
        // The Tools menu has to hold exactly one item, or single() throws.
        val pad = app.loadAppMenuUseCase.call(LoadAppMenuUseCase.Params(tools.systemMenuId)).right().single()
        assertEquals(ScreenUI("Signature pad", emptyList(), emptyList(), true), app.screen(pad.screenId))

        val regions = app.screen("screen-regions").panels
        val map = regions.first { it.screenPanelItem.panelType == PanelType.MAP }
        assertEquals(46.05, map.screenPanelItem.mapDefinition.centroid.coordinate.latitude)
        assertEquals("total", regions.first { it.screenPanelItem.panelType == PanelType.CHART }.screenPanelItem.chartDefinitionUI.dataSysColumnsGuid)
        assertEquals(2, regions.first { it.screenPanelItem.panelType == PanelType.CARD }.screenPanelItem.cardDefinition.single().positions.size)

        // Polygons are fetched by the map panel's sysPanelsGuid, and the test expects one ring of
        // five points in the first entry.
        val polygons = app.getPolygonsForMapListUseCase.call(GetPolygonsForMapListUseCase.Params(map.sysPanelsGuid)).right()
        assertEquals(14.5, polygons[0].point.longitude)
        assertEquals(5, polygons[0].polygon.single().size)
        assertEquals(46.0, polygons[0].polygon.single()[0].latitude)
    }

    @Test
    fun linkedFieldItemsAndQRLookUp() = runBlocking {
        val app = testApp(server).apply { signIn() }
        val form = app.screen("screen-orders").panels.first { it.screenPanelItem.panelType == PanelType.FORM }.screenPanelItem.formDefinition
        val city = form.first { it.name == "city" }
        // City items are loaded for the form's city field with v_country set to Croatia, and only
        // Zagreb is expected back.
        val cities = app.loadFormItemsUseCase.call(LoadFormItemsUseCase.Params(city, listOf(screensParameterPair("v_country", "Croatia")))).right()
        assertEquals(listOf("Zagreb"), cities.map { it.key })

        val qr = form.first { it.name == "qr_code" }
        assertEquals("Marko Kos", app.loadQRInfoUseCase.call(LoadQRInfoUseCase.Params(qr, "f713984c-dd0d-42a1-b3e9-e03c1ea0a68a")).right().value)
        // An unknown code must give a Left with a message, not an empty Right.
        assertTrue(app.loadQRInfoUseCase.call(LoadQRInfoUseCase.Params(qr, "no-such-code")).leftMessage() != null)
    }

    @Test
    fun offlineModeReadsMenusAndScreensFromTheDownloadedCache() = runBlocking {
        // offline = true turns on cacheAllEnabled in testApp.
        val app = testApp(server, offline = true).apply { signIn() }
        // The forced download has to come first; every read below expects its answers from this
        // cache.
        app.loadAllCacheUseCase.call(LoadAllCacheUseCase.Params(force = true)).right()
        val grid = app.screen("screen-orders").panels.first()
        // The Add task must succeed, but the screen read afterwards still has two rows, so in
        // offline mode the screen does not show that task.
        app.addTaskUseCase.call(AddTaskUseCase.Params("Add", grid.action.buttons[0].actionValue, emptyList())).right()

        // Only Sales is expected, because StubServer lists as offline menus only those whose
        // offline field is "true".
        assertEquals(listOf("Sales"), app.loadSystemMenuUseCase.call(LoadSystemMenuUseCase.Params()).right().map { it.name })
        assertEquals(2, app.loadAppMenuUseCase.call(LoadAppMenuUseCase.Params("menu-sales")).right().size)
        val screen = app.screen("screen-orders")
        assertEquals(2, screen.panels.first().jsonData.size)
        assertEquals(4, screen.panels.first().action.buttons.size)
    }
}
