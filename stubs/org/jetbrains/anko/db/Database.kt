// Stand-in for Anko SQLite (org.jetbrains.anko:anko-sqlite, no longer served): the helper, table,
// insert, select and transaction calls the app makes, done on Android's own SQLite.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(context: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    /**
     * Never closes the database, where Anko counts open calls and closes it after the last one
     * ends.
     */
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

open class SqlType(val text: String) {
    operator fun plus(other: SqlType) = SqlType("$text ${other.text}")
}

val INTEGER = SqlType("INTEGER")
val REAL = SqlType("REAL")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlType("PRIMARY KEY")

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

fun SQLiteDatabase.createTable(name: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val exists = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $exists`$name`(${columns.joinToString { "${it.first} ${it.second.text}" }})")
}

fun SQLiteDatabase.dropTable(name: String, ifExists: Boolean = false) =
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$name`")

fun SQLiteDatabase.insert(table: String, vararg values: Pair<String, Any?>): Long = insert(table, null, ContentValues().apply {
    values.forEach { (key, value) ->
        when (value) {
            null -> putNull(key)
            is Int -> put(key, value)
            is Long -> put(key, value)
            is Double -> put(key, value)
            is Boolean -> put(key, if (value) 1 else 0)
            else -> put(key, value.toString())
        }
    }
})

/** Runs [code] in a transaction that is committed unless [code] throws. */
fun SQLiteDatabase.transaction(code: SQLiteDatabase.() -> Unit) {
    beginTransaction()
    try {
        code()
        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val table: String, private val columns: Array<out String>) {
    fun <T> exec(f: Cursor.() -> T): T = db.query(table, columns, null, null, null, null, null).use { it.f() }
}

fun SQLiteDatabase.select(table: String, vararg columns: String) = SelectQueryBuilder(this, table, columns)

/** The rows of the cursor, each as its column values (Long, Double, String, ByteArray or null). */
fun Cursor.asSequence(): Sequence<Array<Any?>> = generateSequence { if (moveToNext()) row() else null }

private fun Cursor.row(): Array<Any?> = Array(columnCount) {
    when (getType(it)) {
        Cursor.FIELD_TYPE_INTEGER -> getLong(it)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(it)
        Cursor.FIELD_TYPE_STRING -> getString(it)
        Cursor.FIELD_TYPE_BLOB -> getBlob(it)
        else -> null
    }
}
