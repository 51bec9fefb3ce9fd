package se.melvenor.togo.network.model

/** The signed-in user's account: e-mail and balance (in SEK). */
data class Account(val email: String, val balance: Int)
