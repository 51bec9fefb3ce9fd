// Stand-in for Firebase Remote Config (not served here): one instance that answers from the
// defaults the app sets; nothing is fetched.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    private val values = mutableMapOf<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.putAll(defaults)
    }

    fun getBoolean(key: String): Boolean = when (val value = values[key]) {
        is Boolean -> value
        is String -> value.toBoolean()
        else -> false
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
