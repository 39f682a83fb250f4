/*
 * Holds one feed card as a row of the feedCards table, a Parcelable and a JSON object with id,
 * title, detail, authorIcon and cover. Reading JSON starts in fromJson, which passes the Int that
 * adapter.m returns for each entry to fromJsonField; that method sets the matching property or
 * skips the value. Writing runs toJson, which opens the object and lets toJsonBody emit each
 * property after calling adapter.a with that property's ordinal. The parcel constructor and
 * writeToParcel must keep the same field order, and the companion CREATOR rebuilds cards from
 * parcels.
 */
package com.uc.platform.sample.feeds.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson as d
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import proguard.optimize.gson.a_2
import proguard.optimize.gson.c
import java.io.IOException

@Entity(tableName = "feedCards")
data class FeedCard(
    @PrimaryKey
    var id: Int = 0,

    @ColumnInfo(name = "title")
    var title: String?,

    @ColumnInfo(name = "detail")
    var detail: String?,

    @ColumnInfo(name = "authorIcon")
    var authorIcon: String?,

    @ColumnInfo(name = "cover")
    var cover: String?
) : Parcelable {

    /**
     * Builds an empty card, with id 0 and every text field null.
     */
    constructor() : this(0, null, null, null, null)

    /**
     * Reads fields in the exact order writeToParcel writes them (id, title, detail, authorIcon,
     * cover); reordering either side shifts values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(detail)
        parcel.writeString(authorIcon)
        parcel.writeString(cover)
    }

    /**
     * Returns 0 because the parcel carries only an Int and Strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Expects the reader at the start of an object, reads every entry and consumes the closing
     * brace, so the reader ends just past this object.
     */
    @Throws(IOException::class)
    fun fromJson(gson: d, reader: JsonReader, adapter: a_2) {
        reader.beginObject()

        while (reader.hasNext()) {
            fromJsonField(gson, reader, adapter.m(reader))
        }

        reader.endObject()
    }

    @Throws(IOException::class)
    protected fun fromJsonField(gson: d, reader: JsonReader, ordinal: Int) {
        when (ordinal) {
            // cover
            0 -> {
                // For each text field, null clears the property, a boolean becomes "true" or
                // "false", and any other token goes through nextString, so a number such as 12 is
                // stored as "12".
                if (reader.peek() == JsonToken.NULL) {
                    cover = null
                    reader.nextNull()
                } else if (reader.peek() != JsonToken.BOOLEAN) {
                    cover = reader.nextString()
                } else {
                    cover = reader.nextBoolean().toString()
                }
            }

            // cover
            1 -> {
                if (reader.peek() == JsonToken.NULL) {
                    cover = null
                    reader.nextNull()
                } else if (reader.peek() != JsonToken.BOOLEAN) {
                    cover = reader.nextString()
                } else {
                    cover = reader.nextBoolean().toString()
                }
            }

            // authorIcon
            2 -> {
                if (reader.peek() == JsonToken.NULL) {
                    authorIcon = null
                    reader.nextNull()
                } else if (reader.peek() != JsonToken.BOOLEAN) {
                    authorIcon = reader.nextString()
                } else {
                    authorIcon = reader.nextBoolean().toString()
                }
            }

            // id
            3 -> {
                // A null id is consumed but leaves id at its current value, which is 0 for a fresh
                // card.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                } else {
                    // nextInt also accepts a quoted integer like "42"; a value such as 1.5 or
                    // "abc" raises NumberFormatException, rethrown as JsonSyntaxException so
                    // callers see a single parse error type.
                    try {
                        id = reader.nextInt()
                    } catch (e: NumberFormatException) {
                        throw JsonSyntaxException(e)
                    }

                }
            }

            // detail
            4 -> {
                if (reader.peek() == JsonToken.NULL) {
                    detail = null
                    reader.nextNull()
                } else if (reader.peek() != JsonToken.BOOLEAN) {
                    detail = reader.nextString()
                } else {
                    detail = reader.nextBoolean().toString()
                }
            }

            // title
            5 -> {
                if (reader.peek() == JsonToken.NULL) {
                    title = null
                    reader.nextNull()
                } else if (reader.peek() != JsonToken.BOOLEAN) {
                    title = reader.nextString()
                } else {
                    title = reader.nextBoolean().toString()
                }
            }

            else -> reader.skipValue()
        }
    }

    @Throws(IOException::class)
    fun toJson(gson: d, writer: JsonWriter, adapter: c) {
        writer.beginObject()
        toJsonBody(gson, writer, adapter)
        writer.endObject()
    }

    @Throws(IOException::class)
    protected fun toJsonBody(gson: d, writer: JsonWriter, adapter: c) {
        // The id is written first, unconditionally and as a long; the ordinals passed to adapter.a
        // here (3, 5, 4, 2, 0) match the cases in fromJsonField, so changing one side means
        // changing the other.
        adapter.a(writer, 3)
        writer.value(id.toLong())

        if (this as Any != title) {
            adapter.a(writer, 5)
            writer.value(title)
        }

        if (this as Any != detail) {
            adapter.a(writer, 4)
            writer.value(detail)
        }

        if (this as Any != authorIcon) {
            adapter.a(writer, 2)
            writer.value(authorIcon)
        }

        if (this as Any != cover) {
            adapter.a(writer, 0)
            writer.value(cover)
        }
    }

    /**
     * Android finds the creator through a static field named CREATOR, so the companion must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<FeedCard> {
        override fun createFromParcel(parcel: Parcel): FeedCard {
            return FeedCard(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<FeedCard?> {
            return arrayOfNulls(size)
        }

        /**
         * Leaves the reader just past the object without producing any card.
         */
        @Throws(IOException::class)
        fun fromJson(gson: d, reader: JsonReader, adapter: a_2) {
            reader.beginObject()

            while (reader.hasNext()) {
                fromJsonField(gson, reader, adapter.m(reader))
            }

            reader.endObject()
        }

        // The creator has no serialized fields, so every value is skipped
        @Throws(IOException::class)
        protected fun fromJsonField(gson: d, reader: JsonReader, ordinal: Int) {
            reader.skipValue()
        }

        @Throws(IOException::class)
        fun toJson(gson: d, writer: JsonWriter, adapter: c) {
            writer.beginObject()
            toJsonBody(gson, writer, adapter)
            writer.endObject()
        }

        /**
         * Writes nothing, so toJson on the companion emits an empty object.
         */
        protected fun toJsonBody(gson: d, writer: JsonWriter, adapter: c) {
        }
    }

}
