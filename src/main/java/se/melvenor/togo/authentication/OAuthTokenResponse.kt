/*
 * Holds an OAuth token response that Gson maps from snake_case JSON fields, and builds an
 * Authorization header value from it.
 */
package se.melvenor.togo.authentication

import com.google.gson.annotations.SerializedName

data class OAuthTokenResponse(
    @field:SerializedName("scope") val scope: String,
    @field:SerializedName("token_type") val tokenType: String,
    @field:SerializedName("expires_in") val expiresIn: Int,
    @field:SerializedName("refresh_token") val refreshToken: String,
    @field:SerializedName("access_token") val accessToken: String
) {
    /**
     * Joins the type and token with one space, as is, so "Bearer" and "abc" give "Bearer abc".
     */
    fun authenticationHeader(): String = "$tokenType $accessToken"
}
