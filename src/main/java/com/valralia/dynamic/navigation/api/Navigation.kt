/*
 * Declares the app's navigation destinations as a sealed family of Voyager screen providers:
 * objects mark destinations without arguments, while classes carry the values a destination needs.
 */
package com.valralia.dynamic.navigation.api

import cafe.adriel.voyager.core.registry.ScreenProvider
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType

sealed interface Navigation : ScreenProvider {

    object DesignScreen : Navigation

    object EnvScreen : Navigation

    object AuthScreen : Navigation

    object MainScreen : Navigation

    object TaskQueueScreen : Navigation

    class SyncsScreen(val type: String) : Navigation

    object SyncConnectScreen : Navigation

    /**
     * Nested sealed group of picker destinations; a when over Choose must cover all three.
     */
    sealed interface Choose : Navigation {

        class OnMapScreen(
            val type: ChooseMapSelectType,
            val resultKey: String,
            val default: String = ""
        ) : Choose

        /**
         * Every flag defaults to false and qrScanType to "ml", so only resultKey must be passed.
         */
        class ScanQRScreen(
            val resultKey: String,
            val isMulti: Boolean = false,
            val manyScan: Boolean = false,
            val withOverlay: Boolean = false,
            val qrScanType: String = "ml"
        ) : Choose

        class MediaScreen(
            val resultKey: String,
        ) : Choose

    }
}
