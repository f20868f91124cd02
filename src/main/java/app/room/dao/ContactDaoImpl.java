/*
 * Reads and writes contact rows through Room, turning each row into a ContactEntity and each
 * entity back into bound statement parameters. Writes go through prepared adapters and shared
 * statements built once in the constructor, and each write runs in its own transaction so a
 * failure leaves nothing half done. Reads come in three forms: plain lists run on the calling
 * thread, raw cursors the caller must close, and LiveData queries that re-run whenever a listed
 * table changes. Every entity-building read maps the same sixteen columns in the same way, so a
 * change to the contact schema has to be repeated in each copy. When a contact is removed, its
 * conversation rows must be deleted before its group_member rows, because both conversation
 * deletes find their targets through group_member.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.ConversationItem;
import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Implements each abstract query of ContactDao against one RoomDatabase. Its only state is the
 * database handle and the statement holders created in the constructor, so one instance can be
 * shared, and each method either takes its own transaction or hands back a cursor or LiveData.
 */
public final class ContactDaoImpl extends ContactDao {
  /**
   * Database all statements run against; it also supplies the transactions and the invalidation
   * tracker that drives the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Insert statement with OR IGNORE, so a clash on a unique or primary key skips the row instead
   * of throwing.
   */
  private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntity;

  /**
   * Delete statement keyed only by contactId; every other field of the entity passed in is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> __deletionAdapterOfContactEntity;

  /**
   * Full-row update keyed by contactId, using OR ABORT so a constraint clash throws and the
   * surrounding transaction is rolled back.
   */
  private final EntityDeletionOrUpdateAdapter<ContactEntity> __updateAdapterOfContactEntity;

  /**
   * Deletes conversation rows reached through the contact's group_member rows, so it only finds
   * rows while those group_member rows still exist.
   */
  private final SharedSQLiteStatement deleteConversationsByContact;

  /**
   * Same lookup as deleteConversationsByContact but against auto_conversation; it depends on
   * group_member rows being present in the same way.
   */
  private final SharedSQLiteStatement deleteAutoConversationsByContact;

  /**
   * Removes the group_member rows of one contact; run it after both conversation deletes, or their
   * subqueries match nothing.
   */
  private final SharedSQLiteStatement deleteGroupMembersByContact;

  /**
   * Clears the whole contact table with no condition; it does not touch conversation,
   * auto_conversation or group_member rows.
   */
  private final SharedSQLiteStatement deleteAllContactsStatement;

  /**
   * Sets one contact's lastUpdated column to a given value without rewriting the rest of the row.
   */
  private final SharedSQLiteStatement updateLastUpdatedStatement;

