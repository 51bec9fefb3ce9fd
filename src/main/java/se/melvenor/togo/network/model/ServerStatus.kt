package se.melvenor.togo.network.model

import emergency.EmergencyNotice
import se.melvenor.togo.serverstatus.Emergency

/** The server's status call: the emergency with its notice (none when null) and this app version's compatibility. */
class ServerStatus(val emergency: Emergency?, val notice: EmergencyNotice?, val compatibility: Compatibility?)

class Compatibility(val status: CompabilityStatus?)
