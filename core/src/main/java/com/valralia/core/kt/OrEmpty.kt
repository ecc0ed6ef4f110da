/*
 * Null numbers read as zero of their own type.
 */
package com.valralia.core.kt

fun Int?.orEmpty(): Int = this ?: 0
fun Long?.orEmpty(): Long = this ?: 0L
fun Float?.orEmpty(): Float = this ?: 0f
fun Double?.orEmpty(): Double = this ?: 0.0
