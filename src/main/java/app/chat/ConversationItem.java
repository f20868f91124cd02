/*
 * Pairs a contact with a conversation record and exposes the conversation's fields for display;
 * each conversation-backed getter returns null while no conversation is set.
 */
package app.chat;

import android.content.Context;

import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.Date;

public class ConversationItem {

    /**
     * Both fields are public and may be assigned directly, and the getters read whatever they hold
     * at call time.
     */
    public ContactEntity contact;
    public ConversationEntity conversation;

    public String getLastMessage() {
        if (conversation != null) {
            // Reports the conversation's duration value, not its text; the text is served by
            // getSubtitle.
            return conversation.getDuration();
        } else {
            return null;
        }
    }

    public String getSubtitle() {
        if (conversation != null) {
            return conversation.getText();
        } else {
            return null;
        }
    }

    public ContactEntity getContact() {
        return contact;
    }

    public ConversationEntity.MessageStatus getStatus() {
        if (conversation != null) {
            return conversation.getStatus();
        } else {
            return null;
        }
    }

    public ConversationEntity.Direction getMediaType() {
        if (conversation != null) {
            return conversation.getDirection();
        } else {
            return null;
        }

    }

    /**
     * The context argument is not read; the result is the conversation's timestamp, or null.
     */
    public Date getLastActivityDate(Context context) {
        if (conversation != null && conversation.getTimestamp() != null) {
            return conversation.getTimestamp();
        } else {
            return null;
        }
    }

    public ConversationEntity.MessageType getMessageType() {
        if (conversation != null) {
            return conversation.getMessageType();
        } else {
            return null;
        }

    }


    public ContactEntity.Presence getContactType() {
        // Presence is read from the contact, so contact must be non-null whenever a conversation
        // is set.
        if (conversation != null) {
            return contact.getPresence();
        } else {
            return null;
        }

    }

    /**
     * Writes through to the held conversation; with none set, the call does nothing.
     */
    public void setStatus(ConversationEntity.MessageStatus status) {
        if (conversation != null)
            conversation.setStatus(status);
    }

}
