package se.melvenor.togo.authentication

import com.google.gson.annotations.SerializedName as c_2

/**
 * Field names map to the snake_case keys of the token endpoint's JSON.
 */
data class OAuthTokenResponse(
    @field:c_2("scope") val scope: String,
    @field:c_2("token_type") val tokenType: String,
    @field:c_2("expires_in") val expiresIn: Int,
    @field:c_2("refresh_token") val refreshToken: String,
    @field:c_2("access_token") val accessToken: String
) {
    /**
     * Joins type and token with one space, e.g. "Bearer abc123", as an Authorization header value.
     */
    fun authenticationHeader(): String = "$tokenType $accessToken"
}
