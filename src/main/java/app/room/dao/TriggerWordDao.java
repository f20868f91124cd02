/*
 * Declares batch insert, delete and update of trigger-word entities, each taking a whole list per
 * call.
 */
package app.room.dao;

import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;

import java.util.List;

public interface TriggerWordDao {

    void insertAll(List<AutoConversationTriggerWordEntity> list);

    void deleteAll(List<AutoConversationTriggerWordEntity> list);

    void updateAll(List<AutoConversationTriggerWordEntity> list);
}
