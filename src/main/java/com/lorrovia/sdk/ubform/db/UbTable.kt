package com.lorrovia.sdk.ubform.db

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.flow.Flow

/** One table of the SDK's database: its queries, and what it does when the database is made or changes version. */
interface UbTable {
    val dropQuery: String
    val tableName: String
    val createQuery: String
    fun generateCreateQuery(): String
    fun generateDropQuery(): String
    fun onChangeDbVersion(sqLiteDatabase: SQLiteDatabase): Flow<Unit>
    fun onCreate(sqLiteDatabase: SQLiteDatabase): Flow<Unit>
}
