/*
 * Flags whether the email or social security number is already taken; either may be null.
 */
package se.melvenor.togo.network.model

class SignupConflictResponse(val emailInUse: Boolean?, val socialSecurityNumberInUse: Boolean?)
