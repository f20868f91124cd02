/*
 * Persists auto-conversation message rows in the auto_conversation table through Room. The
 * constructor builds one insert adapter, one delete adapter and one update adapter, plus two
 * reusable delete statements, all tied to the same RoomDatabase. Each public method wraps exactly
 * one of them in a database transaction. Writes turn entity fields into column values through
 * CallTypeConverter, TimeConverters and 1/0 flags, and getByRefContactId applies the same
 * conversions in reverse when it rebuilds entities from a cursor. The read side returns LiveData
 * that re-runs its query when Room reports a change to auto_conversation, so writes made through
 * this class can refresh its observers.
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

import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

import com.norvador.whatsmock.room.entities.AutoConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AutoConversationDaoImpl implements AutoConversationDao {
  // Database that every adapter and statement below is bound to; it supplies the transactions, the
  // invalidation tracker and the connection the queries run on.
  private final RoomDatabase __db;

  // Binds and runs the INSERT for one entity at a time; its 26 placeholders must stay in the same
  // order as the column list in its SQL.
  private final EntityInsertionAdapter<AutoConversationEntity> __insertionAdapterOfAutoConversationEntity;

  // Deletes by primary key only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<AutoConversationEntity> __deletionAdapterOfAutoConversationEntity;

  // Rewrites all 26 columns of the row whose key matches the entity, so a partly filled entity
  // overwrites stored values with its nulls, zeros and false flags.
  private final EntityDeletionOrUpdateAdapter<AutoConversationEntity> __updateAdapterOfAutoConversationEntity;

  // Reusable compiled statement for a delete-by-value method; Room hands out the cached copy when
  // it is free and compiles a fresh one when it is in use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupMemberId;

  // Only builds the SQL holders; nothing is compiled or run against the database until a method
  // first acquires or uses one of them.
  public AutoConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoConversationEntity = new EntityInsertionAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next row id, while any
        // other id is stored as given; for example an entity with autoConversationId 0 gets a
        // fresh key, one with id 42 keeps 42, and if row 42 already exists OR IGNORE skips the
        // insert instead of failing.
        return "INSERT OR IGNORE INTO `auto_conversation` (`autoConversationId`,`conversationId`,`data`,`imageUrl`,`videoUri`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`canBeReplyMessage`,`isReplyMessage`,`fromId`,`replyData`,`replyMediaLength`,`replyImageUrl`,`replyVideoUri`,`replyType`,`replyMessageDirection`,`isStatusReply`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoConversationEntity value) {
        // Positions 1 to 26 follow the column list one for one; reordering either side writes
        // values into the wrong columns without any error.
        stmt.bindLong(1, value.getAutoConversationId());
        stmt.bindLong(2, value.getConversationId());
        // Nullable text fields are bound as SQL NULL rather than passed to bindString, which
        // rejects null.
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        // Column imageUrl is filled from getMediaPath and, on the next field, column videoUri from
        // getCaption; getByRefContactId reads them back into the same setters, so the pairing must
        // change on both sides together.
        if (value.getMediaPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaption());
        }
        // The converter may return null, which is stored as NULL instead of a number.
        final Integer _tmp = CallTypeConverter.mediaTypeToInt(value.getMessageType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = CallTypeConverter.directionToInt(value.getDirection());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2 = CallTypeConverter.statusToInt(value.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        // The timestamp is stored as the Long produced by TimeConverters, and a null result leaves
        // time NULL.
        final Long _tmp_3 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        // Column mediaLength holds getDuration as text, not as a number.
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        // Flags are stored as 1 or 0; the reader treats any non-zero value as true.
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        // Column refContactId comes from getContactId and is the value getByRefContactId filters
        // on.
        stmt.bindLong(12, value.getContactId());
        stmt.bindLong(13, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        // Column isRemoved is fed from isDeleted and, on the next pair, canBeReplyMessage from
        // isReplyable.
        final int _tmp_7 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        final int _tmp_8 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(17, _tmp_8);
        final int _tmp_9 = value.isReply() ? 1 : 0;
        stmt.bindLong(18, _tmp_9);
        stmt.bindLong(19, value.getFromId());
        // Reply columns map as replyData from getReplyText, replyMediaLength from
        // getReplyDuration, replyImageUrl from getReplyMediaPath and replyVideoUri from
        // getReplyCaption, mirroring the main message columns.
        if (value.getReplyText() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReplyCaption());
        }
        // Reply type and direction use the same converters as positions 6 and 7, so both pairs
        // share one integer encoding.
        final Integer _tmp_10 = CallTypeConverter.mediaTypeToInt(value.getReplyMessageType());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_10);
        }
        final Integer _tmp_11 = CallTypeConverter.directionToInt(value.getReplyDirection());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_11);
        }
        // isStatusReply is the last bound value and is stored as 1 or 0 like the other flags.
        final int _tmp_12 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
      }
    };
    this.__deletionAdapterOfAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on autoConversationId alone; an entity whose id has no row deletes nothing and
        // raises no error.
        return "DELETE FROM `auto_conversation` WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoConversationEntity value) {
        stmt.bindLong(1, value.getAutoConversationId());
      }
    };
    this.__updateAdapterOfAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with a unique constraint held by another
        // row, SQLite deletes that other row and the update goes through; the WHERE clause uses
        // the entity's own id, bound again at position 27, so the key column is set to the value
        // it already has.
        return "UPDATE OR REPLACE `auto_conversation` SET `autoConversationId` = ?,`conversationId` = ?,`data` = ?,`imageUrl` = ?,`videoUri` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`canBeReplyMessage` = ?,`isReplyMessage` = ?,`fromId` = ?,`replyData` = ?,`replyMediaLength` = ?,`replyImageUrl` = ?,`replyVideoUri` = ?,`replyType` = ?,`replyMessageDirection` = ?,`isStatusReply` = ? WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AutoConversationEntity value) {
        // Positions 1 to 26 bind exactly as in the insertion adapter; a change to one bind method
        // must be repeated in the other.
        stmt.bindLong(1, value.getAutoConversationId());
        stmt.bindLong(2, value.getConversationId());
        if (value.getText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getText());
        }
        if (value.getMediaPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCaption());
        }
        final Integer _tmp = CallTypeConverter.mediaTypeToInt(value.getMessageType());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        final Integer _tmp_1 = CallTypeConverter.directionToInt(value.getDirection());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        final Integer _tmp_2 = CallTypeConverter.statusToInt(value.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_2);
        }
        final Long _tmp_3 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDuration());
        }
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        stmt.bindLong(12, value.getContactId());
        stmt.bindLong(13, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        final int _tmp_8 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(17, _tmp_8);
        final int _tmp_9 = value.isReply() ? 1 : 0;
        stmt.bindLong(18, _tmp_9);
        stmt.bindLong(19, value.getFromId());
        if (value.getReplyText() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getReplyCaption());
        }
        final Integer _tmp_10 = CallTypeConverter.mediaTypeToInt(value.getReplyMessageType());
        if (_tmp_10 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_10);
        }
        final Integer _tmp_11 = CallTypeConverter.directionToInt(value.getReplyDirection());
        if (_tmp_11 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_11);
        }
        final int _tmp_12 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(26, _tmp_12);
        // The 27th parameter fills the WHERE clause; an id with no matching row updates nothing.
        stmt.bindLong(27, value.getAutoConversationId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets the autoConversationId key, so the argument of deleteById is compared with that
        // column and not with conversationId.
        final String _query = "DELETE FROM auto_conversation WHERE autoConversationId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGroupMemberId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every message row tied to one group member id in a single statement.
        final String _query = "DELETE FROM auto_conversation WHERE groupMemberId = ?";
        return _query;
      }
    };
    // Created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_conversation WHERE auto_conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
  }

  // Empty because every conversion here is a direct static call into CallTypeConverter or
  // TimeConverters, so the database has no converter instances to supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final AutoConversationEntity t) {
    // Room's guard against running this blocking call inside a coroutine-based transaction; it
    // throws IllegalStateException in that case.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic; endTransaction in the finally block rolls back
    // unless setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      final long _result = __insertionAdapterOfAutoConversationEntity.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AutoConversationEntity> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the keyed delete once per list element inside one transaction, so if one statement
      // throws, none of the deletes stay; an empty list commits without changes.
      __deletionAdapterOfAutoConversationEntity.handleMultiple(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AutoConversationEntity category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, which this method discards, so a missing row
      // goes unnoticed by the caller.
      __deletionAdapterOfAutoConversationEntity.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AutoConversationEntity category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same single-row pattern as delete but with the 27-parameter update; the affected-row count
      // from handle is dropped as well.
      __updateAdapterOfAutoConversationEntity.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<AutoConversationEntity> t) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated in turn with the same compiled statement; a failure on any one
      // rolls back the updates already made in this call.
      __updateAdapterOfAutoConversationEntity.handleMultiple(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long conversationId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement and release in the finally block returns it;
    // without release it would stay marked busy and later calls would compile a fresh one each
    // time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, conversationId);
    // The bound statement runs in its own transaction, so the delete commits atomically and rolls
    // back if executeUpdateDelete throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is returned even when the delete or
      // the commit throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteByGroupMemberId(final long groupMemberId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupMemberId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, groupMemberId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroupMemberId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AutoConversationEntity>> getByRefContactId(final long groupId) {
    final String _sql = "SELECT * FROM auto_conversation WHERE refContactId = ? ORDER BY autoConversationId ASC";
    // The query object comes from Room's shared pool, sized for one argument; it is bound once
    // here, so every re-run of the LiveData uses this same refContactId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    // Room re-runs the Callable on its query executor whenever auto_conversation changes while the
    // LiveData is active; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"auto_conversation"}, false, new Callable<List<AutoConversationEntity>>() {
      @Override
      public List<AutoConversationEntity> call() throws Exception {
        // The false skips copying the cursor, and the null means no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per run, so the SELECT * column order does
          // not matter, but a missing column throws IllegalArgumentException before any row is
          // read.
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfConversationRef = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfIsExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfIsRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfCanBeReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfIsReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyData = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfIsStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          // Pre-sized to the row count; an empty result yields an empty list, never null.
          final List<AutoConversationEntity> _result = new ArrayList<AutoConversationEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AutoConversationEntity _item;
            _item = new AutoConversationEntity();
            final long _tmpId;
            // Non-null numeric columns are read straight with getLong, which returns 0 for a NULL
            // value rather than failing.
            _tmpId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _item.setAutoConversationId(_tmpId);
            final long _tmpConversationRef;
            _tmpConversationRef = _cursor.getLong(_cursorIndexOfConversationRef);
            _item.setConversationRef(_tmpConversationRef);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item.setText(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            // imageUrl feeds setMediaPath and videoUri feeds setCaption, matching the getters used
            // by the insert binding.
            _item.setMediaPath(_tmpImageUrl);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setCaption(_tmpVideoUri);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // The isNull check keeps a NULL type as null, so intToMediaType decides what a missing
            // value becomes; getInt alone would report 0 instead.
            _item.setMessageType(CallTypeConverter.intToMediaType(_tmp));
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(CallTypeConverter.intToDirection(_tmp_1));
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setStatus(CallTypeConverter.intToStatus(_tmp_2));
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfTime);
            }
            // The stored Long goes back through TimeConverters, so a NULL time reaches
            // timestampToDate as null.
            _item.setTimestamp(TimeConverters.timestampToDate(_tmp_3));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_4;
            // Any non-zero integer counts as true; for example a stored 2 reads back as true and
            // is written again as 1.
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtended);
            _tmpIsExtended = _tmp_4 != 0;
            _item.setExtended(_tmpIsExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpIsDownloaded;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_5 != 0;
            _item.setDownloaded(_tmpIsDownloaded);
            final boolean _tmpStarred;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp_6 != 0;
            _item.setStarred(_tmpStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_7 != 0;
            // isRemoved fills setDeleted and canBeReplyMessage, below, fills setReplyable,
            // matching the write mapping.
            _item.setDeleted(_tmpIsRemoved);
            final boolean _tmpCanBeReplyMessage;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
            _tmpCanBeReplyMessage = _tmp_8 != 0;
            _item.setReplyable(_tmpCanBeReplyMessage);
            final boolean _tmpIsReplyMessage;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
            _tmpIsReplyMessage = _tmp_9 != 0;
            _item.setReply(_tmpIsReplyMessage);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            _item.setFromId(_tmpFromId);
            final String _tmpReplyData;
            if (_cursor.isNull(_cursorIndexOfReplyData)) {
              _tmpReplyData = null;
            } else {
              _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
            }
            // Reply columns are read back into the setters that pair with the getters bound at
            // positions 20 to 23.
            _item.setReplyText(_tmpReplyData);
            final String _tmpReplyMediaLength;
            if (_cursor.isNull(_cursorIndexOfReplyMediaLength)) {
              _tmpReplyMediaLength = null;
            } else {
              _tmpReplyMediaLength = _cursor.getString(_cursorIndexOfReplyMediaLength);
            }
            _item.setReplyDuration(_tmpReplyMediaLength);
            final String _tmpReplyImageUrl;
            if (_cursor.isNull(_cursorIndexOfReplyImageUrl)) {
              _tmpReplyImageUrl = null;
            } else {
              _tmpReplyImageUrl = _cursor.getString(_cursorIndexOfReplyImageUrl);
            }
            _item.setReplyMediaPath(_tmpReplyImageUrl);
            final String _tmpReplyVideoUri;
            if (_cursor.isNull(_cursorIndexOfReplyVideoUri)) {
              _tmpReplyVideoUri = null;
            } else {
              _tmpReplyVideoUri = _cursor.getString(_cursorIndexOfReplyVideoUri);
            }
            _item.setReplyCaption(_tmpReplyVideoUri);
            final Integer _tmp_10;
            if (_cursor.isNull(_cursorIndexOfReplyType)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getInt(_cursorIndexOfReplyType);
            }
            _item.setReplyMessageType(CallTypeConverter.intToMediaType(_tmp_10));
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
            }
            _item.setReplyDirection(CallTypeConverter.intToDirection(_tmp_11));
            final boolean _tmpIsStatusReply;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsStatusReply);
            _tmpIsStatusReply = _tmp_12 != 0;
            _item.setStatusReply(_tmpIsStatusReply);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a converter or setter throws partway
          // through a row.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the Callable is garbage-collected, because the
        // LiveData may re-run it any number of times before then.
        _statement.release();
      }
    });
  }
}
