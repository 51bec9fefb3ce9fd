package se.melvenor.togo.network.model

/** The notice that bonus is going away: its text and link text, in Swedish (Sv) and English (En). */
data class BonusRemovalHint(val textSv: String, val linkTextSv: String, val textEn: String, val linkTextEn: String)
