package se.melvenor.togo.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Remote configuration, with the defaults that the app sets until the server's values arrive. */
class FirebaseUtil {

    val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance().apply {
        setDefaultsAsync(
            mapOf(
                "bonus_card_enabled" to false,
                "pay_with_dibs_enabled" to true,
                "pay_with_swish_enabled" to true,
                "live_map_enabled" to true,
                "valid_ticket_in_possession_enabled" to true,
                "travel_planning_crowding_enabled" to true
            )
        )
    }
}
