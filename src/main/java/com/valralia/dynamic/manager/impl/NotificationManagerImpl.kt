/*
 * Wraps success and error messages as Notification values and pushes them, along with ready-made
 * notifications, onto one buffered channel that consumers receive from.
 */
package com.valralia.dynamic.manager.impl

import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.dynamic.manager.api.models.Notification
import kotlinx.coroutines.channels.Channel

class NotificationManagerImpl: NotificationManager {
    override val notification = Channel<Notification>(Channel.BUFFERED)

    override fun success(message: String) {
        // trySend never suspends, so when the buffer is full or the channel is closed the
        // notification is dropped and the result is ignored.
        notification.trySend(Notification.Success(message))
    }

    override fun error(message: String) {
        notification.trySend(Notification.Failure(message))
    }

    override fun notification(notification: Notification) {
        this.notification.trySend(notification)
    }
}
