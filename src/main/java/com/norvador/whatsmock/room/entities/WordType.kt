/*
 * Lists how a trigger word is matched; fromOrdinal returns PHRASE_EXACT_MATCH for an ordinal
 * outside 0..2, such as 5.
 */
package com.norvador.whatsmock.room.entities

enum class WordType {
    SINGLE_WORD, PHRASE_EXACT_MATCH, PHRASE_ANY_MATCH;
    companion object {
        fun fromOrdinal(ordinal: Int): WordType {
            for (wt in values()) {
                if (wt.ordinal == ordinal) {
                    return wt
                }
            }
            return PHRASE_EXACT_MATCH
        }
    }
}
