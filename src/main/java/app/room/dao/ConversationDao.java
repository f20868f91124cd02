/*
 * Declares conversation storage: single and batch insert, update and delete, deletes keyed by
 * contact or group member, and reads by contact, by id list, by page, or as LiveData.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.List;

public interface ConversationDao {

    /**
     * Returns a long, unlike insertAll, which returns nothing.
     */
    long insert(ConversationEntity conversationEntity);

    void insertAll(List<ConversationEntity> conversationEntities);

    void update(ConversationEntity conversationEntity);

    void updateAll(List<ConversationEntity> conversationEntities);

    void deleteAll(List<ConversationEntity> conversationEntities);

    void deleteByGroupMemberId(long groupMemberId);

    LiveData<List<ConversationEntity>> getLiveConversations(long refContactId, Integer[] excludeDateType, int excludeDateTypeCount);

    List<ConversationEntity> getAllByContactId(int contactId);

    List<ConversationEntity> getByIds(long refContactId, List<Long> ids);

    void deleteByContactId(long contactId);

    List<ConversationEntity> getPage(long contactId, long limit, int offset);

}
