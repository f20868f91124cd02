/*
 * Declares group member storage: inserts, updates and deletes of member entities, a profile
 * rewrite keyed by source contact, and a LiveData list per contact.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.GroupMemberEntity;

import java.util.List;

public interface GroupMemberDao {

    void insert(GroupMemberEntity groupMember);

    LiveData<List<GroupMemberEntity>> getMembers(long contactId);

    void update(GroupMemberEntity groupMember);

    void insertAll(List<GroupMemberEntity> members);

    void updateAll(List<GroupMemberEntity> members);

    void delete(GroupMemberEntity groupMember);

    /**
     * The last argument selects rows; the first two are the new values.
     */
    void updateProfile(String name, String newProfilePic, long memberFromContactId);
}
