/*
 * Declares a channel of Notification values, plus methods for posting success, error or prebuilt
 * notifications.
 */
package com.valralia.dynamic.manager.api

import com.valralia.dynamic.manager.api.models.Notification
import kotlinx.coroutines.channels.Channel

interface NotificationManager {
    val notification: Channel<Notification>
    fun success(message: String)
    fun error(message: String)
    fun notification(notification: Notification)
}
