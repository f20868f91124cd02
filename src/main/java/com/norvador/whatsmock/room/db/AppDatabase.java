/*
 * Room database root: an abstract RoomDatabase subclass whose abstract getters each return one
 * DAO. The subclass Room builds from it supplies the actual DAO objects.
 */
package com.norvador.whatsmock.room.db;

import androidx.room.RoomDatabase;

import app.room.dao.AdvancedAutoConversationDao;
import app.room.dao.AutoConversationDao;
import app.room.dao.CallLogDao;
import app.room.dao.ContactDao;
import app.room.dao.ConversationDao;
import app.room.dao.GroupMemberDao;
import app.room.dao.ReceiveCallDao;
import app.room.dao.StatusDao;
import app.room.dao.TriggerWordDao;
import app.room.dao.VideoCallLibraryDao;

public abstract class AppDatabase extends RoomDatabase {

    // DAO
    public abstract ReceiveCallDao receiveCallDao();

    /**
     * Each getter is abstract, so no DAO is created in this class; callers obtain them from the
     * built database instance.
     */
    public abstract CallLogDao callLogDao();

    public abstract ContactDao contactDao();

    public abstract ConversationDao conversationDao();

    public abstract GroupMemberDao groupMemberDao();

    public abstract StatusDao statusDao();

    public abstract AutoConversationDao autoConversationDao();

    public abstract AdvancedAutoConversationDao advancedAutoConversationDao();

    public abstract TriggerWordDao triggerWordDao();

    public abstract VideoCallLibraryDao videoCallLibraryDao();
}
