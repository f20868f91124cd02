/*
 * Room implementation of group member storage. Insertion, deletion and update adapters handle
 * whole entities keyed by groupMemberId, and a shared prepared statement rewrites the name and
 * picture of every row tied to one source contact. Reads return a LiveData list of one group's
 * members, rebuilt from the cursor by column name. Every write asserts it is off the main thread
 * and commits only if its statement finishes without throwing. Entity accessors map to columns
 * with different names: groupId to refContactId, profileImage to profilePic, isAdmin to adminUser
 * and fromContactId to memberFromContactId.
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

import com.norvador.whatsmock.room.entities.GroupMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class GroupMemberDaoImpl implements GroupMemberDao {
  /**
   * Source of the transactions and of the invalidation tracker that drives getMembers.
   */
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<GroupMemberEntity> __insertionAdapterOfGroupMemberEntity;

  private final EntityDeletionOrUpdateAdapter<GroupMemberEntity> __deletionAdapterOfGroupMemberEntity;

  private final EntityDeletionOrUpdateAdapter<GroupMemberEntity> __updateAdapterOfGroupMemberEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateProfile;

  public GroupMemberDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfGroupMemberEntity = new EntityInsertionAdapter<GroupMemberEntity>(__db) {
      @Override
      public String createQuery() {
        // A groupMemberId of 0 becomes NULL through nullif so the database assigns one, and a row
        // that conflicts is skipped silently by OR IGNORE.
        return "INSERT OR IGNORE INTO `group_member` (`groupMemberId`,`refContactId`,`name`,`color`,`profilePic`,`adminUser`,`memberFromContactId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberEntity value) {
        stmt.bindLong(1, value.getGroupMemberId());
        stmt.bindLong(2, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getColor());
        if (value.getProfileImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProfileImage());
        }
        // Booleans are stored as 1 or 0; getMembers reads any non-zero value back as true.
        final int _tmp = value.isAdmin() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getFromContactId());
      }
    };
    this.__deletionAdapterOfGroupMemberEntity = new EntityDeletionOrUpdateAdapter<GroupMemberEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only, so every other field of the passed entity is ignored.
        return "DELETE FROM `group_member` WHERE `groupMemberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberEntity value) {
        stmt.bindLong(1, value.getGroupMemberId());
      }
    };
    this.__updateAdapterOfGroupMemberEntity = new EntityDeletionOrUpdateAdapter<GroupMemberEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement. The id is bound to both SET
        // and WHERE from the same getter, so an update only targets the row that already has that
        // id and never renumbers it; an id with no row changes nothing.
        return "UPDATE OR ABORT `group_member` SET `groupMemberId` = ?,`refContactId` = ?,`name` = ?,`color` = ?,`profilePic` = ?,`adminUser` = ?,`memberFromContactId` = ? WHERE `groupMemberId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberEntity value) {
        stmt.bindLong(1, value.getGroupMemberId());
        stmt.bindLong(2, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getColor());
        if (value.getProfileImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProfileImage());
        }
        final int _tmp = value.isAdmin() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getFromContactId());
        stmt.bindLong(8, value.getGroupMemberId());
      }
    };
    // These two statements are built but not used by any method below
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_member where memberFromContactId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM group_member where refContactId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProfile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on memberFromContactId, so one call rewrites every member row created from that
        // contact, across all groups.
        final String _query = "UPDATE group_member SET name = ?, profilePic = ? WHERE memberFromContactId = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateProfile(final String name, final String newProfilePic,
      final long memberFromContactId) {
    __database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfile.acquire();
    int _argIndex = 1;
    // Nulls are bound explicitly, so a null name or picture clears that column instead of keeping
    // the old value.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (newProfilePic == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newProfilePic);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, memberFromContactId);
    __database.beginTransaction();
    try {
      // The affected row count is discarded, and zero matches is not an error.
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfUpdateProfile.release(_stmt);
    }
  }

  @Override
  public void updateAll(final List<GroupMemberEntity> members) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // All updates share one transaction, so if any row fails under OR ABORT the exception ends
      // the transaction unsuccessfully and the earlier updates in the list roll back too.
      __updateAdapterOfGroupMemberEntity.handleMultiple(members);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void insert(final GroupMemberEntity groupMember) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // Any generated id is discarded because this method returns void.
      __insertionAdapterOfGroupMemberEntity.insert(groupMember);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void delete(final GroupMemberEntity groupMember) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // A member whose id has no row deletes nothing.
      __deletionAdapterOfGroupMemberEntity.handle(groupMember);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public LiveData<List<GroupMemberEntity>> getMembers(final long contactId) {
    final String _sql = "SELECT * FROM group_member where refContactId = ? ORDER BY groupMemberId ASC";
    // contactId is bound once here, so every rerun of the LiveData queries the same group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    // Only group_member is watched, so changes to other tables do not refresh this list.
    return __database.getInvalidationTracker().createLiveData(new String[] {"group_member"}, false, new Callable<List<GroupMemberEntity>>() {
      @Override
      public List<GroupMemberEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
          // SELECT * has no column order fixed in code, so indexes are looked up by name, and a
          // missing column throws instead of misreading data.
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
          final int _cursorIndexOfAdminUser = CursorUtil.getColumnIndexOrThrow(_cursor, "adminUser");
          final int _cursorIndexOfMemberFromContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberFromContactId");
          final List<GroupMemberEntity> _result = new ArrayList<GroupMemberEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GroupMemberEntity _item;
            _item = new GroupMemberEntity();
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setGroupId(_tmpRefContactId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            _item.setColor(_tmpColor);
            final String _tmpProfilePic;
            if (_cursor.isNull(_cursorIndexOfProfilePic)) {
              _tmpProfilePic = null;
            } else {
              _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
            }
            _item.setProfileImage(_tmpProfilePic);
            final boolean _tmpAdminUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAdminUser);
            _tmpAdminUser = _tmp != 0;
            _item.setAdmin(_tmpAdminUser);
            final long _tmpMemberFromContactId;
            _tmpMemberFromContactId = _cursor.getLong(_cursorIndexOfMemberFromContactId);
            _item.setFromContactId(_tmpMemberFromContactId);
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

  @Override
  public void update(final GroupMemberEntity groupMember) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      __updateAdapterOfGroupMemberEntity.handle(groupMember);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<GroupMemberEntity> members) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // The whole list goes in within one transaction; OR IGNORE skips each conflicting row while
      // the rest are still inserted, and an empty list commits with no change.
      __insertionAdapterOfGroupMemberEntity.insert(members);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  /**
   * No converter classes are needed because every column here is a primitive or a string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
