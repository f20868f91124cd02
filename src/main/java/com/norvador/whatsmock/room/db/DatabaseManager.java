/*
 * Hands out one lazily built Room database for the whole process and forwards each request to a
 * single DAO call. Nearly every method first reassigns the shared database field through
 * getDatabase, which reopens the database when it is null or closed. Observable reads return the
 * DAO's LiveData directly, while synchronous reads and writes run on the caller's thread; the
 * builder does not enable main-thread queries, so those calls belong on a background thread. Save
 * methods choose insert or update from the entity's id. Composite saves write the parent row first
 * so that child rows can carry its id. Many writes catch and print exceptions instead of
 * rethrowing them, and a nested AsyncTask loads contacts off the main thread for a weakly held
 * listener.
 */
package com.norvador.whatsmock.room.db;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;
import com.norvador.whatsmock.room.entities.CallRecord;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.chat.AdvancedAutoConversationItem;
import app.chat.ConversationItem;
import app.room.dao.ContactDao;
import app.room.dao.StatusDao;

import migrations.DatabaseMigrations;

/**
 * Singleton class to centralize all Room database operations.
 */
public class DatabaseManager {

    /**
     * The single manager for the process, created on the first getInstance call and kept for the
     * process's lifetime.
     */
    private static DatabaseManager instance;
    /**
     * Application context, used both to build the database and to read the localized divider text
     * in addContact.
     */
    private final Context context;
    /**
     * Cached database handle; almost every method assigns it from getDatabase before use, which
     * returns the same object unless the database had to be reopened.
     */
    private AppDatabase database;
    private DatabaseManager(Context context) {
        // Store application context to avoid memory leaks
        this.context = context;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two managers. Only
     * the first caller's context is used, reduced to the application context; contexts passed on
     * later calls are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }
    /**
     * Passes the contact id, the timestamp and the TIME trigger type to one DAO query, which does
     * the filtering, and returns its live result.
     */
    public LiveData<List<AdvancedAutoConversationEntity>> getAdvancedAutoConversationsInRange(long refContactId, long timestamp) {
        database = getDatabase();
        return database.advancedAutoConversationDao().getByContactAndTypeAfter(refContactId, timestamp, AdvancedAutoConversationEntity.TriggerType.TIME);
    }

