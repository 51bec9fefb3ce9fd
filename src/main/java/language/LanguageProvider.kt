package language

import java.util.Locale

/** The language that the server's texts are asked in: Swedish on Swedish devices, else English. */
object LanguageProvider {
    fun current(): String = if (Locale.getDefault().language == "sv") "sv" else "en"
}
