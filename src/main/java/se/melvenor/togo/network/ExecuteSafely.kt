package se.melvenor.togo.network

import retrofit2.Call
import retrofit2.HttpException
import se.melvenor.togo.util.Either

/** Runs the call (blocking) and gives its body, or the error: a failed connection or an answer without a body. */
fun <T> Call<T>.executeSafely(): Either<Exception, T> = try {
    val response = execute()
    val body = response.body()
    if (response.isSuccessful && body != null) Either.Success(body) else Either.Failure(HttpException(response))
} catch (e: Exception) {
    Either.Failure(e)
}
