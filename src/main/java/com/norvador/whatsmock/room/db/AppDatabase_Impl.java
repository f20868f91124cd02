/*
 * Implements the app's Room database over SQLite. It builds the open helper whose delegate creates
 * eleven tables, checks their layout on disk, drops them on a destructive migration, and switches
 * on foreign keys each time the database opens. It also empties every table on request and hands
 * out lazily created DAO objects that all share this database instance. The table names appear
 * four times in separate lists: in the DDL of createAllTables, in dropAllTables, in clearAllTables
 * and in createInvalidationTracker. Adding or renaming a table means editing all four lists as
 * well as the expected layout in onValidateSchema, or some step will skip that table or report a
 * mismatch.
 */
package com.norvador.whatsmock.room.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.room.dao.AdvancedAutoConversationDao;
import app.room.dao.AdvancedAutoConversationDaoImpl;
import app.room.dao.AutoConversationDao;
import app.room.dao.AutoConversationDaoImpl;
import app.room.dao.CallDaoImpl;
import app.room.dao.CallLogDao;
import app.room.dao.ContactDao;
import app.room.dao.ContactDaoImpl;
import app.room.dao.ConversationDao;
import app.room.dao.ConversationDaoImpl;
import app.room.dao.GroupMemberDao;
import app.room.dao.GroupMemberDaoImpl;
import app.room.dao.ReceiveCallDao;
import app.room.dao.ReceiveCallDaoImpl;
import app.room.dao.StatusDao;
import app.room.dao.StatusDaoImpl;
import app.room.dao.VideoCallLibraryDaoImpl;
import app.room.dao.TriggerWordDao;
import app.room.dao.TriggerWordDaoImpl;
import app.room.dao.VideoCallLibraryDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database whose DAO getters and lifecycle hooks callers reach through the AppDatabase
 * base type. The ten volatile fields below form the DAO cache, and each stays null until its
 * getter first runs.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO. It is volatile so that a thread reading it outside the lock in contactDao() sees a
   * fully built object once another thread has assigned it.
   */
  private volatile ContactDao contactDao;

  private volatile ConversationDao conversationDao;

  private volatile GroupMemberDao groupMemberDao;

  /**
   * Holds a CallDaoImpl instance, which callLogDao() creates; the implementation class name
   * differs from the interface name.
   */
  private volatile CallLogDao callLogDao;

  private volatile StatusDao statusDao;

  private volatile ReceiveCallDao receiveCallDao;

  private volatile AutoConversationDao autoConversationDao;

  private volatile AdvancedAutoConversationDao advancedAutoConversationDao;

  private volatile TriggerWordDao triggerWordDao;

  private volatile VideoCallLibraryDao videoCallLibraryDao;

  /**
   * Builds the SQLite open helper for the configured file. A RoomOpenHelper callback wraps the
   * anonymous delegate below, together with two hash strings. The first hash must equal the hash
   * that createAllTables writes into room_master_table, and the helper compares the stored value
   * against these strings when it opens an existing file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(8) declares schema version 8, which the helper compares with the version stored in
    // the file to choose between creating tables, migrating, or only validating. If the DDL
    // changes while the version stays the same, existing files keep the old layout, and
    // onValidateSchema then reports them as mismatched.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
      // The open helper calls this to build the schema on an empty file. Every statement uses IF
      // NOT EXISTS, so running it over tables that already exist leaves them and their rows
      // untouched. Each column's type, NOT NULL flag, foreign key and index here must match the
      // TableInfo expectations in onValidateSchema, because a file created here is later checked
      // against them.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // contact is the root table. conversation, group_member, call, status, receive_call,
        // auto_conversation and advanced_auto_conversation all reference contactId with ON DELETE
        // CASCADE, so deleting one contact also deletes its rows in those tables, but only while
        // foreign keys are on. Nullable columns such as onlineStatus can hold NULL, while every
        // INTEGER NOT NULL column needs a value on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contact` (`contactId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `number` TEXT, `about` TEXT, `aboutDate` TEXT, `lastUpdated` INTEGER NOT NULL, `onlineStatus` INTEGER, `profilePic` TEXT, `wallpaper` TEXT, `customStatus` TEXT, `unreadCount` INTEGER NOT NULL, `isGroup` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `isMuted` INTEGER NOT NULL, `videoCallVideoId` INTEGER NOT NULL)");
        // Explicit index on contactId, which is already the INTEGER PRIMARY KEY. It must stay,
        // because onValidateSchema expects an index with exactly this name.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_contactId` ON `contact` (`contactId`)");
        // Each conversation row belongs to one contact through refContactId. Because refContactId
        // is NOT NULL and carries a foreign key, an insert whose id matches no contact row fails
        // while enforcement is on. Deleting that contact removes the row through the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversation` (`conversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT, `imageUrl` TEXT, `videoUri` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `canBeReplyMessage` INTEGER NOT NULL, `isReplyMessage` INTEGER NOT NULL, `fromId` INTEGER NOT NULL, `replyData` TEXT, `replyMediaLength` TEXT, `replyImageUrl` TEXT, `replyVideoUri` TEXT, `replyType` INTEGER, `replyMessageDirection` INTEGER, `isStatusReply` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_conversationId` ON `conversation` (`conversationId`)");
        // An index on the foreign-key column lets lookups by contact, and the cascade delete from
        // contact, find child rows without scanning the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_refContactId` ON `conversation` (`refContactId`)");
        // group_member also cascades from contact through refContactId. memberFromContactId is a
        // plain required integer with no declared reference.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_member` (`groupMemberId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refContactId` INTEGER NOT NULL, `name` TEXT, `color` INTEGER NOT NULL, `profilePic` TEXT, `adminUser` INTEGER NOT NULL, `memberFromContactId` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_groupMemberId` ON `group_member` (`groupMemberId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_member_refContactId` ON `group_member` (`refContactId`)");
        // The table name call is quoted with backticks in every statement, here and in the drop,
        // delete and index statements, so the name is always passed to SQLite as an identifier.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call` (`callId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER, `refContactId` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL, `callType` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_callId` ON `call` (`callId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_call_refContactId` ON `call` (`refContactId`)");
        // status_entry is created before status even though it references status. SQLite resolves
        // foreign-key targets when rows are written, not at CREATE TABLE time, so this order
        // works. Its primary key lacks NOT NULL and refStatusId is nullable, and a row whose
        // refStatusId is NULL is not checked against status at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `status_entry` (`statusEntryId` INTEGER PRIMARY KEY AUTOINCREMENT, `refStatusId` INTEGER, `data` TEXT, `imageUrl` TEXT, `videoUri` TEXT, `fontPath` TEXT, `type` INTEGER, `viewCount` INTEGER NOT NULL, `videoDuration` INTEGER NOT NULL, `bgColor` INTEGER NOT NULL, `seen` INTEGER NOT NULL, `time` INTEGER, FOREIGN KEY(`refStatusId`) REFERENCES `status`(`statusId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_statusEntryId` ON `status_entry` (`statusEntryId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_entry_refStatusId` ON `status_entry` (`refStatusId`)");
        // status references contact through a nullable refContactId. Deleting a contact removes
        // its status rows, and that second cascade in turn removes their status_entry rows, so one
        // delete can clear three tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `status` (`statusId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER, `refContactId` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_statusId` ON `status` (`statusId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_status_refContactId` ON `status` (`refContactId`)");
        // receive_call mirrors call but requires callDate and adds a required scheduleCode column;
        // it also cascades from contact.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `receive_call` (`receiveCallId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callDate` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `scheduleCode` INTEGER NOT NULL, `callType` INTEGER, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_receiveCallId` ON `receive_call` (`receiveCallId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_receive_call_refContactId` ON `receive_call` (`refContactId`)");
        // This table has the same columns as conversation, plus its own autoConversationId key and
        // a plain conversationId column. That conversationId column has no foreign key, so nothing
        // ties it to rows in conversation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `videoUri` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `canBeReplyMessage` INTEGER NOT NULL, `isReplyMessage` INTEGER NOT NULL, `fromId` INTEGER NOT NULL, `replyData` TEXT, `replyMediaLength` TEXT, `replyImageUrl` TEXT, `replyVideoUri` TEXT, `replyType` INTEGER, `replyMessageDirection` INTEGER, `isStatusReply` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_autoConversationId` ON `auto_conversation` (`autoConversationId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_conversation_refContactId` ON `auto_conversation` (`refContactId`)");
        // This table repeats the auto_conversation columns and adds seven trigger and timing
        // columns. Its key is also named autoConversationId, but no constraint links it to
        // auto_conversation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `advanced_auto_conversation` (`autoConversationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typingDuration` INTEGER NOT NULL, `messageDelay` INTEGER NOT NULL, `triggerWords` TEXT, `triggerDate` INTEGER NOT NULL, `triggerTime` INTEGER NOT NULL, `canNotify` INTEGER NOT NULL, `triggerType` INTEGER, `conversationId` INTEGER NOT NULL, `data` TEXT, `imageUrl` TEXT, `videoUri` TEXT, `type` INTEGER, `messageDirection` INTEGER, `deliveryStatus` INTEGER, `time` INTEGER, `mediaLength` TEXT, `isExtended` INTEGER NOT NULL, `refContactId` INTEGER NOT NULL, `groupMemberId` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `isStarred` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL, `canBeReplyMessage` INTEGER NOT NULL, `isReplyMessage` INTEGER NOT NULL, `fromId` INTEGER NOT NULL, `replyData` TEXT, `replyMediaLength` TEXT, `replyImageUrl` TEXT, `replyVideoUri` TEXT, `replyType` INTEGER, `replyMessageDirection` INTEGER, `isStatusReply` INTEGER NOT NULL, FOREIGN KEY(`refContactId`) REFERENCES `contact`(`contactId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_autoConversationId` ON `advanced_auto_conversation` (`autoConversationId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_advanced_auto_conversation_refContactId` ON `advanced_auto_conversation` (`refContactId`)");
        // Trigger words reference advanced_auto_conversation rather than contact. Deleting an
        // advanced row cascades to its words, and deleting a contact cascades through
        // advanced_auto_conversation down to them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auto_trigger_words` (`triggerWordId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `refAutoConversationId` INTEGER NOT NULL, `word` TEXT, `wordType` INTEGER NOT NULL, FOREIGN KEY(`refAutoConversationId`) REFERENCES `advanced_auto_conversation`(`autoConversationId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_triggerWordId` ON `auto_trigger_words` (`triggerWordId`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_auto_trigger_words_refAutoConversationId` ON `auto_trigger_words` (`refAutoConversationId`)");
        // video_call_library stands alone, with no foreign keys either in or out.
        // contact.videoCallVideoId is not declared as a reference to it, so SQLite does not check
        // that value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_call_library` (`videoLibraryId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoUri` TEXT, `thumbUrl` TEXT, `videoName` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_call_library_videoLibraryId` ON `video_call_library` (`videoLibraryId`)");
        // Bookkeeping table that the open helper reads to compare the stored identity hash with
        // the hash this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so rebuilding the schema overwrites
        // the stored hash instead of adding a second row. The literal must equal the first hash
        // passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '777dccc9fef7cda82f3b25a57fe6f29f')");
      }

      // Runs on a destructive migration, before the schema is built again. IF EXISTS stops a
      // statement from failing when a table is already gone. With foreign keys on, dropping
      // contact first triggers an implicit delete that cascades into its child tables. Those
      // tables are dropped right after, so the end state is the same.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `contact`");
        _db.execSQL("DROP TABLE IF EXISTS `conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `group_member`");
        _db.execSQL("DROP TABLE IF EXISTS `call`");
        _db.execSQL("DROP TABLE IF EXISTS `status_entry`");
        _db.execSQL("DROP TABLE IF EXISTS `status`");
        _db.execSQL("DROP TABLE IF EXISTS `receive_call`");
        _db.execSQL("DROP TABLE IF EXISTS `auto_conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `advanced_auto_conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `auto_trigger_words`");
        _db.execSQL("DROP TABLE IF EXISTS `video_call_library`");
        // mCallbacks is the base class's list of registered callbacks and is null when none were
        // given. Each callback receives onDestructiveMigration in list order, after every table
        // has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once, after createAllTables has built a new file. It only forwards onCreate to the
      // registered callbacks, so any code in them sees the tables already in place.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration. Order matters here. mDatabase is
      // stored first so base-class code can reach this connection. Foreign keys are switched on
      // before any callback writes. The invalidation tracker is prepared before the user callbacks
      // run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the tracker's bookkeeping on this connection, so changes to the tables named in
        // createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing runs before migrations.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations, DBUtil removes FTS synchronisation triggers. None of the tables created
      // above is an FTS table, and the shadow-table map in createInvalidationTracker is empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table found on disk with the schema expected by the entities.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in a fixed order, and the method returns on the first mismatch, so
        // the message names only one table even when several differ. For each table it builds the
        // expected columns, foreign keys and indices, reads the real layout with TableInfo.read,
        // and compares the two with equals. Each HashMap capacity equals that table's column
        // count, for example 16 for contact and 25 for conversation.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(16);
        // In each Column, the third argument is the NOT NULL flag and the fourth is the column's
        // position in the primary key: 1 for the key column, 0 for every other column. contactId
        // is therefore expected to be a required INTEGER that forms the whole key.
        _columnsContact.put("contactId", new TableInfo.Column("contactId", "INTEGER", true, 1, null, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsContact.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsContact.put("about", new TableInfo.Column("about", "TEXT", false, 0, null, 1));
        _columnsContact.put("aboutDate", new TableInfo.Column("aboutDate", "TEXT", false, 0, null, 1));
        _columnsContact.put("lastUpdated", new TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, 1));
        _columnsContact.put("onlineStatus", new TableInfo.Column("onlineStatus", "INTEGER", false, 0, null, 1));
        _columnsContact.put("profilePic", new TableInfo.Column("profilePic", "TEXT", false, 0, null, 1));
        _columnsContact.put("wallpaper", new TableInfo.Column("wallpaper", "TEXT", false, 0, null, 1));
        _columnsContact.put("customStatus", new TableInfo.Column("customStatus", "TEXT", false, 0, null, 1));
        _columnsContact.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", true, 0, null, 1));
        _columnsContact.put("isGroup", new TableInfo.Column("isGroup", "INTEGER", true, 0, null, 1));
        _columnsContact.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
        _columnsContact.put("isPinned", new TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1));
        _columnsContact.put("isMuted", new TableInfo.Column("isMuted", "INTEGER", true, 0, null, 1));
        _columnsContact.put("videoCallVideoId", new TableInfo.Column("videoCallVideoId", "INTEGER", true, 0, null, 1));
        // contact declares no foreign keys, so the expected set is empty. An empty set only
        // matches a table that declares none, so adding a reference in the DDL alone would fail
        // this check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(1);
        // The index name, the false uniqueness flag, the column list and the ASC order must all
        // match the CREATE INDEX statement. A renamed index fails validation even when its columns
        // are the same.
        _indicesContact.add(new TableInfo.Index("index_contact_contactId", false, Arrays.asList("contactId"), Arrays.asList("ASC")));
        final TableInfo _infoContact = new TableInfo("contact", _columnsContact, _foreignKeysContact, _indicesContact);
        // Reads the table's live layout from the open file. A table that does not exist reads back
        // with no columns, so it also fails the comparison below.
        final TableInfo _existingContact = TableInfo.read(_db, "contact");
        if (!_infoContact.equals(_existingContact)) {
          // Returning false stops the check. The text carries the table name, the entity class
          // name, and both the expected and the found layouts, so a failure shows which column or
          // index differs.
          return new RoomOpenHelper.ValidationResult(false, "contact(com.norvador.whatsmock.room.entities.ContactEntity).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // conversation is expected to have 25 columns, one foreign key to contact and two indices,
        // matching its CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(25);
        _columnsConversation.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 1, null, 1));
        _columnsConversation.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsConversation.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsConversation.put("videoUri", new TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
        _columnsConversation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("messageDirection", new TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("deliveryStatus", new TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("mediaLength", new TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
        _columnsConversation.put("isExtended", new TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("groupMemberId", new TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("isStarred", new TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("canBeReplyMessage", new TableInfo.Column("canBeReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("isReplyMessage", new TableInfo.Column("isReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("fromId", new TableInfo.Column("fromId", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("replyData", new TableInfo.Column("replyData", "TEXT", false, 0, null, 1));
        _columnsConversation.put("replyMediaLength", new TableInfo.Column("replyMediaLength", "TEXT", false, 0, null, 1));
        _columnsConversation.put("replyImageUrl", new TableInfo.Column("replyImageUrl", "TEXT", false, 0, null, 1));
        _columnsConversation.put("replyVideoUri", new TableInfo.Column("replyVideoUri", "TEXT", false, 0, null, 1));
        _columnsConversation.put("replyType", new TableInfo.Column("replyType", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("replyMessageDirection", new TableInfo.Column("replyMessageDirection", "INTEGER", false, 0, null, 1));
        _columnsConversation.put("isStatusReply", new TableInfo.Column("isStatusReply", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments give the onDelete action (CASCADE) before the onUpdate action
        // (NO ACTION), the reverse of the clause order in the DDL, followed by the child and
        // parent column lists.
        _foreignKeysConversation.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(2);
        _indicesConversation.add(new TableInfo.Index("index_conversation_conversationId", false, Arrays.asList("conversationId"), Arrays.asList("ASC")));
        _indicesConversation.add(new TableInfo.Index("index_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoConversation = new TableInfo("conversation", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "conversation");
        if (!_infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation(com.norvador.whatsmock.room.entities.ConversationEntity).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // Seven columns. memberFromContactId is expected to be a plain NOT NULL integer with no
        // foreign key, unlike refContactId.
        final HashMap<String, TableInfo.Column> _columnsGroupMember = new HashMap<String, TableInfo.Column>(7);
        _columnsGroupMember.put("groupMemberId", new TableInfo.Column("groupMemberId", "INTEGER", true, 1, null, 1));
        _columnsGroupMember.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsGroupMember.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsGroupMember.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
        _columnsGroupMember.put("profilePic", new TableInfo.Column("profilePic", "TEXT", false, 0, null, 1));
        _columnsGroupMember.put("adminUser", new TableInfo.Column("adminUser", "INTEGER", true, 0, null, 1));
        _columnsGroupMember.put("memberFromContactId", new TableInfo.Column("memberFromContactId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMember = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGroupMember.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesGroupMember = new HashSet<TableInfo.Index>(2);
        _indicesGroupMember.add(new TableInfo.Index("index_group_member_groupMemberId", false, Arrays.asList("groupMemberId"), Arrays.asList("ASC")));
        _indicesGroupMember.add(new TableInfo.Index("index_group_member_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoGroupMember = new TableInfo("group_member", _columnsGroupMember, _foreignKeysGroupMember, _indicesGroupMember);
        final TableInfo _existingGroupMember = TableInfo.read(_db, "group_member");
        if (!_infoGroupMember.equals(_existingGroupMember)) {
          return new RoomOpenHelper.ValidationResult(false, "group_member(com.norvador.whatsmock.room.entities.GroupMemberEntity).\n"
                  + " Expected:\n" + _infoGroupMember + "\n"
                  + " Found:\n" + _existingGroupMember);
        }
        // Five columns. callDate and callType are expected to be nullable, while refContactId and
        // callStatus are required.
        final HashMap<String, TableInfo.Column> _columnsCall = new HashMap<String, TableInfo.Column>(5);
        _columnsCall.put("callId", new TableInfo.Column("callId", "INTEGER", true, 1, null, 1));
        _columnsCall.put("callDate", new TableInfo.Column("callDate", "INTEGER", false, 0, null, 1));
        _columnsCall.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsCall.put("callStatus", new TableInfo.Column("callStatus", "INTEGER", true, 0, null, 1));
        _columnsCall.put("callType", new TableInfo.Column("callType", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCall = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCall.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesCall = new HashSet<TableInfo.Index>(2);
        _indicesCall.add(new TableInfo.Index("index_call_callId", false, Arrays.asList("callId"), Arrays.asList("ASC")));
        _indicesCall.add(new TableInfo.Index("index_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoCall = new TableInfo("call", _columnsCall, _foreignKeysCall, _indicesCall);
        final TableInfo _existingCall = TableInfo.read(_db, "call");
        if (!_infoCall.equals(_existingCall)) {
          return new RoomOpenHelper.ValidationResult(false, "call(com.norvador.whatsmock.room.entities.CallEntity).\n"
                  + " Expected:\n" + _infoCall + "\n"
                  + " Found:\n" + _existingCall);
        }
        // Twelve columns. statusEntryId is the only primary key in this schema declared without
        // NOT NULL, and the false notNull flag here matches that DDL.
        final HashMap<String, TableInfo.Column> _columnsStatusEntry = new HashMap<String, TableInfo.Column>(12);
        _columnsStatusEntry.put("statusEntryId", new TableInfo.Column("statusEntryId", "INTEGER", false, 1, null, 1));
        _columnsStatusEntry.put("refStatusId", new TableInfo.Column("refStatusId", "INTEGER", false, 0, null, 1));
        _columnsStatusEntry.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsStatusEntry.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsStatusEntry.put("videoUri", new TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
        _columnsStatusEntry.put("fontPath", new TableInfo.Column("fontPath", "TEXT", false, 0, null, 1));
        _columnsStatusEntry.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsStatusEntry.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
        _columnsStatusEntry.put("videoDuration", new TableInfo.Column("videoDuration", "INTEGER", true, 0, null, 1));
        _columnsStatusEntry.put("bgColor", new TableInfo.Column("bgColor", "INTEGER", true, 0, null, 1));
        _columnsStatusEntry.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, 1));
        _columnsStatusEntry.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatusEntry = new HashSet<TableInfo.ForeignKey>(1);
        // This is the only foreign key in the schema that targets status; every other one targets
        // contact or advanced_auto_conversation.
        _foreignKeysStatusEntry.add(new TableInfo.ForeignKey("status", "CASCADE", "NO ACTION",Arrays.asList("refStatusId"), Arrays.asList("statusId")));
        final HashSet<TableInfo.Index> _indicesStatusEntry = new HashSet<TableInfo.Index>(2);
        _indicesStatusEntry.add(new TableInfo.Index("index_status_entry_statusEntryId", false, Arrays.asList("statusEntryId"), Arrays.asList("ASC")));
        _indicesStatusEntry.add(new TableInfo.Index("index_status_entry_refStatusId", false, Arrays.asList("refStatusId"), Arrays.asList("ASC")));
        final TableInfo _infoStatusEntry = new TableInfo("status_entry", _columnsStatusEntry, _foreignKeysStatusEntry, _indicesStatusEntry);
        final TableInfo _existingStatusEntry = TableInfo.read(_db, "status_entry");
        if (!_infoStatusEntry.equals(_existingStatusEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "status_entry(com.norvador.whatsmock.room.entities.StatusEntryEntity).\n"
                  + " Expected:\n" + _infoStatusEntry + "\n"
                  + " Found:\n" + _existingStatusEntry);
        }
        // refContactId is expected to be nullable here even though it carries a cascade foreign
        // key. The other tables that reference contact all mark that column NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsStatus = new HashMap<String, TableInfo.Column>(3);
        _columnsStatus.put("statusId", new TableInfo.Column("statusId", "INTEGER", true, 1, null, 1));
        _columnsStatus.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsStatus.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatus = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysStatus.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesStatus = new HashSet<TableInfo.Index>(2);
        _indicesStatus.add(new TableInfo.Index("index_status_statusId", false, Arrays.asList("statusId"), Arrays.asList("ASC")));
        _indicesStatus.add(new TableInfo.Index("index_status_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoStatus = new TableInfo("status", _columnsStatus, _foreignKeysStatus, _indicesStatus);
        final TableInfo _existingStatus = TableInfo.read(_db, "status");
        if (!_infoStatus.equals(_existingStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "status(com.norvador.whatsmock.room.entities.StatusEntity).\n"
                  + " Expected:\n" + _infoStatus + "\n"
                  + " Found:\n" + _existingStatus);
        }
        // Unlike in call, callDate is required here, and scheduleCode is a required integer.
        final HashMap<String, TableInfo.Column> _columnsReceiveCall = new HashMap<String, TableInfo.Column>(5);
        _columnsReceiveCall.put("receiveCallId", new TableInfo.Column("receiveCallId", "INTEGER", true, 1, null, 1));
        _columnsReceiveCall.put("callDate", new TableInfo.Column("callDate", "INTEGER", true, 0, null, 1));
        _columnsReceiveCall.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsReceiveCall.put("scheduleCode", new TableInfo.Column("scheduleCode", "INTEGER", true, 0, null, 1));
        _columnsReceiveCall.put("callType", new TableInfo.Column("callType", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceiveCall = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysReceiveCall.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesReceiveCall = new HashSet<TableInfo.Index>(2);
        _indicesReceiveCall.add(new TableInfo.Index("index_receive_call_receiveCallId", false, Arrays.asList("receiveCallId"), Arrays.asList("ASC")));
        _indicesReceiveCall.add(new TableInfo.Index("index_receive_call_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoReceiveCall = new TableInfo("receive_call", _columnsReceiveCall, _foreignKeysReceiveCall, _indicesReceiveCall);
        final TableInfo _existingReceiveCall = TableInfo.read(_db, "receive_call");
        if (!_infoReceiveCall.equals(_existingReceiveCall)) {
          return new RoomOpenHelper.ValidationResult(false, "receive_call(com.norvador.whatsmock.room.entities.ReceiveCallEntity).\n"
                  + " Expected:\n" + _infoReceiveCall + "\n"
                  + " Found:\n" + _existingReceiveCall);
        }
        // 26 entries: the 25 columns of conversation, plus autoConversationId as the key, with
        // conversationId kept as an ordinary required column.
        final HashMap<String, TableInfo.Column> _columnsAutoConversation = new HashMap<String, TableInfo.Column>(26);
        _columnsAutoConversation.put("autoConversationId", new TableInfo.Column("autoConversationId", "INTEGER", true, 1, null, 1));
        _columnsAutoConversation.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("videoUri", new TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("messageDirection", new TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("deliveryStatus", new TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("mediaLength", new TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("isExtended", new TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("groupMemberId", new TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("isStarred", new TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("canBeReplyMessage", new TableInfo.Column("canBeReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("isReplyMessage", new TableInfo.Column("isReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("fromId", new TableInfo.Column("fromId", "INTEGER", true, 0, null, 1));
        _columnsAutoConversation.put("replyData", new TableInfo.Column("replyData", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("replyMediaLength", new TableInfo.Column("replyMediaLength", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("replyImageUrl", new TableInfo.Column("replyImageUrl", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("replyVideoUri", new TableInfo.Column("replyVideoUri", "TEXT", false, 0, null, 1));
        _columnsAutoConversation.put("replyType", new TableInfo.Column("replyType", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("replyMessageDirection", new TableInfo.Column("replyMessageDirection", "INTEGER", false, 0, null, 1));
        _columnsAutoConversation.put("isStatusReply", new TableInfo.Column("isStatusReply", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoConversation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAutoConversation.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesAutoConversation = new HashSet<TableInfo.Index>(2);
        _indicesAutoConversation.add(new TableInfo.Index("index_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
        _indicesAutoConversation.add(new TableInfo.Index("index_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoAutoConversation = new TableInfo("auto_conversation", _columnsAutoConversation, _foreignKeysAutoConversation, _indicesAutoConversation);
        final TableInfo _existingAutoConversation = TableInfo.read(_db, "auto_conversation");
        if (!_infoAutoConversation.equals(_existingAutoConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "auto_conversation(com.norvador.whatsmock.room.entities.AutoConversationEntity).\n"
                  + " Expected:\n" + _infoAutoConversation + "\n"
                  + " Found:\n" + _existingAutoConversation);
        }
        // 33 entries: seven trigger and timing columns added to the 26 columns of
        // auto_conversation.
        final HashMap<String, TableInfo.Column> _columnsAdvancedAutoConversation = new HashMap<String, TableInfo.Column>(33);
        _columnsAdvancedAutoConversation.put("autoConversationId", new TableInfo.Column("autoConversationId", "INTEGER", true, 1, null, 1));
        _columnsAdvancedAutoConversation.put("typingDuration", new TableInfo.Column("typingDuration", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("messageDelay", new TableInfo.Column("messageDelay", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("triggerWords", new TableInfo.Column("triggerWords", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("triggerDate", new TableInfo.Column("triggerDate", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("triggerTime", new TableInfo.Column("triggerTime", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("canNotify", new TableInfo.Column("canNotify", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("triggerType", new TableInfo.Column("triggerType", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("conversationId", new TableInfo.Column("conversationId", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("videoUri", new TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("messageDirection", new TableInfo.Column("messageDirection", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("deliveryStatus", new TableInfo.Column("deliveryStatus", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("mediaLength", new TableInfo.Column("mediaLength", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isExtended", new TableInfo.Column("isExtended", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("refContactId", new TableInfo.Column("refContactId", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("groupMemberId", new TableInfo.Column("groupMemberId", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isStarred", new TableInfo.Column("isStarred", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("canBeReplyMessage", new TableInfo.Column("canBeReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isReplyMessage", new TableInfo.Column("isReplyMessage", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("fromId", new TableInfo.Column("fromId", "INTEGER", true, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyData", new TableInfo.Column("replyData", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyMediaLength", new TableInfo.Column("replyMediaLength", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyImageUrl", new TableInfo.Column("replyImageUrl", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyVideoUri", new TableInfo.Column("replyVideoUri", "TEXT", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyType", new TableInfo.Column("replyType", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("replyMessageDirection", new TableInfo.Column("replyMessageDirection", "INTEGER", false, 0, null, 1));
        _columnsAdvancedAutoConversation.put("isStatusReply", new TableInfo.Column("isStatusReply", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdvancedAutoConversation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAdvancedAutoConversation.add(new TableInfo.ForeignKey("contact", "CASCADE", "NO ACTION",Arrays.asList("refContactId"), Arrays.asList("contactId")));
        final HashSet<TableInfo.Index> _indicesAdvancedAutoConversation = new HashSet<TableInfo.Index>(2);
        _indicesAdvancedAutoConversation.add(new TableInfo.Index("index_advanced_auto_conversation_autoConversationId", false, Arrays.asList("autoConversationId"), Arrays.asList("ASC")));
        _indicesAdvancedAutoConversation.add(new TableInfo.Index("index_advanced_auto_conversation_refContactId", false, Arrays.asList("refContactId"), Arrays.asList("ASC")));
        final TableInfo _infoAdvancedAutoConversation = new TableInfo("advanced_auto_conversation", _columnsAdvancedAutoConversation, _foreignKeysAdvancedAutoConversation, _indicesAdvancedAutoConversation);
        final TableInfo _existingAdvancedAutoConversation = TableInfo.read(_db, "advanced_auto_conversation");
        if (!_infoAdvancedAutoConversation.equals(_existingAdvancedAutoConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "advanced_auto_conversation(com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity).\n"
                  + " Expected:\n" + _infoAdvancedAutoConversation + "\n"
                  + " Found:\n" + _existingAdvancedAutoConversation);
        }
        // Four columns, checked against the trigger-word table created last but one in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsAutoTriggerWords = new HashMap<String, TableInfo.Column>(4);
        _columnsAutoTriggerWords.put("triggerWordId", new TableInfo.Column("triggerWordId", "INTEGER", true, 1, null, 1));
        _columnsAutoTriggerWords.put("refAutoConversationId", new TableInfo.Column("refAutoConversationId", "INTEGER", true, 0, null, 1));
        _columnsAutoTriggerWords.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, 1));
        _columnsAutoTriggerWords.put("wordType", new TableInfo.Column("wordType", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAutoTriggerWords = new HashSet<TableInfo.ForeignKey>(1);
        // The parent is advanced_auto_conversation and the parent column is its
        // autoConversationId. Renaming either side means changing this entry and the DDL together.
        _foreignKeysAutoTriggerWords.add(new TableInfo.ForeignKey("advanced_auto_conversation", "CASCADE", "NO ACTION",Arrays.asList("refAutoConversationId"), Arrays.asList("autoConversationId")));
        final HashSet<TableInfo.Index> _indicesAutoTriggerWords = new HashSet<TableInfo.Index>(2);
        _indicesAutoTriggerWords.add(new TableInfo.Index("index_auto_trigger_words_triggerWordId", false, Arrays.asList("triggerWordId"), Arrays.asList("ASC")));
        _indicesAutoTriggerWords.add(new TableInfo.Index("index_auto_trigger_words_refAutoConversationId", false, Arrays.asList("refAutoConversationId"), Arrays.asList("ASC")));
        final TableInfo _infoAutoTriggerWords = new TableInfo("auto_trigger_words", _columnsAutoTriggerWords, _foreignKeysAutoTriggerWords, _indicesAutoTriggerWords);
        final TableInfo _existingAutoTriggerWords = TableInfo.read(_db, "auto_trigger_words");
        if (!_infoAutoTriggerWords.equals(_existingAutoTriggerWords)) {
          return new RoomOpenHelper.ValidationResult(false, "auto_trigger_words(com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity).\n"
                  + " Expected:\n" + _infoAutoTriggerWords + "\n"
                  + " Found:\n" + _existingAutoTriggerWords);
        }
        // Four columns and one index, with no foreign keys expected, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsVideoCallLibrary = new HashMap<String, TableInfo.Column>(4);
        _columnsVideoCallLibrary.put("videoLibraryId", new TableInfo.Column("videoLibraryId", "INTEGER", true, 1, null, 1));
        _columnsVideoCallLibrary.put("videoUri", new TableInfo.Column("videoUri", "TEXT", false, 0, null, 1));
        _columnsVideoCallLibrary.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, 1));
        _columnsVideoCallLibrary.put("videoName", new TableInfo.Column("videoName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoCallLibrary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoCallLibrary = new HashSet<TableInfo.Index>(1);
        _indicesVideoCallLibrary.add(new TableInfo.Index("index_video_call_library_videoLibraryId", false, Arrays.asList("videoLibraryId"), Arrays.asList("ASC")));
        final TableInfo _infoVideoCallLibrary = new TableInfo("video_call_library", _columnsVideoCallLibrary, _foreignKeysVideoCallLibrary, _indicesVideoCallLibrary);
        final TableInfo _existingVideoCallLibrary = TableInfo.read(_db, "video_call_library");
        if (!_infoVideoCallLibrary.equals(_existingVideoCallLibrary)) {
          return new RoomOpenHelper.ValidationResult(false, "video_call_library(com.norvador.whatsmock.room.entities.VideoCallLibraryEntity).\n"
                  + " Expected:\n" + _infoVideoCallLibrary + "\n"
                  + " Found:\n" + _existingVideoCallLibrary);
        }
        // Reached only when all eleven tables have matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "777dccc9fef7cda82f3b25a57fe6f29f", "eb88f6b2b07ac4111b68f84793225044");
    // Combines the context and file name from the configuration with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // Whatever helper factory the configuration carries builds the final helper, so the choice of
    // SQLite implementation comes from the configuration and not from this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row from all eleven tables in one transaction, then checkpoints the write-ahead
   * log and compacts the file. The schema and room_master_table are kept.
   */
  @Override
  public void clearAllTables() {
    // Base-class check on the calling thread. It runs before any database work, so a rejected call
    // leaves the data unchanged.
    super.assertNotMainThread();
    // Getting the writable database here opens the file, creating or migrating it first if it has
    // not been opened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The base-class transaction wraps all the deletes, so a failure partway through rolls back
      // and leaves every table as it was.
      super.beginTransaction();
      // Defers foreign-key checks to commit time, so deleting parent rows such as contact before
      // their children cannot fail halfway. By commit every table is empty, so no reference is
      // left dangling.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `contact`");
      _db.execSQL("DELETE FROM `conversation`");
      _db.execSQL("DELETE FROM `group_member`");
      _db.execSQL("DELETE FROM `call`");
      _db.execSQL("DELETE FROM `status_entry`");
      _db.execSQL("DELETE FROM `status`");
      _db.execSQL("DELETE FROM `receive_call`");
      _db.execSQL("DELETE FROM `auto_conversation`");
      _db.execSQL("DELETE FROM `advanced_auto_conversation`");
      _db.execSQL("DELETE FROM `auto_trigger_words`");
      _db.execSQL("DELETE FROM `video_call_library`");
      // Marks the transaction successful before the finally block ends it. Without this call,
      // endTransaction would roll back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a delete threw, so the transaction begun above is always closed.
      super.endTransaction();
      // A full WAL checkpoint writes committed pages back into the main database file. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer transaction that this endTransaction did not finish.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Tells the tracker which tables to watch. It passes an empty shadow-table map, an empty view
   * map, and then the eleven table names. Changes to a table missing from this list would never
   * reach observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contact","conversation","group_member","call","status_entry","status","receive_call","auto_conversation","advanced_auto_conversation","auto_trigger_words","video_call_library");
  }

  /**
   * No auto-migrations are declared, so the spec map is not read and an empty list is returned.
   */
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  /**
   * Returns an empty set, so no auto-migration spec classes have to be supplied when the database
   * is built.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so the base class
   * can compare them with the converters supplied in the configuration.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ConversationDao.class, ConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GroupMemberDao.class, GroupMemberDaoImpl.getRequiredConverters());
    // The CallLogDao key pairs with CallDaoImpl, the same class that callLogDao() instantiates.
    _typeConvertersMap.put(CallLogDao.class, CallDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StatusDao.class, StatusDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReceiveCallDao.class, ReceiveCallDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AutoConversationDao.class, AutoConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(AdvancedAutoConversationDao.class, AdvancedAutoConversationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TriggerWordDao.class, TriggerWordDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VideoCallLibraryDao.class, VideoCallLibraryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation. The unsynchronised read returns the cached DAO on the fast path,
   * and only the first callers take the lock. The second check inside the lock stops two threads
   * that both saw null from building two instances. The DAO then lives as long as this database
   * object.
   */
  @Override
  public AdvancedAutoConversationDao advancedAutoConversationDao() {
    if (advancedAutoConversationDao != null) {
      return advancedAutoConversationDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have assigned the field between
        // the first read and entering the block.
        if(advancedAutoConversationDao == null) {
          advancedAutoConversationDao = new AdvancedAutoConversationDaoImpl(this);
        }
        return advancedAutoConversationDao;
      }
    }
  }

  /**
   * Same double-checked pattern as advancedAutoConversationDao(): at most one
   * AutoConversationDaoImpl per database object.
   */
  @Override
  public AutoConversationDao autoConversationDao() {
    if (autoConversationDao != null) {
      return autoConversationDao;
    } else {
      synchronized(this) {
        if(autoConversationDao == null) {
          autoConversationDao = new AutoConversationDaoImpl(this);
        }
        return autoConversationDao;
      }
    }
  }

  /**
   * Same double-checked pattern: the TriggerWordDaoImpl is built once under the lock and then read
   * without locking.
   */
  @Override
  public TriggerWordDao triggerWordDao() {
    if (triggerWordDao != null) {
      return triggerWordDao;
    } else {
      synchronized(this) {
        if(triggerWordDao == null) {
          triggerWordDao = new TriggerWordDaoImpl(this);
        }
        return triggerWordDao;
      }
    }
  }

  /**
   * Returns the CallLogDao interface but builds a CallDaoImpl, using the same double-checked
   * caching as the other getters.
   */
  @Override
  public CallLogDao callLogDao() {
    if (callLogDao != null) {
      return callLogDao;
    } else {
      synchronized(this) {
        if(callLogDao == null) {
          callLogDao = new CallDaoImpl(this);
        }
        return callLogDao;
      }
    }
  }

  /**
   * Same double-checked pattern: at most one ContactDaoImpl per database object, published through
   * the volatile field.
   */
  @Override
  public ContactDao contactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  /**
   * Same double-checked pattern for ConversationDaoImpl; the first caller that finds the field
   * null creates it under the lock.
   */
  @Override
  public ConversationDao conversationDao() {
    if (conversationDao != null) {
      return conversationDao;
    } else {
      synchronized(this) {
        if(conversationDao == null) {
          conversationDao = new ConversationDaoImpl(this);
        }
        return conversationDao;
      }
    }
  }

  /**
   * Same double-checked pattern for GroupMemberDaoImpl.
   */
  @Override
  public GroupMemberDao groupMemberDao() {
    if (groupMemberDao != null) {
      return groupMemberDao;
    } else {
      synchronized(this) {
        if(groupMemberDao == null) {
          groupMemberDao = new GroupMemberDaoImpl(this);
        }
        return groupMemberDao;
      }
    }
  }

  /**
   * Same double-checked pattern for ReceiveCallDaoImpl.
   */
  @Override
  public ReceiveCallDao receiveCallDao() {
    if (receiveCallDao != null) {
      return receiveCallDao;
    } else {
      synchronized(this) {
        if(receiveCallDao == null) {
          receiveCallDao = new ReceiveCallDaoImpl(this);
        }
        return receiveCallDao;
      }
    }
  }

  /**
   * Same double-checked pattern for StatusDaoImpl.
   */
  @Override
  public StatusDao statusDao() {
    if (statusDao != null) {
      return statusDao;
    } else {
      synchronized(this) {
        if(statusDao == null) {
          statusDao = new StatusDaoImpl(this);
        }
        return statusDao;
      }
    }
  }

  /**
   * Same double-checked pattern for VideoCallLibraryDaoImpl, the last of the ten cached DAOs.
   */
  @Override
  public VideoCallLibraryDao videoCallLibraryDao() {
    if (videoCallLibraryDao != null) {
      return videoCallLibraryDao;
    } else {
      synchronized(this) {
        if(videoCallLibraryDao == null) {
          videoCallLibraryDao = new VideoCallLibraryDaoImpl(this);
        }
        return videoCallLibraryDao;
      }
    }
  }
}
