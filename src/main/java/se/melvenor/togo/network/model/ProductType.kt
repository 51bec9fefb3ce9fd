/*
 * Single or period product. Gson reads and writes the lowercase names given below.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName

enum class ProductType {
    @SerializedName("single") SINGLE,
    @SerializedName("period") PERIOD
}
