/*
 * Declares the storage operations for AdvancedAutoConversationEntity: insert, update and delete of
 * one entity, a bulk delete, a delete by id, and reads returned as LiveData. Every read takes a
 * contact id; three also take a TriggerType, and one yields AdvancedAutoConversationItem rows
 * instead of entities.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity.TriggerType;

import java.util.List;

import app.chat.AdvancedAutoConversationItem;

public interface AdvancedAutoConversationDao {

    long insert(AdvancedAutoConversationEntity item);

    void deleteAll(List<AdvancedAutoConversationEntity> items);

    void delete(AdvancedAutoConversationEntity item);

    void update(AdvancedAutoConversationEntity item);

    void deleteById(long id);

    LiveData<List<AdvancedAutoConversationEntity>> getByContactAndType(long contactId, TriggerType type);

    LiveData<List<AdvancedAutoConversationEntity>> searchByTrigger(long contactId, String trigger, TriggerType type);

    LiveData<List<AdvancedAutoConversationEntity>> getByContactAndTypeAfter(long contactId, long afterTime, TriggerType type);

    LiveData<List<AdvancedAutoConversationItem>> getConversationsByContact(long contactId);
}
