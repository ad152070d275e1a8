/*
 * Builds a Notification by streaming a JSON object field by field and then turning its raw "data"
 * object into a typed payload chosen by the category. read collects each known field into a local
 * and, once the object ends, hands category and data to parseData, which dispatches to parseId,
 * parseCommunity or parseInvitee. Each step logs failures and falls back to raw JSON or null, so a
 * malformed field leaves only that property empty.
 */
package com.zenrania.changers.data.web.adapters

import android.util.Log

import com.zenrania.changers.data.web.shared.GsonFactory
import com.zenrania.changers.domain.model.notification.Notification
import com.zenrania.changers.domain.model.notification.NotificationCategory
import com.zenrania.changers.domain.model.notification.NotificationData
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class NotificationTypeAdapter : TypeAdapter<Notification>() {

    /**
     * Snake-case naming maps payload keys onto the camelCase properties of the NotificationData
     * classes; only parseCommunity and parseInvitee use it.
     */
    val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    override fun write(out: JsonWriter?, value: Notification?) {

    }

    override fun read(reader: JsonReader): Notification? {
        var id: String? = null
        var title: String? = null
        var body: String? = null
        var image: String? = null
        var link: String? = null
        var jsonData: JsonObject? = null
        var icon: String? = null
        var read: Boolean? = null
        var seen: Boolean? = null
        var date: String? = null
        var type: String? = null
        var category: NotificationCategory? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a nextString or nextBoolean call fails on a wrong type, that value stays unread;
            // the next pass then sees no NAME, leaves name null and skips the value through else.
            val name = if (reader.peek() == JsonToken.NAME) reader.nextName() else null

            // Explicit JSON nulls are consumed here, so the matching local keeps its null default
            // instead of nextString throwing.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            // An exception while reading one field is logged and swallowed, so the rest of the
            // object is still read.
            try {
                when (name) {
                    "id" -> id = reader.nextString()
                    "title" -> title = reader.nextString()
                    "body" -> body = reader.nextString()
                    "image" -> image = reader.nextString()
                    "link" -> link = reader.nextString()
                    "data" -> jsonData = GsonFactory.createGson().fromJson(reader, JsonObject::class.java)
                    "icon" -> icon = reader.nextString()
                    "read" -> read = reader.nextBoolean()
                    "seen" -> seen = reader.nextBoolean()
                    "date" -> date = reader.nextString()
                    "type" -> type = reader.nextString()
                    "category" -> {
                        // If findBySlug yields null, parseData passes the data on untyped.
                        val slug = reader.nextString()
                        category = NotificationCategory.findBySlug(slug)
                    }
                    else -> reader.skipValue()
                }
            } catch (e: Throwable) {
                Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE $name", e)
            }
        }
        reader.endObject()

        // Arguments are positional and must follow the constructor's order; data is typed only
        // after the loop, so key order in the JSON doesn't matter.
        return Notification(
            id, title, body, image, link,
            parseData(category, jsonData),
            icon, read, seen, date, type, category
        )
    }

    // Without a typed payload for the category, the raw JSON data is passed on
    private fun parseData(category: NotificationCategory?, data: JsonObject?): Any? {
        category ?: return data
        return try {
            // With no else branch, this when must cover every category. For id-based categories, a
            // missing or non-numeric id falls back to the raw data: for TREE, {"tree_planting_id":
            // 5} gives TreePlanting(5), while {} gives the JsonObject itself.
            when (category) {
                NotificationCategory.TREE -> parseId("tree_planting_id", data)?.let { NotificationData.TreePlanting(it) } ?: data
                NotificationCategory.DONATION -> parseId("donation_id", data)?.let { NotificationData.Donation(it) } ?: data
                NotificationCategory.MARKETPLACE -> parseId("lottery_id", data)?.let { NotificationData.Lottery(it) } ?: data
                NotificationCategory.ACTIVITY -> data
                NotificationCategory.CHALLENGE -> parseId("challenge_id", data)?.let { NotificationData.Challenge(it) } ?: data
                NotificationCategory.RECOGNITION -> data
                NotificationCategory.ADMIN -> parseId("id", data)?.let { NotificationData.Message(it) } ?: data
                NotificationCategory.COMMUNITY -> parseCommunity(data)
                NotificationCategory.REFERRAL -> parseInvitee(data)
            }
        } catch (e: Throwable) {
            Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE data", e)
            null
        }

    }

    private fun parseCommunity(jsonObject: JsonObject?): NotificationData.Community? {
        return try {
            // asJsonObject on a JsonObject returns the same object, so the whole data object is
            // decoded as a Community.
            val entity = jsonObject?.asJsonObject
            entity?.let { gson.fromJson(it, NotificationData.Community::class.java) }
        } catch (e: Throwable) {
            Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", e)
            null
        }
    }

    private fun parseInvitee(jsonObject: JsonObject?): NotificationData.Invitee? {
        return try {
            // A missing invited_user key gives null directly; a non-object value makes
            // getAsJsonObject throw a cast error, which the catch turns into null.
            val entity = jsonObject?.getAsJsonObject("invited_user")?.asJsonObject
            entity?.let { gson.fromJson(it, NotificationData.Invitee::class.java) }
        } catch (e: Throwable) {
            Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", e)
            null
        }
    }

    private fun parseId(idFieldName: String, jsonObject: JsonObject?): Long? {
        return try {
            // A non-primitive id throws a cast error and a non-numeric string makes asLong throw
            // NumberFormatException; both are logged and give null.
            jsonObject?.getAsJsonPrimitive(idFieldName)?.asLong
        } catch (e: Throwable) {
            Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", e)
            null
        }
    }

}
