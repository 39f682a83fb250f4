/*
 * SQLiteOpenHelper for feeds.db at schema version 1. It creates feedCards on first open and shares
 * one FeedCardDao per helper. getInstance uses double-checked locking on a volatile field, so
 * concurrent first calls build one instance. The first call's Context is kept and later ones are
 * ignored.
 */
package com.uc.platform.sample.feeds.data.repository.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 视频卡片的本地缓存库, 表 feedCards
 */
class FeedsDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "feeds.db", null, 1) {

    private val dao = FeedCardDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE feedCards (id INTEGER PRIMARY KEY, title TEXT, detail TEXT, authorIcon TEXT, cover TEXT)"
        )
    }

    /**
     * Version 1 is the only schema, so no upgrade step runs.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun feedsDao(): FeedCardDao = dao

    companion object {
        @Volatile
        private var instance: FeedsDatabase? = null

        fun getInstance(context: Context): FeedsDatabase {
            return instance ?: synchronized(this) {
                instance ?: FeedsDatabase(context).also { instance = it }
            }
        }
    }
}
