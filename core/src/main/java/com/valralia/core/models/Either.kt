/*
 * Two-sided result: Left holds a failure, Right a value; toRight wraps any value.
 */
package com.valralia.core.models

sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()
}

fun <T> T.toRight(): Either<Nothing, T> = Either.Right(this)
