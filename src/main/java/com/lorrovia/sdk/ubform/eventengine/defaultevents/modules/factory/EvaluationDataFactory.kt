/*
 * Builds the evaluation object for one module of a campaign, choosing the class by module type.
 * Each evaluation receives the campaign id, the current system event data and the earlier result,
 * which may be null. It also receives only the collaborators its branch passes. The app info, DAO
 * and coroutine scope are fixed at construction, and the same instances go to every evaluation
 * this factory builds. A module type without a branch here yields null, so callers must handle a
 * missing evaluation.
 */
package com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.factory

import com.lorrovia.sdk.ubform.AppInfo
import com.lorrovia.sdk.ubform.LorroviaInternal
import com.lorrovia.sdk.ubform.db.campaign.defaultevent.DefaultEventDao
import com.lorrovia.sdk.ubform.eventengine.defaultevents.model.SystemEventData
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.EvaluationResult
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.common.ModuleType
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.AppVersionEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.CustomVariableEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.DateEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.EvaluationData
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.FirstLaunchEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.OccurrenceEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.SystemEventEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.TargetingEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.TimeEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.TimeSpentEvaluation
import com.lorrovia.sdk.ubform.eventengine.defaultevents.modules.evaluation.UserLanguageEvaluation
import kotlinx.coroutines.CoroutineScope

class EvaluationDataFactory(
    private val appInfo: AppInfo,
    private val defaultEventDao: DefaultEventDao,
    private val coroutineScope: CoroutineScope
) {

    /**
     * Builds a new object on each call and caches nothing, so two calls with the same arguments
     * give two separate evaluations.
     */
    internal fun create(
        moduleType: ModuleType,
        campaignId: String,
        evaluationResult: EvaluationResult?,
        systemEventData: SystemEventData
    ): EvaluationData? = when (moduleType) {
        ModuleType.APP_VERSION -> AppVersionEvaluation(campaignId, systemEventData, evaluationResult, appInfo)
        ModuleType.SYSTEM_EVENT -> SystemEventEvaluation(campaignId, systemEventData, evaluationResult, defaultEventDao)
        // The custom-variable evaluation gets the LorroviaInternal instance looked up at call time
        // rather than a constructor dependency.
        ModuleType.CUSTOM_VARIABLE -> CustomVariableEvaluation(campaignId, systemEventData, evaluationResult, LorroviaInternal.getInstance())
        ModuleType.DATE -> DateEvaluation(campaignId, systemEventData, evaluationResult)
        // This branch and the Occurrence, Targeting and TimeSpent branches get both the DAO and
        // the shared coroutine scope, while SystemEvent gets the DAO alone.
        ModuleType.FIRST_LAUNCH -> FirstLaunchEvaluation(campaignId, systemEventData, evaluationResult, defaultEventDao, coroutineScope)
        ModuleType.OCCURRENCE -> OccurrenceEvaluation(campaignId, systemEventData, evaluationResult, defaultEventDao, coroutineScope)
        ModuleType.TARGETING -> TargetingEvaluation(campaignId, systemEventData, evaluationResult, defaultEventDao, coroutineScope)
        // Time, like Date and UserLanguage, gets no collaborator beyond the campaign id, event
        // data and earlier result.
        ModuleType.TIME -> TimeEvaluation(campaignId, systemEventData, evaluationResult)
        ModuleType.TIME_SPENT -> TimeSpentEvaluation(campaignId, systemEventData, evaluationResult, defaultEventDao, coroutineScope)
        ModuleType.USER_LANGUAGE -> UserLanguageEvaluation(campaignId, systemEventData, evaluationResult)
        else -> null
    }
}
