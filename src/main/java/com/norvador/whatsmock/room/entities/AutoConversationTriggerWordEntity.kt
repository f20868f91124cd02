/*
 * A trigger word or phrase that belongs to an auto conversation, with a WordType that says how it
 * is matched, made Parcelable. The type is written by its enum name and restored with valueOf, so
 * the name read back must match a current constant or IllegalArgumentException is thrown.
 */
package com.norvador.whatsmock.room.entities

import android.os.Parcel
import android.os.Parcelable

class AutoConversationTriggerWordEntity(
    val id: Long = 0,
    var autoConversationId: Long = 0,
    var word: String? = null,
    val wordType: WordType = WordType.PHRASE_EXACT_MATCH
)  : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeLong(id)
            writeLong(autoConversationId)
            writeString(word)
            writeString(wordType.name)
        }
    }

    /**
     * A null word prints as an empty string rather than as null.
     */
    override fun toString(): String {
        return word ?: ""
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AutoConversationTriggerWordEntity> {
            override fun createFromParcel(source: Parcel): AutoConversationTriggerWordEntity {
                return AutoConversationTriggerWordEntity(source.readLong(),
                    source.readLong(),
                    source.readString(),
                    WordType.valueOf(source.readString()!!))
            }

            override fun newArray(size: Int): Array<out AutoConversationTriggerWordEntity?> {
                return arrayOfNulls(size)
            }

        }
    }
}
