/*
 * A contact or group row with profile details, presence and chat flags, made Parcelable so it can
 * be passed between components. getDisplayStatus turns presence plus customStatus into a status
 * line, using string resources when a Context is given and the enum labels otherwise.
 * writeToParcel and CREATOR share one fixed field order, so adding a field means changing both in
 * step.
 */
package com.norvador.whatsmock.room.entities

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.norvador.whatsmock.free.R

class ContactEntity(var contactId: Long = 0,
                    var name: String? = null,
                    var phoneNumber: String? = null,
                    var about: String? = null,
                    var aboutDate: String? = null,
                    var lastSeenTime: Long = 0,
                    var presence: Presence? = Presence.NONE,
                    var profileImage: String? = null,
                    var wallpaper: String? = null,
                    var customStatus: String? = null,
                    var unreadCount: Int = 0,
                    var group: Boolean = false,
                    var archived: Boolean = false,
                    var pinned: Boolean = false,
                    var muted: Boolean = false,
                    var lastUpdated: Long = -1,
                    var verified: Boolean = false) : Parcelable {

    /**
     * label supplies the status text when there is no Context; $1 in the LAST_SEEN label is a
     * literal placeholder, not a Kotlin template, because a digit cannot start a template name.
     */
    enum class Presence(val label: String) {
        ONLINE("online"), TYPING("typing..."), LAST_SEEN("last seen today at $1"), CUSTOM(""), NONE("");
        companion object {
            @JvmStatic
            fun fromOrdinal(ordinal: Int): Presence {
                for (s in values()) {
                    if (s.ordinal == ordinal) {
                        return s
                    }
                }
                return NONE
            }
        }
    }

    fun getDisplayStatus(context: Context?): String? {
        // Without a Context the labels are used: LAST_SEEN with customStatus 10:45 becomes last
        // seen today at 10:45, CUSTOM returns customStatus itself, and a null presence makes the
        // assertion throw. With a Context, NONE and null both give an empty string.
        return if (context == null) {
            when (presence) {
                Presence.LAST_SEEN -> Presence.LAST_SEEN.label.replace("$1", customStatus!!)
                Presence.CUSTOM -> customStatus
                else -> presence!!.label
            }
        } else {
            when (presence) {
                // Only a $1 in the last_seen_at resource text gets replaced, and a null
                // customStatus throws here.
                Presence.LAST_SEEN -> {
                    var status = context.getString(R.string.last_seen_at)
                    status = status.replace("$1", customStatus!!)
                    status
                }
                Presence.CUSTOM -> customStatus
                Presence.ONLINE -> context.getString(R.string.online)
                Presence.TYPING -> context.getString(R.string.typing)
                else -> ""
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(contactId)
            writeString(name)
            writeString(phoneNumber)
            writeString(about)
            writeString(aboutDate)
            writeLong(lastSeenTime)
            // presence is nullable, so a 0 or 1 flag comes first and the name follows only when
            // presence is set; the reader checks the same flag before it reads a string.
            if (presence == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(presence!!.name)
            }
            writeString(profileImage)
            writeString(wallpaper)
            writeString(customStatus)
            writeInt(unreadCount)
            // Booleans are written as the ints 1 or 0, and the reader treats any nonzero value as
            // true.
            writeInt(if (group) 1 else 0)
            writeInt(if (archived) 1 else 0)
            writeInt(if (pinned) 1 else 0)
            writeInt(if (muted) 1 else 0)
            writeLong(lastUpdated)
            writeInt(if (verified) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactEntity> {
            override fun createFromParcel(source: Parcel) = source.run {
                ContactEntity(
                    contactId = readLong(),
                    name = readString(),
                    phoneNumber = readString(),
                    about = readString(),
                    aboutDate = readString(),
                    lastSeenTime = readLong(),
                    presence = if (readInt() == 0) null else Presence.valueOf(readString()!!),
                    profileImage = readString(),
                    wallpaper = readString(),
                    customStatus = readString(),
                    unreadCount = readInt(),
                    group = readInt() != 0,
                    archived = readInt() != 0,
                    pinned = readInt() != 0,
                    muted = readInt() != 0,
                    lastUpdated = readLong(),
                    verified = readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ContactEntity>(size)
        }
    }
}
