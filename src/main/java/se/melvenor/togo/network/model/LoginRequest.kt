/*
 * Carries the email, password and current person id sent to log in.
 */
package se.melvenor.togo.network.model

data class LoginRequest(
    val email: String,
    val password: String,
    val currentPersonId: String
)
