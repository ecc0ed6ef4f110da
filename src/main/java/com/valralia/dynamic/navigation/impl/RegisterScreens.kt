/*
 * Maps each Navigation key type to the Voyager screen it builds, so code holding only a Navigation
 * value can get a concrete screen through ScreenRegistry. Each factory receives the key instance
 * as it and copies that key's fields into the screen's constructor. registerScreens must run
 * before any screen is resolved from these keys.
 */
package com.valralia.dynamic.navigation.impl

import cafe.adriel.voyager.core.registry.ScreenRegistry
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.dynamic.navigation.api.Navigation
import com.valralia.dynamic.tasks.TaskQueueScreen
import com.valralia.features.auth.AuthScreen
import com.valralia.features.choose_media.ChooseMediaScreen
import com.valralia.features.choose_on_map.ChooseOnMapScreen
import com.valralia.features.choose_scan_qr.ScanQRScreen
import com.valralia.features.design.DesignSystemScreen
import com.valralia.features.env.EnvBottomScreen
import com.valralia.features.main.MainScreen
import com.valralia.features.sync.connect.SyncConnectScreen
import com.valralia.features.sync.syncs.SyncsScreen

fun registerScreens() {
    // Factories are stored by key class, so each key type listed here has one factory, and every
    // lookup calls it to build a new screen.
    ScreenRegistry {
        register<Navigation.MainScreen> {
            MainScreen()
        }

        register<Navigation.AuthScreen> {
            AuthScreen()
        }

        register<Navigation.DesignScreen> {
            DesignSystemScreen()
        }

        register<Navigation.EnvScreen> {
            EnvBottomScreen()
        }

        register<Navigation.TaskQueueScreen> {
            TaskQueueScreen()
        }

        // Each Choose key carries a resultKey, which is passed to its screen unchanged.
        register<Navigation.Choose.MediaScreen> {
            ChooseMediaScreen(resultKey = it.resultKey)
        }

        register<Navigation.SyncsScreen> {
            SyncsScreen(type = it.type)
        }

        register<Navigation.SyncConnectScreen> {
            SyncConnectScreen()
        }

        // The map screen's title is read from the key's type field, not from the key itself.
        register<Navigation.Choose.OnMapScreen> {
            ChooseOnMapScreen(title = it.type.title, resultKey = it.resultKey, default = it.default)
        }

        // All five scanner settings come straight from the key, with no defaults filled in here.
        register<Navigation.Choose.ScanQRScreen> {
            ScanQRScreen(
                resultKey = it.resultKey,
                isMulti = it.isMulti,
                manyScan = it.manyScan,
                qrScanType = it.qrScanType,
                withOverlay = it.withOverlay
            )
        }
    }
}
