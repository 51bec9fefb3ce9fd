package se.melvenor.togo.util

/** Runs the block with the values when none is null; null otherwise. */
fun <A, B, R> safeLet(a: A?, b: B?, block: (A, B) -> R): R? = if (a != null && b != null) block(a, b) else null

fun <A, B, C, D, R> safeLet(a: A?, b: B?, c: C?, d: D?, block: (A, B, C, D) -> R): R? =
    if (a != null && b != null && c != null && d != null) block(a, b, c, d) else null
