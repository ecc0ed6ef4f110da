package com.valralia.core.models

/**
 * Thrown by the API clients and caught by the repositories, which hand it on as Either.Left.
 */
sealed class Failure(message: String) : Exception(message) {
    class Message(message: String) : Failure(message)
    object NotAuth : Failure("Not authorised")
}
