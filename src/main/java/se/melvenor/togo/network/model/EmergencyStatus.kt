package se.melvenor.togo.network.model

/**
 * The server's emergency state; no emergency is given as no status (null).
 */
enum class EmergencyStatus {
    ACTIVE
}
