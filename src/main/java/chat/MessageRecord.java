package chat;

import com.norvador.whatsmock.room.entities.ConversationEntity;

/** The reply data of a message (the message it answers), as ConversationEntity.applyRecord reads it. */
public class MessageRecord {

    private long size;

    private String thumbnailPath;

    private String fileName;

    private String mimeType;

    private String contactName;

    private ConversationEntity.MessageType mediaType;

    private ConversationEntity.Direction displaySide;

    private boolean encrypted;

    public MessageRecord() {
    }

    // The reply data of the given message
    public MessageRecord(ConversationEntity replied) {
        size = replied.getGroupMemberId();
        thumbnailPath = replied.getText();
        fileName = replied.getDuration();
        mimeType = replied.getMediaPath();
        contactName = replied.getCaption();
        mediaType = replied.getMessageType();
        displaySide = replied.getDirection();
    }

    public long getSize() {
        return size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getContactName() {
        return contactName;
    }

    public ConversationEntity.MessageType getMediaType() {
        return mediaType;
    }

    public ConversationEntity.Direction getDisplaySide() {
        return displaySide;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
