/*
 * Pairs one advanced auto-conversation entity with its list of trigger words, as a plain holder
 * with no logic. The entity can be reached through the public conversation field and through
 * getEntity or setEntity, which read and write that same field.
 */
package app.chat;

import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;

import java.util.List;

public class AdvancedAutoConversationItem {

    public AdvancedAutoConversationEntity conversation;

    private List<AutoConversationTriggerWordEntity> triggerWords;

    public AdvancedAutoConversationEntity getEntity() {
        return conversation;
    }

    public void setEntity(AdvancedAutoConversationEntity entity) {
        this.conversation = entity;
    }

    public List<AutoConversationTriggerWordEntity> getTriggerWords() {
        return triggerWords;
    }

    public void setTriggerWords(List<AutoConversationTriggerWordEntity> triggerWords) {
        this.triggerWords = triggerWords;
    }
}
