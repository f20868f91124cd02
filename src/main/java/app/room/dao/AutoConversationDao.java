/*
 * Declares storage operations for AutoConversationEntity: insert returning a long, update and
 * delete of one entity or a list, deletes by id or group member id, and a LiveData list per
 * contact.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.AutoConversationEntity;

import java.util.List;

public interface AutoConversationDao {

    long insert(AutoConversationEntity autoConversation);

    void deleteAll(List<AutoConversationEntity> autoConversations);

    void delete(AutoConversationEntity autoConversation);

    void update(AutoConversationEntity autoConversation);

    void updateAll(List<AutoConversationEntity> autoConversations);

    void deleteById(long conversationId);

    void deleteByGroupMemberId(long groupMemberId);

    LiveData<List<AutoConversationEntity>> getByRefContactId(long contactId);
}
