package se.melvenor.togo.util

/**
 * The result of an operation: a value on success or the error (an exception) on failure.
 */
sealed class Either<out E, out T> {
    class Success<out T>(val value: T) : Either<Nothing, T>()
    class Failure<out E>(val exception: E) : Either<E, Nothing>()
}