  /**
   * Builds every statement holder up front; their SQL is compiled lazily by Room when a statement
   * is first acquired, not here.
   */
  public ContactDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter order follows this column list. A contactId of 0 goes through nullif as NULL,
        // so with an integer primary key SQLite picks the next row id rather than storing id 0;
        // any other id is stored as given and is ignored if it already exists.
        return "INSERT OR IGNORE INTO `contact` (`contactId`,`name`,`number`,`about`,`aboutDate`,`lastUpdated`,`onlineStatus`,`profilePic`,`wallpaper`,`customStatus`,`unreadCount`,`isGroup`,`isArchived`,`isPinned`,`isMuted`,`videoCallVideoId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactEntity value) {
        // Index 1 is contactId; a new entity left at 0 becomes NULL in the SQL and gets a
        // database-chosen id.
        statement.bindLong(1, value.getContactId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhoneNumber());
        }
        if (value.getAbout() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAbout());
        }
        if (value.getAboutDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAboutDate());
        }
        // Index 6 is the lastUpdated column, filled from getLastSeenTime; the read paths below map
        // that column back into setLastSeenTime, so the value round-trips unchanged.
        statement.bindLong(6, value.getLastSeenTime());
        // Presence goes through CallTypeConverter as a nullable Integer, so a converter result of
        // null stores SQL NULL in onlineStatus rather than failing.
        final Integer _tmp = CallTypeConverter.fromPresence(value.getPresence());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        if (value.getProfileImage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProfileImage());
        }
        if (value.getWallpaper() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getWallpaper());
        }
        if (value.getCustomStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCustomStatus());
        }
        statement.bindLong(11, value.getUnreadCount());
        // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
        final int _tmp_1 = value.getGroup() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = value.getArchived() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = value.getPinned() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        final int _tmp_4 = value.getMuted() ? 1 : 0;
        statement.bindLong(15, _tmp_4);
        // Index 16 is the videoCallVideoId column, filled from getLastUpdated; the readers load
        // that column into setLastUpdated, so the pair stays consistent.
        statement.bindLong(16, value.getLastUpdated());
      }
    };
    this.__deletionAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so deleting an entity whose contactId matches no row changes
        // nothing and raises no error.
        return "DELETE FROM `contact` WHERE `contactId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactEntity value) {
        // Binds the contactId; handle then runs the delete once for this entity.
        statement.bindLong(1, value.getContactId());
      }
    };
    this.__updateAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose key is the seventeenth parameter; the first
        // parameter sets contactId to the same value, so the key never changes here.
        return "UPDATE OR ABORT `contact` SET `contactId` = ?,`name` = ?,`number` = ?,`about` = ?,`aboutDate` = ?,`lastUpdated` = ?,`onlineStatus` = ?,`profilePic` = ?,`wallpaper` = ?,`customStatus` = ?,`unreadCount` = ?,`isGroup` = ?,`isArchived` = ?,`isPinned` = ?,`isMuted` = ?,`videoCallVideoId` = ? WHERE `contactId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ContactEntity value) {
        // Indices 1 to 16 mirror the insert binding exactly, including lastSeenTime going to
        // lastUpdated and lastUpdated going to videoCallVideoId.
        statement.bindLong(1, value.getContactId());
        if (value.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPhoneNumber());
        }
        if (value.getAbout() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getAbout());
        }
        if (value.getAboutDate() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getAboutDate());
        }
        statement.bindLong(6, value.getLastSeenTime());
        final Integer _tmp = CallTypeConverter.fromPresence(value.getPresence());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        if (value.getProfileImage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getProfileImage());
        }
        if (value.getWallpaper() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getWallpaper());
        }
        if (value.getCustomStatus() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getCustomStatus());
        }
        statement.bindLong(11, value.getUnreadCount());
        final int _tmp_1 = value.getGroup() ? 1 : 0;
        statement.bindLong(12, _tmp_1);
        final int _tmp_2 = value.getArchived() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        final int _tmp_3 = value.getPinned() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
        final int _tmp_4 = value.getMuted() ? 1 : 0;
        statement.bindLong(15, _tmp_4);
        statement.bindLong(16, value.getLastUpdated());
        // The WHERE key reuses getContactId, matching index 1, so a row for an id that is absent
        // is simply not updated.
        statement.bindLong(17, value.getContactId());
      }
    };
    this.deleteConversationsByContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks every group_member row made from this contact, then removes
        // conversations tied to any of those member ids.
        final String _query = "DELETE FROM conversation WHERE conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
    this.deleteAutoConversationsByContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Mirrors the conversation delete for auto_conversation, again resolving the contact
        // through group_member.memberFromContactId.
        final String _query = "DELETE FROM auto_conversation WHERE auto_conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
    this.deleteGroupMembersByContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Plain delete by memberFromContactId; one call can remove several rows if the contact
        // sits in several groups.
        final String _query = "DELETE FROM group_member where memberFromContactId = ?";
        return _query;
      }
    };
    this.deleteAllContactsStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every contact row goes in one statement.
        final String _query = "DELETE FROM contact";
        return _query;
      }
    };
    this.updateLastUpdatedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new value is parameter 1 and the key parameter 2, in the order they appear in the
        // SQL; updateLastUpdated binds them in that order.
        final String _query = "UPDATE contact SET lastUpdated=? WHERE contactId=?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because the converters used here are called through static methods, so
   * no converter instances need to be supplied to this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts one contact and returns the new row id; since the statement uses OR IGNORE, a clash
   * inserts nothing and Android reports -1 in that case.
   */
  @Override
  public long insert(final ContactEntity contact) {
    // Room's guard that throws if a suspending transaction is active on this thread, as this
    // blocking call cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the insert and reads back the row id in one step; with contactId 0 this is the id the
      // database assigned.
      final long _result = __insertionAdapterOfContactEntity.insertAndReturnId(contact);
      // Marks the transaction for commit; without this call endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, committing if setTransactionSuccessful ran and rolling back
      // if an exception left it unset.
      __db.endTransaction();
    }
  }

  /**
   * Empties the contact table inside a transaction; rows in related tables that point at contacts
   * are left as they are by this statement.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquire hands out the shared compiled statement, or a fresh one if another thread is using
    // it, so it must be released afterwards.
    final SupportSQLiteStatement _stmt = deleteAllContactsStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, and in finally so an exception from the delete still
      // returns the statement for reuse.
      deleteAllContactsStatement.release(_stmt);
    }
  }

  /**
   * Deletes the row whose contactId matches the entity, in its own transaction; a missing row is
   * not an error.
   */
  @Override
  public void delete(final ContactEntity contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the contactId and runs the delete; the affected row count it produces is discarded.
      __deletionAdapterOfContactEntity.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the superclass implementation in one transaction, so every insert it makes commits
   * together or, if it throws, none do.
   */
  @Override
  public boolean insertContactList(final ArrayList<ContactEntity> contactList) {
    // Unlike the other writes there is no suspending-transaction guard before this call.
    __db.beginTransaction();
    try {
      // The boolean result is whatever the superclass returns; this wrapper adds only the
      // transaction around it.
      boolean _result = super.insertContactList(contactList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes all group_member rows for a contact; call deleteConversations and
   * deleteAutoConversations first, since both find their rows through these members.
   */
  @Override
  public void deleteGroupMembers(final long contactId) {
    __db.assertNotSuspendingTransaction();
    // Shared statement from the constructor; binding and running it happen while this thread holds
    // it.
    final SupportSQLiteStatement _stmt = deleteGroupMembersByContact.acquire();
    int _argIndex = 1;
    // Parameter 1 is memberFromContactId in the DELETE.
    _stmt.bindLong(_argIndex, contactId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteGroupMembersByContact.release(_stmt);
    }
  }

  /**
   * Returns LiveData for one contact that re-queries whenever the contact table changes, emitting
   * null while no row has that id.
   */
  @Override
  public LiveData<ContactEntity> observeContact(final long contactId) {
    final String _sql = "SELECT * FROM contact WHERE contactId=?";
    // The query object keeps the bound id for the LiveData's lifetime; it is released only in the
    // callable's finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    // Watches only the contact table; false means the query runs without opening a transaction of
    // its own.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact"}, false, new Callable<ContactEntity>() {
      @Override
      public ContactEntity call() throws Exception {
        // Runs on Room's background executor each time the LiveData becomes active or the contact
        // table is invalidated.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once per run; a missing column throws instead of reading
          // the wrong data.
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
          // The lastUpdated column feeds lastSeenTime, matching how the insert and update bind it.
          final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
          // The videoCallVideoId column feeds lastUpdated, the counterpart of binding index 16 on
          // write.
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
          final ContactEntity _result;
          // contactId is the key, so at most one row comes back; only the first is read.
          if (_cursor.moveToFirst()) {
            _result = new ContactEntity();
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _result.setContactId(_tmpContactId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            _result.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            _result.setAbout(_tmpAbout);
            final String _tmpAboutDate;
            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
              _tmpAboutDate = null;
            } else {
              _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
            }
            _result.setAboutDate(_tmpAboutDate);
            final long _tmpLastSeenTime;
            _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
            _result.setLastSeenTime(_tmpLastSeenTime);
            final Integer _tmpPresence;
            if (_cursor.isNull(_cursorIndexOfPresence)) {
              _tmpPresence = null;
            } else {
              _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
            }
            // CallTypeConverter.toPresence receives the nullable Integer, so a NULL onlineStatus
            // reaches it as null.
            _result.setPresence(CallTypeConverter.toPresence(_tmpPresence));
            final String _tmpProfileImage;
            if (_cursor.isNull(_cursorIndexOfProfileImage)) {
              _tmpProfileImage = null;
            } else {
              _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
            }
            _result.setProfileImage(_tmpProfileImage);
            final String _tmpWallpaper;
            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
              _tmpWallpaper = null;
            } else {
              _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            }
            _result.setWallpaper(_tmpWallpaper);
            final String _tmpCustomStatus;
            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
              _tmpCustomStatus = null;
            } else {
              _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
            }
            _result.setCustomStatus(_tmpCustomStatus);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _result.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGroup);
            // Any non-zero stored value reads as true, for example 1 or 2 both give a group.
            _tmpGroup = _tmp != 0;
            _result.setGroup(_tmpGroup);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            _result.setArchived(_tmpArchived);
            final boolean _tmpPinned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_2 != 0;
            _result.setPinned(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_3 != 0;
            _result.setMuted(_tmpMuted);
            final long _tmpLastUpdated;
            // getLong on a NULL column yields 0 from Android's cursor, so an unset
            // videoCallVideoId reads as a lastUpdated of 0.
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result.setLastUpdated(_tmpLastUpdated);
          } else {
            // No row with that id yields null, which the LiveData emits as its value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only when the callable is garbage collected, since every
        // refresh of the LiveData reuses the bound statement.
        _statement.release();
      }
    });
  }

  /**
   * Loads every contact once on the calling thread, newest lastUpdated column first, and frees the
   * cursor and query before returning.
   */
  @Override
  public List<ContactEntity> getAllContacts() {
    // The sort key is the column filled from lastSeenTime, so the list is ordered by that entity
    // value.
    final String _sql = "SELECT * FROM contact ORDER BY lastUpdated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read; it throws if called inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
      final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
      final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
      final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
      final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
      // Sized to the cursor's row count so the list does not grow while filling; an empty table
      // gives an empty list, never null.
      final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty cursor skips the loop entirely.
      while (_cursor.moveToNext()) {
        final ContactEntity _item;
        _item = new ContactEntity();
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpAbout;
        if (_cursor.isNull(_cursorIndexOfAbout)) {
          _tmpAbout = null;
        } else {
          _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
        }
        _item.setAbout(_tmpAbout);
        final String _tmpAboutDate;
        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
          _tmpAboutDate = null;
        } else {
          _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
        }
        _item.setAboutDate(_tmpAboutDate);
        final long _tmpLastSeenTime;
        _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
        _item.setLastSeenTime(_tmpLastSeenTime);
        final Integer _tmpPresence;
        if (_cursor.isNull(_cursorIndexOfPresence)) {
          _tmpPresence = null;
        } else {
          _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
        }
        _item.setPresence(CallTypeConverter.toPresence(_tmpPresence));
        final String _tmpProfileImage;
        if (_cursor.isNull(_cursorIndexOfProfileImage)) {
          _tmpProfileImage = null;
        } else {
          _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
        }
        _item.setProfileImage(_tmpProfileImage);
        final String _tmpWallpaper;
        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
        }
        _item.setWallpaper(_tmpWallpaper);
        final String _tmpCustomStatus;
        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
          _tmpCustomStatus = null;
        } else {
          _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
        }
        _item.setCustomStatus(_tmpCustomStatus);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpGroup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGroup);
        _tmpGroup = _tmp != 0;
        _item.setGroup(_tmpGroup);
        final boolean _tmpArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_1 != 0;
        _item.setArchived(_tmpArchived);
        final boolean _tmpPinned;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
        _tmpPinned = _tmp_2 != 0;
        _item.setPinned(_tmpPinned);
        final boolean _tmpMuted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
        _tmpMuted = _tmp_3 != 0;
        _item.setMuted(_tmpMuted);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is returned to Room's pool here, after the cursor is closed, since this
      // read does not outlive the call.
      _statement.release();
    }
  }

  /**
   * Returns a raw cursor over all contacts in table order; the caller owns it and must close it.
   */
  @Override
  public Cursor getAllContactsCursor() {
    final String _sql = "SELECT * FROM contact";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs immediately on the calling thread, with no transaction and no suspending-transaction
    // guard.
    return __db.query(_statement);
  }

  /**
   * Returns a raw cursor that holds zero or one row for the given id; closing it is up to the
   * caller.
   */
  @Override
  public Cursor getContactCursor(final long contactId) {
    final String _sql = "SELECT * FROM contact WHERE contactId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    return __db.query(_statement);
  }

  /**
   * Observes non-group contacts that are not referenced by any status row, refreshing when either
   * contact or status changes.
   */
  @Override
  public LiveData<List<ContactEntity>> observeNonGroupContactsWithoutStatus() {
    // The IS NOT NULL filter keeps NULLs out of the NOT IN list; a single NULL there would make
    // the test unknown for every contact and return no rows.
    final String _sql = "SELECT * FROM contact WHERE isGroup = 0 AND contact.contactId NOT IN (SELECT refContactId FROM status WHERE refContactId IS NOT NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because adding or removing a status row changes which contacts pass
    // the filter.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact","status"}, false, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
          final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          // Builds one ContactEntity per surviving row with the same column mapping as
          // observeContact; no ORDER BY is given, so the order is whatever SQLite yields.
          while (_cursor.moveToNext()) {
            final ContactEntity _item;
            _item = new ContactEntity();
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            _item.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            _item.setAbout(_tmpAbout);
            final String _tmpAboutDate;
            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
              _tmpAboutDate = null;
            } else {
              _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
            }
            _item.setAboutDate(_tmpAboutDate);
            final long _tmpLastSeenTime;
            _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
            _item.setLastSeenTime(_tmpLastSeenTime);
            final Integer _tmpPresence;
            if (_cursor.isNull(_cursorIndexOfPresence)) {
              _tmpPresence = null;
            } else {
              _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
            }
            _item.setPresence(CallTypeConverter.toPresence(_tmpPresence));
            final String _tmpProfileImage;
            if (_cursor.isNull(_cursorIndexOfProfileImage)) {
              _tmpProfileImage = null;
            } else {
              _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
            }
            _item.setProfileImage(_tmpProfileImage);
            final String _tmpWallpaper;
            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
              _tmpWallpaper = null;
            } else {
              _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            }
            _item.setWallpaper(_tmpWallpaper);
            final String _tmpCustomStatus;
            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
              _tmpCustomStatus = null;
            } else {
              _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
            }
            _item.setCustomStatus(_tmpCustomStatus);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGroup);
            _tmpGroup = _tmp != 0;
            _item.setGroup(_tmpGroup);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            _item.setArchived(_tmpArchived);
            final boolean _tmpPinned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_2 != 0;
            _item.setPinned(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_3 != 0;
            _item.setMuted(_tmpMuted);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _item.setLastUpdated(_tmpLastUpdated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same lifetime rule as observeContact: the bound query lives as long as the callable
        // backing the LiveData.
        _statement.release();
      }
    });
  }

  /**
   * Live version of getAllContacts, re-running whenever the contact table changes and emitting the
   * full sorted list each time.
   */
  @Override
  public LiveData<List<ContactEntity>> observeAllContacts() {
    // Same SQL and ordering as getAllContacts, so both show contacts in the same order.
    final String _sql = "SELECT * FROM contact ORDER BY lastUpdated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only contact is watched; changes in other tables never trigger a refresh here.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact"}, false, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
          final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactEntity _item;
            _item = new ContactEntity();
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            _item.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            _item.setAbout(_tmpAbout);
            final String _tmpAboutDate;
            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
              _tmpAboutDate = null;
            } else {
              _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
            }
            _item.setAboutDate(_tmpAboutDate);
            final long _tmpLastSeenTime;
            _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
            _item.setLastSeenTime(_tmpLastSeenTime);
            final Integer _tmpPresence;
            if (_cursor.isNull(_cursorIndexOfPresence)) {
              _tmpPresence = null;
            } else {
              _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
            }
            _item.setPresence(CallTypeConverter.toPresence(_tmpPresence));
            final String _tmpProfileImage;
            if (_cursor.isNull(_cursorIndexOfProfileImage)) {
              _tmpProfileImage = null;
            } else {
              _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
            }
            _item.setProfileImage(_tmpProfileImage);
            final String _tmpWallpaper;
            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
              _tmpWallpaper = null;
            } else {
              _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            }
            _item.setWallpaper(_tmpWallpaper);
            final String _tmpCustomStatus;
            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
              _tmpCustomStatus = null;
            } else {
              _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
            }
            _item.setCustomStatus(_tmpCustomStatus);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGroup);
            _tmpGroup = _tmp != 0;
            _item.setGroup(_tmpGroup);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            _item.setArchived(_tmpArchived);
            final boolean _tmpPinned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_2 != 0;
            _item.setPinned(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_3 != 0;
            _item.setMuted(_tmpMuted);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _item.setLastUpdated(_tmpLastUpdated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list of contacts whose isGroup column is 0, newest lastUpdated column first.
   */
  @Override
  public LiveData<List<ContactEntity>> observeNonGroupContacts() {
    // isGroup is stored as 0 or 1 by the write paths, so this selects every contact written with
    // getGroup false.
    final String _sql = "SELECT * FROM contact WHERE isGroup = 0 ORDER BY lastUpdated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Refreshes on any contact change, including changes to group rows the query filters out.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact"}, false, new Callable<List<ContactEntity>>() {
      @Override
      public List<ContactEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
          final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
          final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactEntity _item;
            _item = new ContactEntity();
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            _item.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpAbout;
            if (_cursor.isNull(_cursorIndexOfAbout)) {
              _tmpAbout = null;
            } else {
              _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
            }
            _item.setAbout(_tmpAbout);
            final String _tmpAboutDate;
            if (_cursor.isNull(_cursorIndexOfAboutDate)) {
              _tmpAboutDate = null;
            } else {
              _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
            }
            _item.setAboutDate(_tmpAboutDate);
            final long _tmpLastSeenTime;
            _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
            _item.setLastSeenTime(_tmpLastSeenTime);
            final Integer _tmpPresence;
            if (_cursor.isNull(_cursorIndexOfPresence)) {
              _tmpPresence = null;
            } else {
              _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
            }
            _item.setPresence(CallTypeConverter.toPresence(_tmpPresence));
            final String _tmpProfileImage;
            if (_cursor.isNull(_cursorIndexOfProfileImage)) {
              _tmpProfileImage = null;
            } else {
              _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
            }
            _item.setProfileImage(_tmpProfileImage);
            final String _tmpWallpaper;
            if (_cursor.isNull(_cursorIndexOfWallpaper)) {
              _tmpWallpaper = null;
            } else {
              _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            }
            _item.setWallpaper(_tmpWallpaper);
            final String _tmpCustomStatus;
            if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
              _tmpCustomStatus = null;
            } else {
              _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
            }
            _item.setCustomStatus(_tmpCustomStatus);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpGroup;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfGroup);
            _tmpGroup = _tmp != 0;
            _item.setGroup(_tmpGroup);
            final boolean _tmpArchived;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
            _tmpArchived = _tmp_1 != 0;
            _item.setArchived(_tmpArchived);
            final boolean _tmpPinned;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpPinned = _tmp_2 != 0;
            _item.setPinned(_tmpPinned);
            final boolean _tmpMuted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
            _tmpMuted = _tmp_3 != 0;
            _item.setMuted(_tmpMuted);
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _item.setLastUpdated(_tmpLastUpdated);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Live list pairing each contact having the given archived flag with its latest conversation, or
   * with no conversation when it has none, pinned contacts first.
   */
  @Override
  public LiveData<List<ConversationItem>> observeArchivedContactsWithConversations(
      final int isArchived) {
    // Contacts joined with their latest conversation, plus contacts without any conversation (padded with NULLs).
    final String _sql = "SELECT contact.*, conversation.* FROM contact INNER JOIN conversation ON (conversation.conversationId IN (SELECT MAX(conversation.conversationId) from conversation WHERE contact.contactId = conversation.refContactId)) WHERE contact.isArchived=? UNION SELECT contact.*, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL ,NULL, NULL, NULL, NULL, NULL, NULL, NULL ,NULL, NULL, NULL, NULL, NULL FROM contact WHERE contact.isArchived=? AND contact.contactId NOT IN (SELECT DISTINCT(conversation.refContactId) from conversation) ORDER BY contact.isPinned DESC, contact.lastUpdated DESC";
    // Two parameters because the archived test appears once in each half of the UNION.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Pass 1 for archived and 0 for the rest, matching how getArchived is stored; both slots take
    // the same value so the two halves select the same contacts.
    _statement.bindLong(_argIndex, isArchived);
    _argIndex = 2;
    _statement.bindLong(_argIndex, isArchived);
    // Watches contact and conversation, since a new message changes which conversation is the
    // latest for a contact.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact","conversation"}, false, new Callable<List<ConversationItem>>() {
      @Override
      public List<ConversationItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
          final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
          final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
          final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
          final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
          final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
          // The conversation columns start here; the second half of the UNION pads these
          // twenty-five columns with exactly twenty-five NULLs, so adding a conversation column
          // needs one more NULL or the UNION fails with a column-count error.
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfContactId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfReplyable = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyText = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyMediaPath = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          // One ConversationItem per row; a contact appears once with its newest conversation,
          // since the join keeps only the MAX conversationId for that contact.
          final List<ConversationItem> _result = new ArrayList<ConversationItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationItem _item;
            final ContactEntity _tmpContact;
            // The contact part is left null only if all sixteen contact columns are NULL; rows
            // from either half of this query carry real contact columns.
            if (_cursor.isNull(_cursorIndexOfContactId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPhoneNumber) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfAboutDate) && _cursor.isNull(_cursorIndexOfLastSeenTime) && _cursor.isNull(_cursorIndexOfPresence) && _cursor.isNull(_cursorIndexOfProfileImage) && _cursor.isNull(_cursorIndexOfWallpaper) && _cursor.isNull(_cursorIndexOfCustomStatus) && _cursor.isNull(_cursorIndexOfUnreadCount) && _cursor.isNull(_cursorIndexOfGroup) && _cursor.isNull(_cursorIndexOfArchived) && _cursor.isNull(_cursorIndexOfPinned) && _cursor.isNull(_cursorIndexOfMuted) && _cursor.isNull(_cursorIndexOfLastUpdated)) {
              _tmpContact = null;
            } else {
              _tmpContact = new ContactEntity();
              final long _tmpContactId;
              // Contact fields are read exactly as in the plain contact queries, with lastUpdated
              // feeding lastSeenTime and videoCallVideoId feeding lastUpdated.
              _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
              _tmpContact.setContactId(_tmpContactId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpContact.setName(_tmpName);
              final String _tmpPhoneNumber;
              if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                _tmpPhoneNumber = null;
              } else {
                _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
              }
              _tmpContact.setPhoneNumber(_tmpPhoneNumber);
              final String _tmpAbout;
              if (_cursor.isNull(_cursorIndexOfAbout)) {
                _tmpAbout = null;
              } else {
                _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              }
              _tmpContact.setAbout(_tmpAbout);
              final String _tmpAboutDate;
              if (_cursor.isNull(_cursorIndexOfAboutDate)) {
                _tmpAboutDate = null;
              } else {
                _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
              }
              _tmpContact.setAboutDate(_tmpAboutDate);
              final long _tmpLastSeenTime;
              _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
              _tmpContact.setLastSeenTime(_tmpLastSeenTime);
              final Integer _tmpPresence;
              if (_cursor.isNull(_cursorIndexOfPresence)) {
                _tmpPresence = null;
              } else {
                _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
              }
              _tmpContact.setPresence(CallTypeConverter.toPresence(_tmpPresence));
              final String _tmpProfileImage;
              if (_cursor.isNull(_cursorIndexOfProfileImage)) {
                _tmpProfileImage = null;
              } else {
                _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
              }
              _tmpContact.setProfileImage(_tmpProfileImage);
              final String _tmpWallpaper;
              if (_cursor.isNull(_cursorIndexOfWallpaper)) {
                _tmpWallpaper = null;
              } else {
                _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
              }
              _tmpContact.setWallpaper(_tmpWallpaper);
              final String _tmpCustomStatus;
              if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
                _tmpCustomStatus = null;
              } else {
                _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
              }
              _tmpContact.setCustomStatus(_tmpCustomStatus);
              final int _tmpUnreadCount;
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
              _tmpContact.setUnreadCount(_tmpUnreadCount);
              final boolean _tmpGroup;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfGroup);
              _tmpGroup = _tmp != 0;
              _tmpContact.setGroup(_tmpGroup);
              final boolean _tmpArchived;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
              _tmpArchived = _tmp_1 != 0;
              _tmpContact.setArchived(_tmpArchived);
              final boolean _tmpPinned;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
              _tmpPinned = _tmp_2 != 0;
              _tmpContact.setPinned(_tmpPinned);
              final boolean _tmpMuted;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
              _tmpMuted = _tmp_3 != 0;
              _tmpContact.setMuted(_tmpMuted);
              final long _tmpLastUpdated;
              _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
              _tmpContact.setLastUpdated(_tmpLastUpdated);
            }
            final ConversationEntity _tmpConversation;
            // A contact with no conversations comes from the padded half, so all these columns are
            // NULL and the item gets a null conversation. Example: a contact with id 5 and no
            // messages yields an item whose contact is set and whose conversation is null.
            if (_cursor.isNull(_cursorIndexOfConversationId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfMediaPath) && _cursor.isNull(_cursorIndexOfCaption) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfDirection) && _cursor.isNull(_cursorIndexOfStatus) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfDuration) && _cursor.isNull(_cursorIndexOfExtended) && _cursor.isNull(_cursorIndexOfContactId_1) && _cursor.isNull(_cursorIndexOfGroupMemberId) && _cursor.isNull(_cursorIndexOfDownloaded) && _cursor.isNull(_cursorIndexOfStarred) && _cursor.isNull(_cursorIndexOfDeleted) && _cursor.isNull(_cursorIndexOfReplyable) && _cursor.isNull(_cursorIndexOfReply) && _cursor.isNull(_cursorIndexOfFromId) && _cursor.isNull(_cursorIndexOfReplyText) && _cursor.isNull(_cursorIndexOfReplyDuration) && _cursor.isNull(_cursorIndexOfReplyMediaPath) && _cursor.isNull(_cursorIndexOfReplyCaption) && _cursor.isNull(_cursorIndexOfReplyMessageType) && _cursor.isNull(_cursorIndexOfReplyDirection) && _cursor.isNull(_cursorIndexOfStatusReply)) {
              _tmpConversation = null;
            } else {
              _tmpConversation = new ConversationEntity();
              final long _tmpMessageId;
              // The conversation key becomes the entity's message id.
              _tmpMessageId = _cursor.getLong(_cursorIndexOfConversationId);
              _tmpConversation.setMessageId(_tmpMessageId);
              final String _tmpText;
              if (_cursor.isNull(_cursorIndexOfText)) {
                _tmpText = null;
              } else {
                _tmpText = _cursor.getString(_cursorIndexOfText);
              }
              _tmpConversation.setText(_tmpText);
              final String _tmpMediaPath;
              if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                _tmpMediaPath = null;
              } else {
                _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
              }
              _tmpConversation.setMediaPath(_tmpMediaPath);
              final String _tmpCaption;
              if (_cursor.isNull(_cursorIndexOfCaption)) {
                _tmpCaption = null;
              } else {
                _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
              }
              _tmpConversation.setCaption(_tmpCaption);
              final Integer _tmpMessageType;
              if (_cursor.isNull(_cursorIndexOfMessageType)) {
                _tmpMessageType = null;
              } else {
                _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
              }
              // Message type, direction and delivery status each pass a nullable Integer to
              // CallTypeConverter, so a NULL column reaches the converter as null.
              _tmpConversation.setMessageType(CallTypeConverter.toMessageType(_tmpMessageType));
              final Integer _tmpDirection;
              if (_cursor.isNull(_cursorIndexOfDirection)) {
                _tmpDirection = null;
              } else {
                _tmpDirection = _cursor.getInt(_cursorIndexOfDirection);
              }
              _tmpConversation.setDirection(CallTypeConverter.toDirection(_tmpDirection));
              final Integer _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              }
              _tmpConversation.setStatus(CallTypeConverter.toDeliveryStatus(_tmpStatus));
              final Long _tmpTimestamp;
              if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                _tmpTimestamp = null;
              } else {
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
              }
              // The time column is read as a nullable Long and handed to
              // TimeConverters.fromTimestamp, so NULL reaches the converter as null rather than 0.
              _tmpConversation.setTimestamp(TimeConverters.fromTimestamp(_tmpTimestamp));
              final String _tmpDuration;
              if (_cursor.isNull(_cursorIndexOfDuration)) {
                _tmpDuration = null;
              } else {
                _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
              }
              _tmpConversation.setDuration(_tmpDuration);
              final boolean _tmpExtended;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfExtended);
              _tmpExtended = _tmp_4 != 0;
              _tmpConversation.setExtended(_tmpExtended);
              final long _tmpContactId_1;
              // refContactId, the conversation's link back to the contact, is read as a primitive
              // long.
              _tmpContactId_1 = _cursor.getLong(_cursorIndexOfContactId_1);
              _tmpConversation.setContactId(_tmpContactId_1);
              final long _tmpGroupMemberId;
              _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
              _tmpConversation.setGroupMemberId(_tmpGroupMemberId);
              final boolean _tmpDownloaded;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfDownloaded);
              _tmpDownloaded = _tmp_5 != 0;
              _tmpConversation.setDownloaded(_tmpDownloaded);
              final boolean _tmpStarred;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfStarred);
              _tmpStarred = _tmp_6 != 0;
              _tmpConversation.setStarred(_tmpStarred);
              final boolean _tmpDeleted;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDeleted);
              _tmpDeleted = _tmp_7 != 0;
              _tmpConversation.setDeleted(_tmpDeleted);
              final boolean _tmpReplyable;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfReplyable);
              _tmpReplyable = _tmp_8 != 0;
              _tmpConversation.setReplyable(_tmpReplyable);
              final boolean _tmpReply;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfReply);
              _tmpReply = _tmp_9 != 0;
              _tmpConversation.setReply(_tmpReply);
              final long _tmpFromId;
              _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
              _tmpConversation.setFromId(_tmpFromId);
              final String _tmpReplyText;
              if (_cursor.isNull(_cursorIndexOfReplyText)) {
                _tmpReplyText = null;
              } else {
                _tmpReplyText = _cursor.getString(_cursorIndexOfReplyText);
              }
              _tmpConversation.setReplyText(_tmpReplyText);
              final String _tmpReplyDuration;
              if (_cursor.isNull(_cursorIndexOfReplyDuration)) {
                _tmpReplyDuration = null;
              } else {
                _tmpReplyDuration = _cursor.getString(_cursorIndexOfReplyDuration);
              }
              _tmpConversation.setReplyDuration(_tmpReplyDuration);
              final String _tmpReplyMediaPath;
              if (_cursor.isNull(_cursorIndexOfReplyMediaPath)) {
                _tmpReplyMediaPath = null;
              } else {
                _tmpReplyMediaPath = _cursor.getString(_cursorIndexOfReplyMediaPath);
              }
              _tmpConversation.setReplyMediaPath(_tmpReplyMediaPath);
              final String _tmpReplyCaption;
              if (_cursor.isNull(_cursorIndexOfReplyCaption)) {
                _tmpReplyCaption = null;
              } else {
                _tmpReplyCaption = _cursor.getString(_cursorIndexOfReplyCaption);
              }
              _tmpConversation.setReplyCaption(_tmpReplyCaption);
              final Integer _tmpReplyMessageType;
              if (_cursor.isNull(_cursorIndexOfReplyMessageType)) {
                _tmpReplyMessageType = null;
              } else {
                _tmpReplyMessageType = _cursor.getInt(_cursorIndexOfReplyMessageType);
              }
              _tmpConversation.setReplyMessageType(CallTypeConverter.toMessageType(_tmpReplyMessageType));
              final Integer _tmpReplyDirection;
              if (_cursor.isNull(_cursorIndexOfReplyDirection)) {
                _tmpReplyDirection = null;
              } else {
                _tmpReplyDirection = _cursor.getInt(_cursorIndexOfReplyDirection);
              }
              _tmpConversation.setReplyDirection(CallTypeConverter.toDirection(_tmpReplyDirection));
              final boolean _tmpStatusReply;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfStatusReply);
              _tmpStatusReply = _tmp_10 != 0;
              _tmpConversation.setStatusReply(_tmpStatusReply);
            }
            // Both parts are assigned even when one is null, so consumers must check conversation
            // before using it.
            _item = new ConversationItem();
            _item.contact = _tmpContact;
            _item.conversation = _tmpConversation;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Loads non-group contacts once on the calling thread; with no ORDER BY the order is not fixed.
   */
  @Override
  public List<ContactEntity> getNonGroupContacts() {
    // Same filter as observeNonGroupContacts without the sort, so the two can list the same
    // contacts in different orders.
    final String _sql = "SELECT * FROM contact WHERE isGroup = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
      final int _cursorIndexOfAboutDate = CursorUtil.getColumnIndexOrThrow(_cursor, "aboutDate");
      final int _cursorIndexOfLastSeenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdated");
      final int _cursorIndexOfPresence = CursorUtil.getColumnIndexOrThrow(_cursor, "onlineStatus");
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
      final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
      final int _cursorIndexOfCustomStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "customStatus");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "isGroup");
      final int _cursorIndexOfArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinned");
      final int _cursorIndexOfMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMuted");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCallVideoId");
      // Sized from the row count; no match gives an empty list.
      final List<ContactEntity> _result = new ArrayList<ContactEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactEntity _item;
        _item = new ContactEntity();
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPhoneNumber;
        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
          _tmpPhoneNumber = null;
        } else {
          _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        }
        _item.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpAbout;
        if (_cursor.isNull(_cursorIndexOfAbout)) {
          _tmpAbout = null;
        } else {
          _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
        }
        _item.setAbout(_tmpAbout);
        final String _tmpAboutDate;
        if (_cursor.isNull(_cursorIndexOfAboutDate)) {
          _tmpAboutDate = null;
        } else {
          _tmpAboutDate = _cursor.getString(_cursorIndexOfAboutDate);
        }
        _item.setAboutDate(_tmpAboutDate);
        final long _tmpLastSeenTime;
        _tmpLastSeenTime = _cursor.getLong(_cursorIndexOfLastSeenTime);
        _item.setLastSeenTime(_tmpLastSeenTime);
        final Integer _tmpPresence;
        if (_cursor.isNull(_cursorIndexOfPresence)) {
          _tmpPresence = null;
        } else {
          _tmpPresence = _cursor.getInt(_cursorIndexOfPresence);
        }
        _item.setPresence(CallTypeConverter.toPresence(_tmpPresence));
        final String _tmpProfileImage;
        if (_cursor.isNull(_cursorIndexOfProfileImage)) {
          _tmpProfileImage = null;
        } else {
          _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
        }
        _item.setProfileImage(_tmpProfileImage);
        final String _tmpWallpaper;
        if (_cursor.isNull(_cursorIndexOfWallpaper)) {
          _tmpWallpaper = null;
        } else {
          _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
        }
        _item.setWallpaper(_tmpWallpaper);
        final String _tmpCustomStatus;
        if (_cursor.isNull(_cursorIndexOfCustomStatus)) {
          _tmpCustomStatus = null;
        } else {
          _tmpCustomStatus = _cursor.getString(_cursorIndexOfCustomStatus);
        }
        _item.setCustomStatus(_tmpCustomStatus);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpGroup;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfGroup);
        _tmpGroup = _tmp != 0;
        _item.setGroup(_tmpGroup);
        final boolean _tmpArchived;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfArchived);
        _tmpArchived = _tmp_1 != 0;
        _item.setArchived(_tmpArchived);
        final boolean _tmpPinned;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPinned);
        _tmpPinned = _tmp_2 != 0;
        _item.setPinned(_tmpPinned);
        final boolean _tmpMuted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMuted);
        _tmpMuted = _tmp_3 != 0;
        _item.setMuted(_tmpMuted);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        _item.setLastUpdated(_tmpLastUpdated);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after closing the cursor, as in getAllContacts, since nothing keeps this query
      // afterwards.
      _statement.release();
    }
  }

  /**
   * Deletes auto_conversation rows tied to the contact's group members; run before
   * deleteGroupMembers so the subquery still finds them.
   */
  @Override
  public void deleteAutoConversations(final long contactId) {
    __db.assertNotSuspendingTransaction();
    // Shared statement; released in finally below even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAutoConversationsByContact.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contactId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteAutoConversationsByContact.release(_stmt);
    }
  }

  /**
   * Deletes conversation rows reached through the contact's group_member rows; it must run before
   * deleteGroupMembers for the same reason.
   */
  @Override
  public void deleteConversations(final long contactId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteConversationsByContact.acquire();
    // The contact id fills the single placeholder inside the subquery.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, contactId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      deleteConversationsByContact.release(_stmt);
    }
  }

  /**
   * Rewrites one contact's full row by contactId in its own transaction; a constraint clash aborts
   * and rolls back.
   */
  @Override
  public void update(final ContactEntity contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all seventeen parameters from the entity and runs the update once; a missing
      // id updates nothing.
      __updateAdapterOfContactEntity.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes only the lastUpdated column of one contact, leaving every other column as it was.
   */
  @Override
  public void updateLastUpdated(final long contactId, final long lastUpdated) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateLastUpdatedStatement.acquire();
    int _argIndex = 1;
    // lastUpdated is bound first because it sits in SET, before the WHERE key; swapping these
    // would write the id as the timestamp.
    _stmt.bindLong(_argIndex, lastUpdated);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, contactId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      updateLastUpdatedStatement.release(_stmt);
    }
  }

  /**
   * Updates every contact in the list inside one transaction, so if one update aborts none of the
   * others are kept.
   */
  @Override
  public void updateContacts(final ArrayList<ContactEntity> userContacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per entity in list order; an empty list changes nothing and still
      // commits.
      __updateAdapterOfContactEntity.handleMultiple(userContacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
