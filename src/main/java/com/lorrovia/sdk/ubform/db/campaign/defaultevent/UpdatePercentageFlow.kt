/*
 * Sets a dice percentage on the targeting modules of a campaign's stored default events. For each
 * cursor from the source flow, it parses the first row's modules JSON and serializes every module
 * again, adding dicePercentage to TARGETING ones. It then writes that text to all of the
 * campaign's rows through dao.db and emits the updated row count.
 */
package com.lorrovia.sdk.ubform.db.campaign.defaultevent

import android.content.ContentValues
import android.database.Cursor
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.DefaultEventModule
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.ModuleType
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.factory.ModuleFactory
import kotlin.io.use
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray
import org.json.JSONObject

internal class UpdatePercentageFlow(
    private val sourceFlow: Flow<Cursor>,
    private val dao: DefaultEventDaoImpl,
    private val campaignId: String,
    private val percentage: Int
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) = sourceFlow.collect { cursor: Cursor ->
        var rowsAffected = 0
        cursor.use {
            if (it.count != 0) {
                // A new cursor sits before its first row, so this move is needed before reading.
                // Only this row's modules are used, yet the update below rewrites every row with
                // this campaignId.
                it.moveToFirst()
                val modulesString = it.getString(it.getColumnIndex(DefaultEventTable.COLUMN_MODULES))
                val modules = ModuleFactory.create(JSONArray(modulesString))
                val jsonArray = JSONArray()
                for (module: DefaultEventModule<*> in modules) {
                    val jsonObject = JSONObject().apply {
                        put("type", module.type.type)
                        put("value", module.value.toString())
                        put("comparison", module.comparison.type)
                        put("rule", module.rule.type)
                        if (module.type == ModuleType.TARGETING) put("dicePercentage", percentage)
                        // Extras are added last, and JSONObject.put replaces existing keys, so an
                        // extra named "dicePercentage" or "type" overrides the value set above.
                        // For example, percentage 30 on a TARGETING module gives
                        // "dicePercentage":30 unless an extra changes it.
                        module.extras.forEach {
                            put(it.key, it.value)
                        }
                    }
                    jsonArray.put(jsonObject)
                }
                val moduleString = jsonArray.toString()
                val values = ContentValues()
                values.put(DefaultEventTable.COLUMN_MODULES, moduleString)
                rowsAffected = dao.db.update(DefaultEventTable.TABLE_NAME, values, "${DefaultEventTable.COLUMN_CAMPAIGN_ID} = ? ", arrayOf(campaignId))
            }
        }
        // Emits once per source cursor, and an empty cursor emits 0 with no update.
        collector.emit(rowsAffected)
    }
}
