/*
 * Maps the ten numeric codes received for a daily colour to Android colour resources, so a view
 * can be tinted straight from the parsed value.
 */
package se.melvenor.togo.network.model

import com.google.gson.annotations.SerializedName
import se.melvenor.togo.R

enum class DailyColor(val color: Int) {
    /**
     * Gson matches the JSON string, so "3" becomes GREEN.
     */
    @SerializedName("0") RED(R.color.daily_red),
    @SerializedName("1") ORANGE(R.color.daily_orange),
    @SerializedName("2") BROWN(R.color.daily_brown),
    @SerializedName("3") GREEN(R.color.daily_green),
    @SerializedName("4") LIGHTBLUE(R.color.daily_lightblue),
    @SerializedName("5") PURPLE(R.color.daily_purple),
    @SerializedName("6") INDIGO(R.color.daily_indigo),
    @SerializedName("7") STEEL(R.color.daily_steel),
    @SerializedName("8") PINK(R.color.daily_pink),
    @SerializedName("9") BLUE(R.color.daily_blue)
}
