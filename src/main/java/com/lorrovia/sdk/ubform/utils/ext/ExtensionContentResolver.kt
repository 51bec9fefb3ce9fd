package com.lorrovia.sdk.ubform.utils.ext

import android.content.ContentResolver
import android.net.Uri

fun ContentResolver.getFileName(uri: Uri): String? {
    var result: String? = null
    // A null cursor leaves the result null.
    val cursor = query(uri, null, null, null, null)
    cursor?.use {
        val nameIndex = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
        // If the cursor is empty or lacks the display name column, the result stays null.
        if (it.moveToFirst() && nameIndex >= 0) {
            result = it.getString(nameIndex)
        }
    }
    return result
}
