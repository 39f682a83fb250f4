/*
 * Reads and writes FeedCard rows of feedCards. insertAll reaches setTransactionSuccessful only if
 * every insert returns, so an exception rolls back the whole batch. A row whose id already exists
 * is replaced, and an empty list commits an empty transaction.
 */
package com.uc.platform.sample.feeds.data.repository.local

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.uc.platform.sample.feeds.data.model.FeedCard

/**
 * 读写表 feedCards; 同 id 的卡片被新数据替换
 */
class FeedCardDao internal constructor(private val helper: FeedsDatabase) {

    fun insertAll(cards: List<FeedCard>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            for (card in cards) {
                val values = ContentValues()
                values.put("id", card.id)
                values.put("title", card.title)
                values.put("detail", card.detail)
                values.put("authorIcon", card.authorIcon)
                values.put("cover", card.cover)
                db.insertWithOnConflict("feedCards", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getAll(): List<FeedCard> {
        val cards = ArrayList<FeedCard>()
        // id is an INTEGER PRIMARY KEY and so an alias of rowid. Ordering by rowid therefore sorts
        // by id: inserting ids 9, 2 and 5 reads back 2, 5, 9.
        helper.readableDatabase.query(
            "feedCards", arrayOf("id", "title", "detail", "authorIcon", "cover"),
            null, null, null, null, "rowid"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                cards.add(
                    FeedCard(
                        cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)
                    )
                )
            }
        }
        return cards
    }
}
