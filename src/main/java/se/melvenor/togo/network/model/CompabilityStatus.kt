package se.melvenor.togo.network.model

/** Whether the server still serves this app version; a DEPRECATED version may make no more calls. */
enum class CompabilityStatus {
    SUPPORTED, DEPRECATED
}
