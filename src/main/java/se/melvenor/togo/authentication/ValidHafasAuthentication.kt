/*
 * Holds an access token and lazily builds its header string as the token type, a space, then the
 * token.
 */
package se.melvenor.togo.authentication

class ValidHafasAuthentication(
    private val accessToken: String,
    private val tokenType: String = "Bearer"
) {
    val header: String by lazy { "$tokenType $accessToken" }
}
