/*
 * Data holder for a device record; every field may be null.
 */
package se.melvenor.togo.network.model

data class Device(val appId: String?,
                  val name: String?,
                  val status: Status?,
                  val createdDate: String?,
                  val modifiedDate: String?) {

}
