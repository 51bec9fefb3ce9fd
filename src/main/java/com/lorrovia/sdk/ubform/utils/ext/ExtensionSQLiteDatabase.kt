package com.lorrovia.sdk.ubform.utils.ext

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Runs the block in one transaction when the flow is collected; a failure rolls it back and is thrown. */
fun SQLiteDatabase.inTransaction(block: (SQLiteDatabase) -> Unit): Flow<Unit> = flow {
    beginTransaction()
    try {
        block(this@inTransaction)
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
    emit(Unit)
}
