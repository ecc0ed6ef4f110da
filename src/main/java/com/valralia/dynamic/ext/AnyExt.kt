/*
 * Returns the receiver when it is non-null, otherwise throws Failure.Message carrying the given
 * text.
 */
package com.valralia.dynamic.ext

import com.valralia.core.models.Failure

fun <T : Any> T?.checkNotNull(message: String): T {
    return if (this == null) {
        throw Failure.Message(message)
    } else {
        this
    }
}
