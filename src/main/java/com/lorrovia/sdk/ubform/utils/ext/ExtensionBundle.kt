/*
 * Converts string maps to and from Bundles; toMap keeps only keys whose getString result is
 * non-null.
 */
package com.lorrovia.sdk.ubform.utils.ext

import android.os.Bundle

fun Map<String, String>.toBundle(): Bundle {
    val data = Bundle()
    for (key in keys) {
        data.putString(key, get(key))
    }
    return data
}

fun Bundle.toMap(): Map<String, String> {
    val data = HashMap<String, String>()
    for (key in keySet()) {
        getString(key)?.also { data[key] = it }
    }
    return data
}
