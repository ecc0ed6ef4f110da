/*
 * Tags a message as Failure or Success; because the class is sealed, a when over it can be
 * exhaustive.
 */
package com.valralia.dynamic.manager.api.models

sealed class Notification(val message: String) {
    class Failure(message: String) : Notification(message)
    class Success(message: String) : Notification(message)
}
