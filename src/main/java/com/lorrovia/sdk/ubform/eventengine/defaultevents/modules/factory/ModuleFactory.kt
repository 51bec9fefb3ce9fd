/*
 * Turns JSON evaluation definitions into typed module objects. Each entry's type, value,
 * comparison and rule are read with optString, so a missing key becomes an empty string that the
 * fromType converters then map. The value is then parsed into the form its type needs, and a few
 * types read one extra key such as platform, timeZone, key or unit. The array overload walks the
 * entries in order and tags each module with its array position.
 */
package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.factory

import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.CustomVariable
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.AppVersionModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.CustomVariableModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.DateModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.FirstLaunchModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.OccurrenceModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.SystemEventModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.TargetingModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.TimeModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.TimeSpentModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.UserLanguageModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.Comparison
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.DefaultEventModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.ModuleType
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.Rule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.SystemEvent
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.TimeUnit
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

internal object ModuleFactory {
    private const val TYPE = "type"
    private const val VALUE = "value"
    private const val COMPARISON = "comparison"
    private const val RULE = "rule"
    private const val DICE_PERCENTAGE = "dicePercentage"

    /**
     * Numeric values go through toInt or toLong, which throw NumberFormatException when the string
     * is empty or not a number, and that failure propagates out of this call; toBoolean gives true
     * only for the word true in any letter case.
     */
    internal fun create(jsonObject: JSONObject, index: Int): DefaultEventModule<Any> {
        val type = jsonObject.optString(TYPE).let { ModuleType.fromType(it) }
        val value = jsonObject.optString(VALUE)
        val comparison = jsonObject.optString(COMPARISON).let { Comparison.fromType(it) }
        val rule = jsonObject.optString(RULE).let { Rule.fromType(it) }
        // Only targeting entries read dicePercentage, and a missing or non-numeric key falls back
        // to 1000. For example, a targeting entry with dicePercentage 250 gives 250, the same
        // entry without the key gives 1000, and every other type gets 1000.
        val dicePercentage = if (type == ModuleType.TARGETING) jsonObject.optInt(DICE_PERCENTAGE, 1000) else 1000

        return when (type) {
            ModuleType.APP_VERSION -> {
                val platform = jsonObject.optString("platform")
                // Only the exact lower-case string ios turns the module into NONE; a missing
                // platform or any other value keeps APP_VERSION.
                val moduleType =
                    if (platform == "ios") ModuleType.NONE else ModuleType.APP_VERSION
                AppVersionModule(value, comparison, rule, index, moduleType)
            }
            ModuleType.SYSTEM_EVENT -> {
                val systemEvent = value.let { SystemEvent.fromType(it) }
                SystemEventModule(systemEvent, comparison, rule, index)
            }
            ModuleType.FIRST_LAUNCH -> FirstLaunchModule(value.toBoolean(), comparison, rule, index)
            ModuleType.OCCURRENCE -> OccurrenceModule(value.toInt(), comparison, rule, index)
            ModuleType.USER_LANGUAGE -> UserLanguageModule(value, comparison, rule, index)
            ModuleType.TIME -> {
                // TimeZone.getTimeZone returns GMT for an empty or unrecognised ID, so a missing
                // timeZone key yields a GMT-based module.
                val timeZone = TimeZone.getTimeZone(jsonObject.optString("timeZone"))
                TimeModule(value, comparison, rule, index, timeZone)
            }
            ModuleType.DATE -> DateModule(value, comparison, rule, index)
            ModuleType.CUSTOM_VARIABLE -> {
                val customVariable = CustomVariable(jsonObject.optString("key"), value)
                CustomVariableModule(customVariable, comparison, rule, index)
            }
            ModuleType.TIME_SPENT -> {
                val timeUnit = TimeUnit.fromType(jsonObject.optString("unit"))
                TimeSpentModule(value.toLong(), comparison, rule, index, timeUnit)
            }
            ModuleType.TARGETING -> {
                TargetingModule(value.toInt(), comparison, rule, index, dicePercentage)
            }
            // A missing or unknown type keeps its values but is typed NONE, like an "ios" rule.
            else -> AppVersionModule(value, comparison, rule, index, ModuleType.NONE)
        } as DefaultEventModule<Any>
    }

    /**
     * An empty array gives an empty list, while an element that is not a JSON object makes
     * getJSONObject throw and ends the whole build.
     */
    internal fun create(evaluations: JSONArray): List<DefaultEventModule<Any>> {
        val modules = mutableListOf<DefaultEventModule<Any>>()
        for (index in 0 until evaluations.length()) {
            val moduleJsonObject = evaluations.getJSONObject(index)
            // The loop index becomes the module's index, so the modules keep their array order and
            // each knows its position.
            val module = ModuleFactory.create(moduleJsonObject, index)
            modules.add(module)
        }
        return modules
    }
}