    /**
     * Exceptions from the insert are printed and swallowed, so the caller cannot tell a failed
     * insert from a successful one.
     */
    public void insertGroupMember(GroupMemberEntity groupMember) {
        try {
            database = getDatabase();
            database.groupMemberDao().insert(groupMember);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same pattern as the time-range lookup, but with the WORD trigger type and the caller's text
     * handed to the DAO's trigger search.
     */
    public LiveData<List<AdvancedAutoConversationEntity>> getAdvancedAutoConversationsByWord(long refContactId, String data) {
        database = getDatabase();
        return database.advancedAutoConversationDao().searchByTrigger(refContactId, data, AdvancedAutoConversationEntity.TriggerType.WORD);
    }

    /**
     * Has no try block, so DAO exceptions reach the caller; updateContact relies on its own catch
     * to absorb them.
     */
    public void updateGroupMemberNames(String name, String countryCode, long groupId) {
        database = getDatabase();
        database.groupMemberDao().updateProfile(name, countryCode, groupId);
    }

    /**
     * Unlike the two lookups above, the trigger type comes from the caller rather than being
     * fixed.
     */
    public LiveData<List<AdvancedAutoConversationEntity>> getAdvancedAutoConversationsByField(long contactId, AdvancedAutoConversationEntity.TriggerType triggerType) {
        database = getDatabase();
        return database.advancedAutoConversationDao().getByContactAndType(contactId, triggerType);
    }
    public void updateGroupMembers(List<GroupMemberEntity> groupMemberList) {
        try {
            database = getDatabase();
            database.groupMemberDao().updateAll(groupMemberList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /* ContactListItems items */
    public LiveData<List<ConversationItem>> getContactListItems(boolean isMarkedArchive) {
        // The archive flag is turned into the integer 1 or 0 and passed to the same DAO query, so
        // true yields the rows stored with 1 and false the rows stored with 0.
        database = getDatabase();
        ContactDao contactDao = database.contactDao();
        return isMarkedArchive ? contactDao.observeArchivedContactsWithConversations(1) : contactDao.observeArchivedContactsWithConversations(0);
    }
    /**
     * Any failure during the update is printed and dropped.
     */
    public void updateStatusEntry(StatusEntryEntity statusEntry) {
        try {
            database = getDatabase();
            database.statusDao().updateEntry(statusEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the manager so that concurrent callers cannot build two databases. The
     * database is rebuilt both when it has never been opened and after it has been closed, so
     * callers never receive a closed handle from here. The seven migrations are registered
     * together so that Room can chain them from any older schema version. If no path exists from
     * the schema on disk, Room fails when the database opens because no destructive fallback is
     * set. Changing the file name would open a separate, empty database.
     */
    public synchronized AppDatabase getDatabase() {
        // Check if database is null OR if it's closed, then rebuild
        if (database == null || !database.isOpen()) {
            database = (AppDatabase) Room.databaseBuilder(context, AppDatabase.class, "my-database")
                    .addMigrations(DatabaseMigrations.FIRST_MIGRATION, DatabaseMigrations.SECOND_MIGRATION, DatabaseMigrations.THIRD_MIGRATION, DatabaseMigrations.FOURTH_MIGRATION, DatabaseMigrations.FIFTH_MIGRATION,
                            DatabaseMigrations.SIXTH_MIGRATION, DatabaseMigrations.SEVENTH_MIGRATION)
                    .build();
        }
        return database;
    }

    /**
     * A synchronous single-row read; it must not run on the main thread.
     */
    public com.norvador.whatsmock.models.Status getStatus(long id) {
        database = getDatabase();
        return database.statusDao().getStatusById(id);
    }

    public LiveData<List<AdvancedAutoConversationItem>> getAdvancedAutoConversationsWithTriggers(long contactId) {
        database = getDatabase();
        return database.advancedAutoConversationDao().getConversationsByContact(contactId);
    }

    public LiveData<List<AutoConversationEntity>> getAutoConversationsForContact(long contactId) {
        database = getDatabase();
        return database.autoConversationDao().getByRefContactId(contactId);
    }
    public LiveData<List<CallLog>> getCallLogs() {
        database = getDatabase();
        return database.callLogDao().getAllCallLogs();
    }
    public LiveData<List<ReceiveCallSchedule>> getReceiveCallSchedules() {
        database = getDatabase();
        return database.receiveCallDao().getSchedules();
    }

    public LiveData<ContactEntity> getContact(long contactId) {
        database = getDatabase();
        return database.contactDao().observeContact(contactId);
    }
    /**
     * A blocking read used by ContactLoadTask when it is asked for every contact.
     */
    public List<ContactEntity> getAllContactsSync() {
        database = getDatabase();
        return database.contactDao().getAllContacts();
    }

    public LiveData<List<ContactEntity>> getAllContacts() {
        database = getDatabase();
        return database.contactDao().observeAllContacts();
    }
    /**
     * The flag only chooses between two DAO queries: true uses observeNonGroupContacts and false
     * uses observeNonGroupContactsWithoutStatus.
     */
    public LiveData<List<ContactEntity>> getFilteredContacts(boolean isMarkedArchive) {
        database = getDatabase();
        return isMarkedArchive ? database.contactDao().observeNonGroupContacts() : database.contactDao().observeNonGroupContactsWithoutStatus();
    }
    /**
     * The blocking counterpart used by ContactLoadTask when useAllContacts is false.
     */
    public List<ContactEntity> getContactsSnapshot(){
        database = getDatabase();
        return database.contactDao().getNonGroupContacts();
    }
    /**
     * The message-type array and the row limit are passed to the DAO unchanged, and the DAO's
     * query applies them.
     */
    public LiveData<List<ConversationEntity>> getConversationsByTypes(long contactId, Integer[] messageTypes, int limit) {
        database = getDatabase();
        return database.conversationDao().getLiveConversations(contactId, messageTypes, limit);
    }


    /**
     * A blocking paged read; the excluded reference id and the limit are handed straight to the
     * DAO's page query.
     */
    public List<ConversationEntity> getConversationsInRange(long contactId, long excludedRefId, int limit) {
        database = getDatabase();
        return database.conversationDao().getPage(contactId, excludedRefId, limit);
    }
    public List<ConversationEntity> getConversationsByStatus(int deliveryStatus) {
        database = getDatabase();
        return database.conversationDao().getAllByContactId(deliveryStatus);
    }
    /**
     * The id list is passed as given; an empty list is not checked here.
     */
    public List<ConversationEntity> getConversationsByIds(long contactId, ArrayList<Long> refIdList) {
        database = getDatabase();
        return database.conversationDao().getByIds(contactId, refIdList);
    }

    public LiveData<List<com.norvador.whatsmock.models.Status>> getStatuses() {
        database = getDatabase();
        return database.statusDao().getLiveStatuses();
    }
    public LiveData<List<GroupMemberEntity>> getGroupMembers(long groupId) {
        database = getDatabase();
        return database.groupMemberDao().getMembers(groupId);
    }

    public LiveData<Integer> getReceiveCallCount() {
        database = getDatabase();
        return database.receiveCallDao().getLastId();
    }
    public LiveData<List<com.norvador.whatsmock.models.Status>> getRecentStatuses() {
        database = getDatabase();
        return database.statusDao().getAllLive();
    }

    /**
     * A null id returns null instead of a LiveData, so callers must check the result before
     * observing it.
     */
    public LiveData<com.norvador.whatsmock.models.Status> getStatusById(Long statusId) {
        database = getDatabase();
        StatusDao statusDao = database.statusDao();
        return statusId != null ? statusDao.getLiveStatusById(statusId) : null;
    }
    public com.norvador.whatsmock.models.Status getLatestStatus() {
        database = getDatabase();
        return database.statusDao().getCurrentStatus();
    }

    /* Inserts a new entry, or updates an existing one and returns -1 */
    public long saveAdvancedAutoConversation(AdvancedAutoConversationEntity entity) {
        // A null entity is treated the same as an update or a failure and yields -1.
        if (entity == null) {
            return -1;
        }

        try {
            // If already has valid ID → this is update case
            if (entity.getAutoConversationId() > 0) {
                // A positive id means the row already exists. For example, an entity with id 7 is
                // updated and the method returns -1, while an entity with id 0 falls through to
                // the insert below.
                updateAdvancedAutoConversation(entity);
                return -1;
            }

            // New record → insert
            database = getDatabase();
            // The returned value is the new row id from Room's insert. Any exception yields -1 at
            // the end of the method.
            return database.advancedAutoConversationDao().insert(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
    public LiveData<com.norvador.whatsmock.models.Status> getStatusLive() {
        database = getDatabase();
        return database.statusDao().getLiveStatus();
    }
    /* ✅ Save with triggers */
    public void saveAdvancedAutoConversationWithTriggers(AdvancedAutoConversationItem item) {
        // A null item, or an item without an entity, returns with nothing written.
        if (item == null) {
            return;
        }

        try {
            AdvancedAutoConversationEntity entity = item.getEntity();
            if (entity == null) {
                return;
            }

            // The parent id is read before any write so that an update keeps the existing id.
            // Routing an existing entity through saveAdvancedAutoConversation would instead return
            // -1 and stop the trigger handling.
            long parentId = entity.getAutoConversationId();
            // For example, an entity with id 0 is inserted and receives id 12, which then becomes
            // the foreign key for its new triggers; an entity with id 5 is updated in place and
            // keeps 5.
            if (parentId > 0) {
                // 🔄 Update parent
                updateAdvancedAutoConversation(entity);
            } else {
                // 🆕 Insert parent
                parentId = saveAdvancedAutoConversation(entity);
            }

            // If still no valid ID, stop
            if (parentId <= 0) {
                // Reached when the insert failed or threw, since saveAdvancedAutoConversation then
                // returns -1; no triggers are written without a parent.
                return;
            }

            // Handle triggers
            List<AutoConversationTriggerWordEntity> triggers = item.getTriggerWords();
            // A parent saved without trigger words ends here, and its existing triggers are left
            // untouched because nothing is deleted.
            if (triggers == null || triggers.size() == 0) {
                return;
            }

            List<AutoConversationTriggerWordEntity> toInsert = new ArrayList<>();
            List<AutoConversationTriggerWordEntity> toUpdate = new ArrayList<>();

            for (AutoConversationTriggerWordEntity t : triggers) {
                // Triggers with an id of zero or less count as new. Only these receive the parent
                // id; existing triggers keep whatever foreign key they already hold.
                if (t.getId() <= 0) {
                    // New trigger → insert
                    t.setAutoConversationId(parentId); // ensure foreign key
                    toInsert.add(t);
                } else {
                    // Existing trigger → update
                    toUpdate.add(t);
                }
            }

            // Insert + update triggers
            insertTriggerWords(toInsert);
            // Both helpers return early on an empty list. No transaction wraps these steps, so an
            // exception here is caught below after the parent row has already been saved.
            updateTriggerWords(toUpdate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveData<VideoCallLibraryEntity> getVideoCallLibrary(long refContactId) {
        database = getDatabase();
        return database.videoCallLibraryDao().getById(refContactId);
    }

    /* Inserts a new entry, or updates an existing one */
    public void saveAutoConversation(AutoConversationEntity autoConversation) {
        if (autoConversation == null) {
            return;
        }

        try {
            // As with the advanced variant, a positive id selects the update path. Unlike that
            // variant, this method returns nothing, so the new row id from the insert is
            // discarded.
            if (autoConversation.getAutoConversationId() > 0) {
                // 🔄 Row already exists → update
                updateAutoConversation(autoConversation);
                return;
            }

            // Fresh row → insert
            database = getDatabase();
            database.autoConversationDao().insert(autoConversation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveData<List<VideoCallLibraryEntity>> getVideoCallLibraries() {
        database = getDatabase();
        return database.videoCallLibraryDao().getAll();
    }
    /**
     * Without a try block, DAO exceptions propagate; when it is called from
     * saveAdvancedAutoConversationWithTriggers they are caught by that method's handler.
     */
    public void insertTriggerWords(List<AutoConversationTriggerWordEntity> triggers) {
        if (triggers == null || triggers.size() == 0) {
            return;
        }
        database = getDatabase();
        database.triggerWordDao().insertAll(triggers);
    }
    public void deleteAdvancedAutoConversation(AdvancedAutoConversationEntity entity) {
        try {
            database = getDatabase();
            database.advancedAutoConversationDao().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertCallLog(CallRecord callRecord) {
        try {
            database = getDatabase();
            database.callLogDao().insert(callRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAdvancedAutoConversationById(long id) {
        try {
            database = getDatabase();
            database.advancedAutoConversationDao().deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void saveReceiveCall(ReceiveCallEntity receiveCall) {
        try {
            database = getDatabase();
            database.receiveCallDao().insert(receiveCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAdvancedAutoConversations(List<AdvancedAutoConversationEntity> entityList) {
        try {
            database = getDatabase();
            database.advancedAutoConversationDao().deleteAll(entityList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id starts at 0 and stays 0 if the contact insert throws, so callers can treat 0 as
     * failure.
     */
    public long addContact(ContactEntity contact) {
        long refContactId = 0;
        try {
            database = getDatabase();
            refContactId = database.contactDao().insert(contact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block means a failure while adding the divider row does not change the
        // returned contact id.
        try {
            // Every contact added here also gets an opening conversation row: the localized
            // "today" text, the current time, DIVIDER direction and ENCRYPTION message type, saved
            // through saveConversation.
            ConversationEntity conversation = new ConversationEntity();
            conversation.setContactId(refContactId);
            conversation.setText(context.getString(R.string.today));
            conversation.setTimestamp(new Date(System.currentTimeMillis()));
            conversation.setDirection(ConversationEntity.Direction.DIVIDER);
            conversation.setMessageType(ConversationEntity.MessageType.ENCRYPTION);
            saveConversation(conversation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refContactId;
    }
    public void deleteAutoConversation(AutoConversationEntity autoConversation) {
        try {
            database = getDatabase();
            database.autoConversationDao().delete(autoConversation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void updateConversations(List<ConversationEntity> conversationList) {
        try {
            database = getDatabase();
            database.conversationDao().updateAll(conversationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAutoConversationById(long id) {
        try {
            database = getDatabase();
            database.autoConversationDao().deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Save Group contact
    public void saveContactWithMembers(ContactEntity contact, List<GroupMemberEntity> memberList) {
        try {
            long contactId;
            // An id of 0 marks a new group: addContact returns its id and adds the divider row.
            // Any other id is updated in place, which also pushes the name and image to
            // group-member rows through updateContact.
            if (contact.getContactId() == 0) {
                contactId = addContact(contact);
            } else {
                contactId = contact.getContactId();
                updateContact(contact);
            }
            if (memberList != null && memberList.size() > 0) {
                List<GroupMemberEntity> insertMembers = new ArrayList<>();
                List<GroupMemberEntity> updateMembers = new ArrayList<>();
                // Every member is pointed at the group before the split, so both new and existing
                // members are written with the current group id. For example, with group id 40 and
                // members with ids 0 and 5, the first is inserted and the second is updated, and
                // both carry group id 40.
                for (GroupMemberEntity member : memberList) {
                    member.setGroupId(contactId);
                    if (member.getGroupMemberId() == 0) {
                        insertMembers.add(member);
                    } else {
                        updateMembers.add(member);
                    }
                }
                // Empty batches are skipped, so no empty insert or update reaches the DAO.
                if (insertMembers.size() > 0) {
                    insertGroupMembers(insertMembers);
                }
                if (updateMembers.size() > 0) {
                    updateGroupMembers(updateMembers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAutoConversations(List<AutoConversationEntity> conversationList) {
        try {
            database = getDatabase();
            database.autoConversationDao().updateAll(conversationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGroupMember(GroupMemberEntity groupMember) {
        try {
            database = getDatabase();
            database.groupMemberDao().update(groupMember);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAutoConversationsByContact(long contactId) {
        try {
            database = getDatabase();
            database.autoConversationDao().deleteByGroupMemberId(contactId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertGroupMembers(List<GroupMemberEntity> memberList) {
        try {
            database = getDatabase();
            database.groupMemberDao().insertAll(memberList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever the DAO reports, or false if an exception is thrown.
     */
    public boolean insertContacts(ArrayList<ContactEntity> contactList) {
        boolean isSuccessful;
        try {
            database = getDatabase();
            isSuccessful = database.contactDao().insertContactList(contactList);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccessful = false;
        }
        return isSuccessful;
    }

    public long saveConversation(ConversationEntity conversation) {

        // A null conversation returns 0, the same value returned after an exception, so 0 means
        // nothing was saved.
        if (conversation == null) {
            return 0;
        }

        try {
            long refMsgId = conversation.getMessageId();
            // A positive id selects the update path. The update does not change the id, so the
            // same value is returned. updateConversation swallows its own exceptions, so this path
            // returns the id even if the update failed.
            if (refMsgId > 0) {
                // 🔄 Already exists → update
                updateConversation(conversation);
                refMsgId = conversation.getMessageId(); // return updated id
            } else {
                // ➕ New entry → insert
                database = getDatabase();
                // For a new row, the id returned by Room's insert becomes the result.
                refMsgId = database.conversationDao().insert(conversation);
            }
            return refMsgId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void insertConversations(List<ConversationEntity> conversationList) {
        try {
            database = getDatabase();
            database.conversationDao().insertAll(conversationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long saveStatus(StatusEntity status) {
        // No try block, so insert exceptions reach the caller instead of turning into a sentinel
        // value.
        return getDatabase().statusDao().insertStatus(status);
    }

    public void deleteConversationById(long id) {
        try {
            database = getDatabase();
            database.conversationDao().deleteByGroupMemberId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also unguarded: a failed insert throws to the caller rather than returning an id.
     */
    public  long saveStatusEntry(StatusEntryEntity entry) {
        long refId;
        database = getDatabase();
        refId = database.statusDao().insertEntryGetId(entry);
        return refId;
    }
    public  void deleteStatus(StatusEntity status) {
        try {
            database = getDatabase();
            database.statusDao().deleteStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unguarded, like the other video-call library write further down.
     */
    public void saveVideoCallLibrary(VideoCallLibraryEntity videoCallLibrary) {
        database = getDatabase();
        database.videoCallLibraryDao().insert(videoCallLibrary);
    }

    public  void deleteStatusEntries(List<StatusEntryEntity> statusEntryList) {
        try {
            database = getDatabase();
            database.statusDao().deleteEntries(statusEntryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both DAO deletes run in order without a transaction. If the first throws, the second is
     * skipped and the exception is only printed.
     */
    public void clearStatuses() {
        try {
            database = getDatabase();
            StatusDao statusDao = database.statusDao();
            statusDao.deleteAllStatuses();
            statusDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public  void deleteStatusEntry(StatusEntryEntity statusEntry) {
        try {
            database = getDatabase();
            database.statusDao().deleteEntry(statusEntry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the contact rows through a single DAO call; other tables are not touched here.
     */
    public void clearContacts() {
        try {
            database = getDatabase();
            database.contactDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAdvancedAutoConversation(AdvancedAutoConversationEntity advancedAutoConversationEntity) {
        try {
            database = getDatabase();
            database.advancedAutoConversationDao().update(advancedAutoConversationEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the contact's conversation rows with one DAO call, unlike deleteConversations, which
     * needs the entities themselves.
     */
    public void deleteConversationsForContact(long contactId) {
        try {
            database = getDatabase();
            database.conversationDao().deleteByContactId(contactId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void updateAutoConversation(AutoConversationEntity autoConversation) {
        try {
            database = getDatabase();
            database.autoConversationDao().update(autoConversation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCallLogs() {
        try {
            database = getDatabase();
            database.callLogDao().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAutoConversations(List<AutoConversationEntity> autoConversationList) {
        try {
            database = getDatabase();
            database.autoConversationDao().deleteAll(autoConversationList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and empty lists return at once. Null items and items without an entity are skipped, and
     * the DAO is called only if at least one entity remains.
     */
    public void deleteAdvancedAutoConversationItems(List<AdvancedAutoConversationItem> itemList) {
        try {
            if (itemList == null) {
                return;
            }
            if (itemList.size() == 0) {
                return;
            }
            List<AdvancedAutoConversationEntity> entityList = new ArrayList<>();
            for (AdvancedAutoConversationItem item : itemList) {
                if (item == null) {
                    continue;
                }
                AdvancedAutoConversationEntity entity = item.getEntity();
                if (entity == null) {
                    continue;
                }
                entityList.add(entity);
            }
            if (entityList.size() > 0) {
                deleteAdvancedAutoConversations(entityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Skips null or empty lists. Without a try block, DAO exceptions propagate to the caller.
     */
    public void updateTriggerWords(List<AutoConversationTriggerWordEntity> triggers) {
        if (triggers == null || triggers.size() == 0) {
            return;
        }
        database = getDatabase();
        database.triggerWordDao().updateAll(triggers);
    }
    /**
     * Follows the same early return and unguarded pattern as updateTriggerWords.
     */
    public void deleteTriggerWords(List<AutoConversationTriggerWordEntity> triggers) {
        if (triggers == null || triggers.size() == 0) {
            return;
        }
        database = getDatabase();
        database.triggerWordDao().deleteAll(triggers);
    }

    /**
     * After the contact row is updated, the contact's name, profile image and id are passed to
     * updateGroupMemberNames, with the id used as the group id. The shared catch covers exceptions
     * from both steps.
     */
    public void updateContact(ContactEntity contact) {
        try {
            database = getDatabase();
            database.contactDao().update(contact);
            updateGroupMemberNames(contact.getName(), contact.getProfileImage(), contact.getContactId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCallLog(long callLogID) {
        try {
            database = getDatabase();
            database.callLogDao().deleteById(callLogID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ids are passed to the DAO's updateLastUpdated unchanged; what the query does with them
     * is defined there.
     */
    public void updateContactRefId(long oldId, long newId) {
        try {
            database = getDatabase();
            database.contactDao().updateLastUpdated(oldId, newId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteReceiveCall(long receiveCallID) {
        try {
            database = getDatabase();
            database.receiveCallDao().deleteById(receiveCallID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContacts(ArrayList<ContactEntity> contactList) {
        try {
            database = getDatabase();
            database.contactDao().updateContacts(contactList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Passes the schedule type to the DAO's delete-by-code query, removing every row that matches
     * it.
     */
    public void deleteReceiveCallsByType(int scheduleType) {
        try {
            database = getDatabase();
            database.receiveCallDao().deleteByScheduleCode(scheduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void updateConversation(ConversationEntity conversationEntity) {
        try {
            database = getDatabase();
            database.conversationDao().update(conversationEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void deleteGroupMember(GroupMemberEntity groupMember) {
        try {
            database = getDatabase();
            database.groupMemberDao().delete(groupMember);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs raw SQL instead of a DAO method. The status is stored as the enum's ordinal, so
     * reordering the MessageStatus constants would change what existing rows mean. Both inserted
     * values are numbers, so the quoted literals contain only digits.
     */
    public void updateDeliveryStatus(long contactId, ConversationEntity.MessageStatus overallStatus) {
        try {
            database = getDatabase();
            String query = "UPDATE conversation SET deliveryStatus='" + overallStatus.ordinal() + "' WHERE refContactId='" + contactId + "'";
            // The statement is compiled and executed at once, and every row for the contact gets
            // the same status.
            database.compileStatement(query).executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unguarded: delete exceptions reach the caller.
     */
    public void deleteVideoCallLibrary(VideoCallLibraryEntity videoCallLibrary) {
        database = getDatabase();
        database.videoCallLibraryDao().delete(videoCallLibrary);
    }

    /**
     * Deletes the given entities in one DAO call; failures are printed and dropped.
     */
    public void deleteConversations(List<ConversationEntity> conversations) {
        try {
            database = getDatabase();
            database.conversationDao().deleteAll(conversations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one blocking contact query on a background thread and delivers the list on the main
     * thread, since Room's synchronous queries must not run on the main thread.
     */
    public static class ContactLoadTask extends AsyncTask<Void, Void, List<ContactEntity>> {

        /**
         * Not final so that onPostExecute can clear it after delivery.
         */
        private Context context;
        private final boolean useAllContacts;
        /**
         * Held weakly so that a pending task does not keep a listener, such as a screen, alive
         * after it has been discarded.
         */
        private final WeakReference<ContactsLoadListener> listenerRef;

        // ✅ Define a proper callback
        public interface ContactsLoadListener {
            void onContactsLoaded(List<ContactEntity> contacts);
        }

        /**
         * Stores only the application context, so the task holds no reference to the caller's own
         * context while it runs.
         */
        public ContactLoadTask(Context context, boolean useAllContacts, ContactsLoadListener listener) {
            this.listenerRef = new WeakReference<>(listener);
            this.useAllContacts = useAllContacts;
            this.context = context.getApplicationContext(); // ✅ store ApplicationContext
        }

        @Override
        protected List<ContactEntity> doInBackground(Void... voids) {
            return useAllContacts
                    ? DatabaseManager.getInstance(context).getAllContactsSync()
                    : DatabaseManager.getInstance(context).getContactsSnapshot();
        }

        @Override
        protected void onPostExecute(List<ContactEntity> contactList) {
            super.onPostExecute(contactList);
            // If the listener has already been collected, the loaded list is dropped without a
            // callback.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onContactsLoaded(contactList);
            }
            // Clearing the context after delivery releases the task's last strong reference it
            // does not need.
            context = null; // ✅ clear reference after use
        }
    }

}
