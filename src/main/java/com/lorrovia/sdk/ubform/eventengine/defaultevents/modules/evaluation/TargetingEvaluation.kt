package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation

import A3.w
import com.lorrovia.sdk.ubform.db.campaign.defaultevent.DefaultEventDao
import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.SystemEventData
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.EvaluationResult
import kotlinx.coroutines.CoroutineScope
import x3.M_2
import kotlinx.coroutines.async

/**
 * Evaluates one targeting row for a campaign and stores each row's outcome as "true" or "false"
 * under a key built from the campaign id and row number.
 */
internal class TargetingEvaluation(
    override val campaignId: String,
    override val systemEventData: SystemEventData,
    override var result: EvaluationResult?,
    private val defaultEventDao: DefaultEventDao,
    private val coroutineScope: CoroutineScope
) : EvaluationData {

    /**
     * Get the targeting results for a given row
     * @param rowNumber row the result is stored for
     * @param value value compared against the percentage
     * @param dicePercentage dice percentage chance
     */
    suspend fun getTargeting(rowNumber: Int, value: Int, dicePercentage: Int): Boolean {
        // The DAO work runs in a separate coroutine and is awaited, so callers still get a plain
        // suspending Boolean.
        return coroutineScope.async(M_2.b()) {
            val storage = "Targeting:$campaignId$rowNumber"
            // 1000: a stored positive result is reused, otherwise a new percentage is rolled and stored
            if (dicePercentage == 1000) {
                // Only a stored "true" is reused; a missing value, "false" or any other text leads
                // to a fresh roll.
                val previousResult = defaultEventDao.getTracking(storage).w()?.toBoolean()
                if (previousResult == true) {
                    // A reused positive result resets the campaign's stored percentage to 0 and
                    // does not rewrite the tracking entry.
                    defaultEventDao.updatePercentage(campaignId, 0).w()
                    true
                } else {
                    // Inclusive range: the roll is from 1 to 100.
                    val percentage = (1..100).random()
                    defaultEventDao.updatePercentage(campaignId, percentage).w()
                    // Passes when value >= percentage. With value 30, a roll of 30 passes and a
                    // roll of 31 fails.
                    val rowResult = (value + 1 > percentage)
                    defaultEventDao.updateTracking(storage, rowResult.toString()).w()
                    rowResult
                }
            } else {
                // Same comparison against the fixed dice percentage; the result overwrites any
                // stored value for the row.
                val rowResult = (value + 1 > dicePercentage)
                defaultEventDao.updateTracking(storage, rowResult.toString()).w()
                rowResult
            }
        }.await()
    }
}
