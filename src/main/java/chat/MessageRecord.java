/*
 * A holder read through getters only, with no setters. The copying constructor fills it from a
 * ConversationEntity. The no-argument constructor leaves numbers zero, references null and
 * statusReply false. Neither constructor sets statusReply, so it starts false either way.
 */
package chat;

import com.norvador.whatsmock.room.entities.ConversationEntity;

/** The reply data of a message (the message it answers), as ConversationEntity.applyRecord reads it. */
public class MessageRecord {

    private long fromId;

    private String replyText;

    private String replyDuration;

    private String replyMediaPath;

    private String replyCaption;

    private ConversationEntity.MessageType replyMessageType;

    private ConversationEntity.Direction replyDirection;

    private boolean statusReply;

    public MessageRecord() {
    }

    // The reply data of the given message
    public MessageRecord(ConversationEntity replied) {
        // Fields are copied once, here, so later edits to the replied entity do not show in this
        // record; fromId takes the group member id, not a contact id.
        fromId = replied.getGroupMemberId();
        replyText = replied.getText();
        replyDuration = replied.getDuration();
        replyMediaPath = replied.getMediaPath();
        replyCaption = replied.getCaption();
        replyMessageType = replied.getMessageType();
        replyDirection = replied.getDirection();
    }

    public long getFromId() {
        return fromId;
    }

    public String getReplyText() {
        return replyText;
    }

    public String getReplyDuration() {
        return replyDuration;
    }

    public String getReplyMediaPath() {
        return replyMediaPath;
    }

    public String getReplyCaption() {
        return replyCaption;
    }

    public ConversationEntity.MessageType getReplyMessageType() {
        return replyMessageType;
    }

    public ConversationEntity.Direction getReplyDirection() {
        return replyDirection;
    }

    public boolean isStatusReply() {
        return statusReply;
    }
}
