/*
 * Maps AdvancedAutoConversationEntity objects to and from rows of the advanced_auto_conversation
 * table through Room, and loads the matching rows of auto_trigger_words. Writes use statement
 * helpers built once in the constructor, and each write method opens and ends its own transaction
 * on the calling thread. Reads return LiveData whose Callable runs a query bound once up front and
 * turns each cursor row into an entity, field by field. The Callable runs again whenever a watched
 * table changes. getConversationsByContact adds a second step: it collects the row keys, fetches
 * the trigger words for all of them in one query or in chunks, and pairs each entity with its
 * list.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.AdvancedAutoConversationItem;
import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity.TriggerType;
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;
import com.norvador.whatsmock.room.entities.WordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and set once in the constructor, so one instance serves all calls. The
 * adapters and the shared delete statement hand out a compiled statement on each use and take it
 * back afterwards. Each query method acquires its own RoomSQLiteQuery and keeps it bound for the
 * life of the LiveData it returns.
 */
public final class AdvancedAutoConversationDaoImpl implements AdvancedAutoConversationDao {
  /**
   * The database every method works against. It opens and ends the transactions of the write
   * methods, runs the cursors of the read methods, and supplies the invalidation tracker that
   * drives the LiveData results.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement from an entity; insert uses it to write one row and get
   * back its row id.
   */
  private final EntityInsertionAdapter<AdvancedAutoConversationEntity> __insertionAdapterOfAdvancedAutoConversationEntity;

  /**
   * Deletes by key alone. Only the passed entity's autoConversationId matters, so an entity that
   * carries just that id removes the same row as a fully loaded one.
   */
  private final EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity> __deletionAdapterOfAdvancedAutoConversationEntity;

  /**
   * Rewrites every column of the row whose key equals the entity's autoConversationId; update is
   * its only user.
   */
  private final EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity> __updateAdapterOfAdvancedAutoConversationEntity;

  /**
   * Compiled DELETE by key that deleteById binds and runs. It is acquired and released around each
   * call so that it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Creates the helpers once. Their SQL strings are fixed, so each compiled statement can serve
   * all later calls. The column list in the insert and the SET list in the update must keep the
   * same order as their bind methods, because values are bound by position, not by name.
   */
  public AdvancedAutoConversationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdvancedAutoConversationEntity = new EntityInsertionAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into NULL, so an entity whose id was never set does not
        // store the literal key 0; with an INTEGER PRIMARY KEY column, SQLite then picks the next
        // row id. OR IGNORE makes SQLite skip a row that breaks a constraint, for example one
        // whose key already exists, without raising an exception. The existing row is left as it
        // was.
        return "INSERT OR IGNORE INTO `advanced_auto_conversation` (`autoConversationId`,`typingDuration`,`messageDelay`,`triggerWords`,`triggerDate`,`triggerTime`,`canNotify`,`triggerType`,`conversationId`,`data`,`imageUrl`,`videoUri`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`canBeReplyMessage`,`isReplyMessage`,`fromId`,`replyData`,`replyMediaLength`,`replyImageUrl`,`replyVideoUri`,`replyType`,`replyMessageDirection`,`isStatusReply`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the 33 placeholders in the order of the column list above: position 1 is
      // autoConversationId and position 33 is isStatusReply. A new column has to go into both the
      // SQL list and this method at the same index; otherwise every later value lands in the wrong
      // column.
      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // The id is bound as it is; a value of 0 reaches nullif in the SQL and becomes NULL there.
        stmt.bindLong(1, value.getAutoConversationId());
        // typingDuration and messageDelay are primitive longs, so they never need a NULL branch.
        stmt.bindLong(2, value.getTypingDuration());
        stmt.bindLong(3, value.getMessageDelay());
        // Nullable strings go through bindNull because the platform's bindString rejects a null
        // value. The column triggerWords holds the entity's trigger text, not the separate word
        // rows of auto_trigger_words.
        if (value.getTriggerText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTriggerText());
        }
        // triggerDate and triggerTime are plain longs with no conversion; getByContactAndTypeAfter
        // compares triggerTime as a raw number.
        stmt.bindLong(5, value.getTriggerDate());
        stmt.bindLong(6, value.getTriggerTime());
        // Booleans are stored as 1 for true and 0 for false; the read methods turn any nonzero
        // value back into true.
        final int _tmp = value.isNotify() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Enum values are stored as integers through CallTypeConverter, and a null converter
        // result stores NULL. A NULL triggerType never satisfies the `triggerType = ?` filters of
        // getByContactAndType, searchByTrigger and getByContactAndTypeAfter, so those queries do
        // not return such a row.
        final Integer _tmp_1 = CallTypeConverter.triggerTypeToInt(value.getTriggerType());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, value.getConversationId());
        // Column names differ from the entity's property names: `data` holds getText, `imageUrl`
        // holds getMediaPath and `videoUri` holds getCaption. The read methods map them back the
        // same way, so renaming only one side breaks the round trip.
        if (value.getText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getText());
        }
        if (value.getMediaPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCaption());
        }
        // Message type, direction and delivery status each pass through their own
        // CallTypeConverter method; a null result becomes a NULL column.
        final Integer _tmp_2 = CallTypeConverter.mediaTypeToInt(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        final Integer _tmp_3 = CallTypeConverter.directionToInt(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        final Integer _tmp_4 = CallTypeConverter.statusToInt(value.getStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
        // The timestamp goes through TimeConverters as a Long; a null result stores NULL in
        // `time`.
        final Long _tmp_5 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_5);
        }
        // `mediaLength` is a text column and receives the entity's duration string unchanged.
        if (value.getDuration() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDuration());
        }
        final int _tmp_6 = value.isExtended() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        // `refContactId` takes getContactId. Every read method filters on this column, so it
        // decides which contact's lists a row appears in.
        stmt.bindLong(19, value.getContactId());
        stmt.bindLong(20, value.getGroupMemberId());
        final int _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8 = value.isStarred() ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        // `isRemoved` is written from isDeleted, and the next column, `canBeReplyMessage`, from
        // isReplyable.
        final int _tmp_9 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        final int _tmp_11 = value.isReply() ? 1 : 0;
        stmt.bindLong(25, _tmp_11);
        // fromId is stored as a plain long with no conversion.
        stmt.bindLong(26, value.getFromId());
        // The reply fields are renamed in the same way as the main message: replyText goes to
        // `replyData`, replyDuration to `replyMediaLength`, replyMediaPath to `replyImageUrl` and
        // replyCaption to `replyVideoUri`.
        if (value.getReplyText() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getReplyCaption());
        }
        final Integer _tmp_12 = CallTypeConverter.mediaTypeToInt(value.getReplyMessageType());
        if (_tmp_12 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_12);
        }
        final Integer _tmp_13 = CallTypeConverter.directionToInt(value.getReplyDirection());
        if (_tmp_13 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_13);
        }
        // The last placeholder, 33, must stay the last column of the list above.
        final int _tmp_14 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(33, _tmp_14);
      }
    };
    this.__deletionAdapterOfAdvancedAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches by key only. If no row has that key, the statement changes nothing and raises no
        // error.
        return "DELETE FROM `advanced_auto_conversation` WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // The key is the only value bound; the other fields of the entity are not read.
        stmt.bindLong(1, value.getAutoConversationId());
      }
    };
    // Uses the same 33 bindings as the insert adapter and adds a 34th for the WHERE key.
    this.__updateAdapterOfAdvancedAutoConversationEntity = new EntityDeletionOrUpdateAdapter<AdvancedAutoConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values break a uniqueness constraint, SQLite deletes
        // the other, conflicting row and then applies the update instead of failing. If no row has
        // the key, nothing changes.
        return "UPDATE OR REPLACE `advanced_auto_conversation` SET `autoConversationId` = ?,`typingDuration` = ?,`messageDelay` = ?,`triggerWords` = ?,`triggerDate` = ?,`triggerTime` = ?,`canNotify` = ?,`triggerType` = ?,`conversationId` = ?,`data` = ?,`imageUrl` = ?,`videoUri` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`canBeReplyMessage` = ?,`isReplyMessage` = ?,`fromId` = ?,`replyData` = ?,`replyMediaLength` = ?,`replyImageUrl` = ?,`replyVideoUri` = ?,`replyType` = ?,`replyMessageDirection` = ?,`isStatusReply` = ? WHERE `autoConversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdvancedAutoConversationEntity value) {
        // Position 1 writes the key back into autoConversationId. Position 34 selects the row by
        // the same value, so the key itself stays unchanged.
        stmt.bindLong(1, value.getAutoConversationId());
        stmt.bindLong(2, value.getTypingDuration());
        stmt.bindLong(3, value.getMessageDelay());
        if (value.getTriggerText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTriggerText());
        }
        stmt.bindLong(5, value.getTriggerDate());
        stmt.bindLong(6, value.getTriggerTime());
        final int _tmp = value.isNotify() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final Integer _tmp_1 = CallTypeConverter.triggerTypeToInt(value.getTriggerType());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        stmt.bindLong(9, value.getConversationId());
        if (value.getText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getText());
        }
        if (value.getMediaPath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMediaPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCaption());
        }
        final Integer _tmp_2 = CallTypeConverter.mediaTypeToInt(value.getMessageType());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        final Integer _tmp_3 = CallTypeConverter.directionToInt(value.getDirection());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        final Integer _tmp_4 = CallTypeConverter.statusToInt(value.getStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_4);
        }
        final Long _tmp_5 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_5);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDuration());
        }
        final int _tmp_6 = value.isExtended() ? 1 : 0;
        stmt.bindLong(18, _tmp_6);
        stmt.bindLong(19, value.getContactId());
        stmt.bindLong(20, value.getGroupMemberId());
        final int _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(21, _tmp_7);
        final int _tmp_8 = value.isStarred() ? 1 : 0;
        stmt.bindLong(22, _tmp_8);
        final int _tmp_9 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_9);
        final int _tmp_10 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(24, _tmp_10);
        final int _tmp_11 = value.isReply() ? 1 : 0;
        stmt.bindLong(25, _tmp_11);
        stmt.bindLong(26, value.getFromId());
        if (value.getReplyText() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getReplyCaption());
        }
        final Integer _tmp_12 = CallTypeConverter.mediaTypeToInt(value.getReplyMessageType());
        if (_tmp_12 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindLong(31, _tmp_12);
        }
        final Integer _tmp_13 = CallTypeConverter.directionToInt(value.getReplyDirection());
        if (_tmp_13 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindLong(32, _tmp_13);
        }
        final int _tmp_14 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(33, _tmp_14);
        // Binds the WHERE key. It must equal position 1, and both come from getAutoConversationId.
        stmt.bindLong(34, value.getAutoConversationId());
      }
    };
    // These two statements are created but not kept or used by any method.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE groupMemberId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE advanced_auto_conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
    // Statement used by deleteById; its single placeholder is the key.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM advanced_auto_conversation WHERE autoConversationId = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one row and returns its row id. If insertAndReturnId throws, setTransactionSuccessful
   * is skipped, and endTransaction in finally rolls the write back. When OR IGNORE skips the row
   * there is no exception; Android's SQLite then reports -1 as the id.
   */
  @Override
  public long insert(final AdvancedAutoConversationEntity item) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAdvancedAutoConversationEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each listed entity by its key in one transaction, so either all deletes apply or, if
   * one throws, none do. An empty list runs no delete and commits an empty transaction. An entity
   * whose key matches no row deletes nothing and raises no error.
   */
  @Override
  public void deleteAll(final List<AdvancedAutoConversationEntity> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per item, reusing one compiled statement.
      __deletionAdapterOfAdvancedAutoConversationEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the single row whose key equals item's autoConversationId; the other fields of item
   * are not read.
   */
  @Override
  public void delete(final AdvancedAutoConversationEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAdvancedAutoConversationEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites all columns of the row with item's key. The count of changed rows returned by
   * handle is dropped, so the caller is not told when no row matched.
   */
  @Override
  public void update(final AdvancedAutoConversationEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAdvancedAutoConversationEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with the given key without needing an entity.
   */
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken and bound before the transaction starts. release in finally returns
    // it even when the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // An id that matches nothing deletes zero rows without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Returns a LiveData list of one contact's rows that have one trigger type, highest key first.
   * Room runs the query once the LiveData becomes active. After that it runs again each time
   * advanced_auto_conversation changes, using the arguments bound here.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> getByContactAndType(final long contactId,
      final TriggerType type) {
    // Sorts by key, highest first: rows with keys 3, 8 and 5 come back as 8, 5, 3.
    final String _sql = "SELECT * FROM advanced_auto_conversation aac WHERE refContactId = ? AND triggerType = ? ORDER BY autoConversationId DESC";
    // Takes a query object with room for 2 arguments from Room's shared pool. It stays bound for
    // the life of the LiveData and goes back to the pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 2;
    // The type is converted exactly as the adapters convert it on write, so the stored integer and
    // the searched integer agree. If the converter returns null, the bound NULL makes `triggerType
    // = ?` unknown for every row, and the list comes back empty.
    final Integer _tmp = CallTypeConverter.triggerTypeToInt(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // The table array tells the invalidation tracker which tables to watch; a write to
    // advanced_auto_conversation marks the LiveData stale and runs call again. false means the
    // Callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"advanced_auto_conversation"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        // false asks for the cursor as it is, without copying it into memory; the rows are read
        // only once here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so the column order of SELECT * does not
          // matter. A missing column throws IllegalArgumentException instead of reading the wrong
          // one.
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerText = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "canNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfCanBeReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyData = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          // Sized to the row count so the list never has to grow; an empty result gives an empty
          // list, never null.
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            // A fresh entity per row is filled through setters, and each of the 33 columns is set,
            // so no value from the entity's constructor is left over.
            _item = new AdvancedAutoConversationEntity();
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _item.setAutoConversationId(_tmpAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            _item.setTypingDuration(_tmpTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            _item.setMessageDelay(_tmpMessageDelay);
            final String _tmpTriggerText;
            // Text columns are checked for NULL first so that a NULL stays null in the entity.
            if (_cursor.isNull(_cursorIndexOfTriggerText)) {
              _tmpTriggerText = null;
            } else {
              _tmpTriggerText = _cursor.getString(_cursorIndexOfTriggerText);
            }
            _item.setTriggerText(_tmpTriggerText);
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            _item.setTriggerDate(_tmpTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            _item.setTriggerTime(_tmpTriggerTime);
            final boolean _tmpNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNotify);
            // Any nonzero integer reads as true: a stored 2 or -1 gives true, just like 1.
            _tmpNotify = _tmp_1 != 0;
            _item.setNotify(_tmpNotify);
            final Integer _tmp_2;
            // For enum columns, the NULL check keeps the Integer null, and the converter decides
            // what a null becomes.
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final TriggerType _tmpTriggerType;
            _tmpTriggerType = CallTypeConverter.intToTriggerType(_tmp_2);
            _item.setTriggerType(_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            // conversationId goes in through setConversationRef, the counterpart of the
            // getConversationId used on write.
            _item.setConversationRef(_tmpConversationId);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            // `data`, `imageUrl` and `videoUri` go back into text, mediaPath and caption,
            // mirroring the bind methods.
            _item.setText(_tmpData);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setMediaPath(_tmpImageUrl);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setCaption(_tmpVideoUri);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setMessageType(CallTypeConverter.intToMediaType(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(CallTypeConverter.intToDirection(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setStatus(CallTypeConverter.intToStatus(_tmp_5));
            final Long _tmp_6;
            // `time` is read as a Long, or as null when it is NULL, and TimeConverters turns it
            // back into the entity's timestamp.
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTimestamp(TimeConverters.timestampToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfExtended);
            _tmpExtended = _tmp_7 != 0;
            _item.setExtended(_tmpExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDownloaded);
            _tmpDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpDownloaded);
            final boolean _tmpStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp_9 != 0;
            _item.setStarred(_tmpStarred);
            final boolean _tmpRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_10 != 0;
            // `isRemoved` becomes the entity's deleted flag, and `canBeReplyMessage` below becomes
            // its replyable flag.
            _item.setDeleted(_tmpRemoved);
            final boolean _tmpCanBeReplyMessage;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
            _tmpCanBeReplyMessage = _tmp_11 != 0;
            _item.setReplyable(_tmpCanBeReplyMessage);
            final boolean _tmpReplyMessage;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfReplyMessage);
            _tmpReplyMessage = _tmp_12 != 0;
            _item.setReply(_tmpReplyMessage);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            _item.setFromId(_tmpFromId);
            final String _tmpReplyData;
            if (_cursor.isNull(_cursorIndexOfReplyData)) {
              _tmpReplyData = null;
            } else {
              _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
            }
            // The reply columns return to their renamed properties: `replyData` to replyText,
            // `replyMediaLength` to replyDuration, `replyImageUrl` to replyMediaPath and
            // `replyVideoUri` to replyCaption.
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
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfReplyType)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfReplyType);
            }
            _item.setReplyMessageType(CallTypeConverter.intToMediaType(_tmp_13));
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
            }
            _item.setReplyDirection(CallTypeConverter.intToDirection(_tmp_14));
            final boolean _tmpStatusReply;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatusReply);
            _tmpStatusReply = _tmp_15 != 0;
            _item.setStatusReply(_tmpStatusReply);
            _result.add(_item);
          }
          // Rows appear in the order that the ORDER BY gave them.
          return _result;
        } finally {
          // Closes the cursor even when a conversion throws; the bound query stays alive for the
          // next run.
          _cursor.close();
        }
      }

      // finalize runs when the garbage collector reclaims this Callable, which happens only once
      // nothing holds the LiveData that wraps it. Only then does the query go back to the pool.
      // Releasing it earlier would let another caller rebind it while this LiveData still runs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Like getByContactAndType, but keeps only rows that have at least one entry in
   * auto_trigger_words whose word matches trigger under LIKE.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> searchByTrigger(final long contactId,
      final String trigger, final TriggerType type) {
    // The EXISTS subquery ties words to rows through refAutoConversationId =
    // aac.autoConversationId. One matching word is enough, and a row with several matching words
    // still appears once. trigger is the LIKE pattern: % and _ in it act as wildcards, and without
    // them the word must match the whole pattern. SQLite's LIKE ignores case for ASCII letters by
    // default, so "hi" matches "Hi".
    final String _sql = "SELECT * FROM advanced_auto_conversation aac WHERE refContactId = ? AND triggerType = ? AND EXISTS (SELECT * FROM auto_trigger_words WHERE refAutoConversationId = aac.autoConversationId AND word LIKE (?)) ORDER BY autoConversationId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    // Arguments bind in placeholder order: 1 the contact, 2 the type, 3 the pattern.
    _argIndex = 2;
    final Integer _tmp = CallTypeConverter.triggerTypeToInt(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // A null trigger binds NULL. `word LIKE NULL` is never true, so the result is empty.
    if (trigger == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trigger);
    }
    // Watches both tables, because adding or removing a trigger word can change the EXISTS result;
    // such writes run the query again too.
    return __db.getInvalidationTracker().createLiveData(new String[]{"advanced_auto_conversation",
        "auto_trigger_words"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        // From here the cursor becomes entities through the same name lookups and conversions as
        // in getByContactAndType; only the selected rows differ.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerText = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "canNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfCanBeReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyData = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            _item = new AdvancedAutoConversationEntity();
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _item.setAutoConversationId(_tmpAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            _item.setTypingDuration(_tmpTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            _item.setMessageDelay(_tmpMessageDelay);
            final String _tmpTriggerText;
            if (_cursor.isNull(_cursorIndexOfTriggerText)) {
              _tmpTriggerText = null;
            } else {
              _tmpTriggerText = _cursor.getString(_cursorIndexOfTriggerText);
            }
            _item.setTriggerText(_tmpTriggerText);
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            _item.setTriggerDate(_tmpTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            _item.setTriggerTime(_tmpTriggerTime);
            final boolean _tmpNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNotify);
            _tmpNotify = _tmp_1 != 0;
            _item.setNotify(_tmpNotify);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final TriggerType _tmpTriggerType;
            _tmpTriggerType = CallTypeConverter.intToTriggerType(_tmp_2);
            _item.setTriggerType(_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _item.setConversationRef(_tmpConversationId);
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
            _item.setMediaPath(_tmpImageUrl);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setCaption(_tmpVideoUri);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setMessageType(CallTypeConverter.intToMediaType(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(CallTypeConverter.intToDirection(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setStatus(CallTypeConverter.intToStatus(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTimestamp(TimeConverters.timestampToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfExtended);
            _tmpExtended = _tmp_7 != 0;
            _item.setExtended(_tmpExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDownloaded);
            _tmpDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpDownloaded);
            final boolean _tmpStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp_9 != 0;
            _item.setStarred(_tmpStarred);
            final boolean _tmpRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_10 != 0;
            _item.setDeleted(_tmpRemoved);
            final boolean _tmpCanBeReplyMessage;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
            _tmpCanBeReplyMessage = _tmp_11 != 0;
            _item.setReplyable(_tmpCanBeReplyMessage);
            final boolean _tmpReplyMessage;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfReplyMessage);
            _tmpReplyMessage = _tmp_12 != 0;
            _item.setReply(_tmpReplyMessage);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            _item.setFromId(_tmpFromId);
            final String _tmpReplyData;
            if (_cursor.isNull(_cursorIndexOfReplyData)) {
              _tmpReplyData = null;
            } else {
              _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
            }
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
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfReplyType)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfReplyType);
            }
            _item.setReplyMessageType(CallTypeConverter.intToMediaType(_tmp_13));
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
            }
            _item.setReplyDirection(CallTypeConverter.intToDirection(_tmp_14));
            final boolean _tmpStatusReply;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatusReply);
            _tmpStatusReply = _tmp_15 != 0;
            _item.setStatusReply(_tmpStatusReply);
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
   * Returns one contact's rows of one trigger type whose triggerTime is at or after afterTime,
   * latest triggerTime first.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationEntity>> getByContactAndTypeAfter(
      final long contactId, final long afterTime, final TriggerType type) {
    // The bound is inclusive. With afterTime 1000, rows at 1000 and 1500 are kept, a row at 999 is
    // dropped, and the result comes back as 1500, 1000.
    final String _sql = "SELECT * FROM advanced_auto_conversation WHERE refContactId = ? AND triggerType = ? AND triggerTime >= ? ORDER BY triggerTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 2;
    final Integer _tmp = CallTypeConverter.triggerTypeToInt(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    // afterTime is the third placeholder and is bound as a plain long, with no conversion.
    _statement.bindLong(_argIndex, afterTime);
    // The list is refreshed only by writes to this table. afterTime stays fixed at the value given
    // here for the life of the LiveData, so a caller that needs a newer bound must call again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"advanced_auto_conversation"}, false, new Callable<List<AdvancedAutoConversationEntity>>() {
      @Override
      public List<AdvancedAutoConversationEntity> call() throws Exception {
        // The rows are read with the same column mapping as the other two entity queries.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerText = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "canNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfCanBeReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyData = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          final List<AdvancedAutoConversationEntity> _result = new ArrayList<AdvancedAutoConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdvancedAutoConversationEntity _item;
            _item = new AdvancedAutoConversationEntity();
            final long _tmpAutoConversationId;
            _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
            _item.setAutoConversationId(_tmpAutoConversationId);
            final long _tmpTypingDuration;
            _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
            _item.setTypingDuration(_tmpTypingDuration);
            final long _tmpMessageDelay;
            _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
            _item.setMessageDelay(_tmpMessageDelay);
            final String _tmpTriggerText;
            if (_cursor.isNull(_cursorIndexOfTriggerText)) {
              _tmpTriggerText = null;
            } else {
              _tmpTriggerText = _cursor.getString(_cursorIndexOfTriggerText);
            }
            _item.setTriggerText(_tmpTriggerText);
            final long _tmpTriggerDate;
            _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
            _item.setTriggerDate(_tmpTriggerDate);
            final long _tmpTriggerTime;
            _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
            _item.setTriggerTime(_tmpTriggerTime);
            final boolean _tmpNotify;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNotify);
            _tmpNotify = _tmp_1 != 0;
            _item.setNotify(_tmpNotify);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTriggerType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfTriggerType);
            }
            final TriggerType _tmpTriggerType;
            _tmpTriggerType = CallTypeConverter.intToTriggerType(_tmp_2);
            _item.setTriggerType(_tmpTriggerType);
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            _item.setConversationRef(_tmpConversationId);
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
            _item.setMediaPath(_tmpImageUrl);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item.setCaption(_tmpVideoUri);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setMessageType(CallTypeConverter.intToMediaType(_tmp_3));
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(CallTypeConverter.intToDirection(_tmp_4));
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setStatus(CallTypeConverter.intToStatus(_tmp_5));
            final Long _tmp_6;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getLong(_cursorIndexOfTime);
            }
            _item.setTimestamp(TimeConverters.timestampToDate(_tmp_6));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpExtended;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfExtended);
            _tmpExtended = _tmp_7 != 0;
            _item.setExtended(_tmpExtended);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setContactId(_tmpRefContactId);
            final long _tmpGroupMemberId;
            _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
            _item.setGroupMemberId(_tmpGroupMemberId);
            final boolean _tmpDownloaded;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfDownloaded);
            _tmpDownloaded = _tmp_8 != 0;
            _item.setDownloaded(_tmpDownloaded);
            final boolean _tmpStarred;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp_9 != 0;
            _item.setStarred(_tmpStarred);
            final boolean _tmpRemoved;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_10 != 0;
            _item.setDeleted(_tmpRemoved);
            final boolean _tmpCanBeReplyMessage;
            final int _tmp_11;
            _tmp_11 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
            _tmpCanBeReplyMessage = _tmp_11 != 0;
            _item.setReplyable(_tmpCanBeReplyMessage);
            final boolean _tmpReplyMessage;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfReplyMessage);
            _tmpReplyMessage = _tmp_12 != 0;
            _item.setReply(_tmpReplyMessage);
            final long _tmpFromId;
            _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
            _item.setFromId(_tmpFromId);
            final String _tmpReplyData;
            if (_cursor.isNull(_cursorIndexOfReplyData)) {
              _tmpReplyData = null;
            } else {
              _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
            }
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
            final Integer _tmp_13;
            if (_cursor.isNull(_cursorIndexOfReplyType)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getInt(_cursorIndexOfReplyType);
            }
            _item.setReplyMessageType(CallTypeConverter.intToMediaType(_tmp_13));
            final Integer _tmp_14;
            if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
            }
            _item.setReplyDirection(CallTypeConverter.intToDirection(_tmp_14));
            final boolean _tmpStatusReply;
            final int _tmp_15;
            _tmp_15 = _cursor.getInt(_cursorIndexOfStatusReply);
            _tmpStatusReply = _tmp_15 != 0;
            _item.setStatusReply(_tmpStatusReply);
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
   * Returns every row of a contact, lowest key first, each wrapped in an
   * AdvancedAutoConversationItem together with its trigger words. One cursor is walked twice. The
   * first pass gathers the keys, the words for all keys are fetched in bulk, and the second pass
   * builds the items.
   */
  @Override
  public LiveData<List<AdvancedAutoConversationItem>> getConversationsByContact(
      final long contactId) {
    // There is no trigger-type filter here, unlike the other reads, and the ascending key order is
    // the reverse of getByContactAndType.
    final String _sql = "SELECT * FROM advanced_auto_conversation WHERE refContactId = ? ORDER BY autoConversationId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    // Also watches auto_trigger_words because each item carries its word list; adding or removing
    // a word reruns the whole load.
    return __db.getInvalidationTracker().createLiveData(new String[]{"auto_trigger_words",
        "advanced_auto_conversation"}, false, new Callable<List<AdvancedAutoConversationItem>>() {
      @Override
      public List<AdvancedAutoConversationItem> call() throws Exception {
        // true lets Room copy the cursor into memory when it can, because this cursor is walked
        // twice and the relation query runs between the two walks.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfAutoConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConversationId");
          final int _cursorIndexOfTypingDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "typingDuration");
          final int _cursorIndexOfMessageDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDelay");
          final int _cursorIndexOfTriggerText = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerWords");
          final int _cursorIndexOfTriggerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerDate");
          final int _cursorIndexOfTriggerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTime");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "canNotify");
          final int _cursorIndexOfTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerType");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDirection");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryStatus");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaLength");
          final int _cursorIndexOfExtended = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtended");
          final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
          final int _cursorIndexOfGroupMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupMemberId");
          final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "isRemoved");
          final int _cursorIndexOfCanBeReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "canBeReplyMessage");
          final int _cursorIndexOfReplyMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplyMessage");
          final int _cursorIndexOfFromId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromId");
          final int _cursorIndexOfReplyData = CursorUtil.getColumnIndexOrThrow(_cursor, "replyData");
          final int _cursorIndexOfReplyMediaLength = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMediaLength");
          final int _cursorIndexOfReplyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyImageUrl");
          final int _cursorIndexOfReplyVideoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUri");
          final int _cursorIndexOfReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "replyType");
          final int _cursorIndexOfReplyMessageDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "replyMessageDirection");
          final int _cursorIndexOfStatusReply = CursorUtil.getColumnIndexOrThrow(_cursor, "isStatusReply");
          // Maps each row key to the list that will hold its trigger words. LongSparseArray keeps
          // its keys sorted and stores each key once, so rows with the same key share one list.
          final LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _collectionTriggerWords = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>();
          while (_cursor.moveToNext()) {
            // First pass: a NULL key gets no entry, and every other key gets an empty list. After
            // the fetch, a key without words therefore still maps to an empty list rather than to
            // null.
            if (!_cursor.isNull(_cursorIndexOfAutoConversationId)) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfAutoConversationId);
              ArrayList<AutoConversationTriggerWordEntity> _tmpRelation = _collectionTriggerWords.get(_tmpKey);
              if (_tmpRelation == null) {
                _tmpRelation = new ArrayList<AutoConversationTriggerWordEntity>();
                _collectionTriggerWords.put(_tmpKey, _tmpRelation);
              }
            }
          }
          // Moves back before the first row so that the second loop's moveToNext starts again at
          // row 0. Without this, the second loop would see no rows and the result would be empty.
          _cursor.moveToPosition(-1);
          // Fills the lists in place; the same ArrayList objects stay in the map and are read in
          // the second pass. Example: keys 7 and 9 give {7: [], 9: []}. A word row with
          // refAutoConversationId 9 is appended to the list of 9, and the item for 7 keeps its
          // empty list.
          __fetchRelationshipAutoTriggerWords(_collectionTriggerWords);
          final List<AdvancedAutoConversationItem> _result = new ArrayList<AdvancedAutoConversationItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AdvancedAutoConversationItem _item;
            final AdvancedAutoConversationEntity _tmpEntity;
            final boolean _isNull;
            // The entity stays null only when every one of the 33 columns is NULL in this row; if
            // even one column has a value, the full entity is built below.
            _isNull = _cursor.isNull(_cursorIndexOfAutoConversationId)
                && _cursor.isNull(_cursorIndexOfTypingDuration)
                && _cursor.isNull(_cursorIndexOfMessageDelay)
                && _cursor.isNull(_cursorIndexOfTriggerText)
                && _cursor.isNull(_cursorIndexOfTriggerDate)
                && _cursor.isNull(_cursorIndexOfTriggerTime)
                && _cursor.isNull(_cursorIndexOfNotify)
                && _cursor.isNull(_cursorIndexOfTriggerType)
                && _cursor.isNull(_cursorIndexOfConversationId)
                && _cursor.isNull(_cursorIndexOfData)
                && _cursor.isNull(_cursorIndexOfImageUrl)
                && _cursor.isNull(_cursorIndexOfVideoUri)
                && _cursor.isNull(_cursorIndexOfType)
                && _cursor.isNull(_cursorIndexOfMessageDirection)
                && _cursor.isNull(_cursorIndexOfDeliveryStatus)
                && _cursor.isNull(_cursorIndexOfTime)
                && _cursor.isNull(_cursorIndexOfMediaLength)
                && _cursor.isNull(_cursorIndexOfExtended)
                && _cursor.isNull(_cursorIndexOfRefContactId)
                && _cursor.isNull(_cursorIndexOfGroupMemberId)
                && _cursor.isNull(_cursorIndexOfDownloaded)
                && _cursor.isNull(_cursorIndexOfStarred)
                && _cursor.isNull(_cursorIndexOfRemoved)
                && _cursor.isNull(_cursorIndexOfCanBeReplyMessage)
                && _cursor.isNull(_cursorIndexOfReplyMessage)
                && _cursor.isNull(_cursorIndexOfFromId)
                && _cursor.isNull(_cursorIndexOfReplyData)
                && _cursor.isNull(_cursorIndexOfReplyMediaLength)
                && _cursor.isNull(_cursorIndexOfReplyImageUrl)
                && _cursor.isNull(_cursorIndexOfReplyVideoUri)
                && _cursor.isNull(_cursorIndexOfReplyType)
                && _cursor.isNull(_cursorIndexOfReplyMessageDirection)
                && _cursor.isNull(_cursorIndexOfStatusReply);
            if (_isNull) {
              _tmpEntity = null;
            } else {
              // Uses the same column-to-property mapping as the LiveData entity queries above.
              _tmpEntity = new AdvancedAutoConversationEntity();
              final long _tmpAutoConversationId;
              _tmpAutoConversationId = _cursor.getLong(_cursorIndexOfAutoConversationId);
              _tmpEntity.setAutoConversationId(_tmpAutoConversationId);
              final long _tmpTypingDuration;
              _tmpTypingDuration = _cursor.getLong(_cursorIndexOfTypingDuration);
              _tmpEntity.setTypingDuration(_tmpTypingDuration);
              final long _tmpMessageDelay;
              _tmpMessageDelay = _cursor.getLong(_cursorIndexOfMessageDelay);
              _tmpEntity.setMessageDelay(_tmpMessageDelay);
              final String _tmpTriggerText;
              if (_cursor.isNull(_cursorIndexOfTriggerText)) {
                _tmpTriggerText = null;
              } else {
                _tmpTriggerText = _cursor.getString(_cursorIndexOfTriggerText);
              }
              _tmpEntity.setTriggerText(_tmpTriggerText);
              final long _tmpTriggerDate;
              _tmpTriggerDate = _cursor.getLong(_cursorIndexOfTriggerDate);
              _tmpEntity.setTriggerDate(_tmpTriggerDate);
              final long _tmpTriggerTime;
              _tmpTriggerTime = _cursor.getLong(_cursorIndexOfTriggerTime);
              _tmpEntity.setTriggerTime(_tmpTriggerTime);
              final boolean _tmpNotify;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfNotify);
              _tmpNotify = _tmp != 0;
              _tmpEntity.setNotify(_tmpNotify);
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfTriggerType)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfTriggerType);
              }
              final TriggerType _tmpTriggerType;
              _tmpTriggerType = CallTypeConverter.intToTriggerType(_tmp_1);
              _tmpEntity.setTriggerType(_tmpTriggerType);
              final long _tmpConversationId;
              _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
              _tmpEntity.setConversationRef(_tmpConversationId);
              final String _tmpData;
              if (_cursor.isNull(_cursorIndexOfData)) {
                _tmpData = null;
              } else {
                _tmpData = _cursor.getString(_cursorIndexOfData);
              }
              _tmpEntity.setText(_tmpData);
              final String _tmpImageUrl;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImageUrl = null;
              } else {
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _tmpEntity.setMediaPath(_tmpImageUrl);
              final String _tmpVideoUri;
              if (_cursor.isNull(_cursorIndexOfVideoUri)) {
                _tmpVideoUri = null;
              } else {
                _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
              }
              _tmpEntity.setCaption(_tmpVideoUri);
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfType)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfType);
              }
              _tmpEntity.setMessageType(CallTypeConverter.intToMediaType(_tmp_2));
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfMessageDirection);
              }
              _tmpEntity.setDirection(CallTypeConverter.intToDirection(_tmp_3));
              final Integer _tmp_4;
              if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              }
              _tmpEntity.setStatus(CallTypeConverter.intToStatus(_tmp_4));
              final Long _tmp_5;
              if (_cursor.isNull(_cursorIndexOfTime)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getLong(_cursorIndexOfTime);
              }
              _tmpEntity.setTimestamp(TimeConverters.timestampToDate(_tmp_5));
              final String _tmpMediaLength;
              if (_cursor.isNull(_cursorIndexOfMediaLength)) {
                _tmpMediaLength = null;
              } else {
                _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
              }
              _tmpEntity.setDuration(_tmpMediaLength);
              final boolean _tmpExtended;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfExtended);
              _tmpExtended = _tmp_6 != 0;
              _tmpEntity.setExtended(_tmpExtended);
              final long _tmpRefContactId;
              _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
              _tmpEntity.setContactId(_tmpRefContactId);
              final long _tmpGroupMemberId;
              _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
              _tmpEntity.setGroupMemberId(_tmpGroupMemberId);
              final boolean _tmpDownloaded;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfDownloaded);
              _tmpDownloaded = _tmp_7 != 0;
              _tmpEntity.setDownloaded(_tmpDownloaded);
              final boolean _tmpStarred;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfStarred);
              _tmpStarred = _tmp_8 != 0;
              _tmpEntity.setStarred(_tmpStarred);
              final boolean _tmpRemoved;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfRemoved);
              _tmpRemoved = _tmp_9 != 0;
              _tmpEntity.setDeleted(_tmpRemoved);
              final boolean _tmpCanBeReplyMessage;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
              _tmpCanBeReplyMessage = _tmp_10 != 0;
              _tmpEntity.setReplyable(_tmpCanBeReplyMessage);
              final boolean _tmpReplyMessage;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessage);
              _tmpReplyMessage = _tmp_11 != 0;
              _tmpEntity.setReply(_tmpReplyMessage);
              final long _tmpFromId;
              _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
              _tmpEntity.setFromId(_tmpFromId);
              final String _tmpReplyData;
              if (_cursor.isNull(_cursorIndexOfReplyData)) {
                _tmpReplyData = null;
              } else {
                _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
              }
              _tmpEntity.setReplyText(_tmpReplyData);
              final String _tmpReplyMediaLength;
              if (_cursor.isNull(_cursorIndexOfReplyMediaLength)) {
                _tmpReplyMediaLength = null;
              } else {
                _tmpReplyMediaLength = _cursor.getString(_cursorIndexOfReplyMediaLength);
              }
              _tmpEntity.setReplyDuration(_tmpReplyMediaLength);
              final String _tmpReplyImageUrl;
              if (_cursor.isNull(_cursorIndexOfReplyImageUrl)) {
                _tmpReplyImageUrl = null;
              } else {
                _tmpReplyImageUrl = _cursor.getString(_cursorIndexOfReplyImageUrl);
              }
              _tmpEntity.setReplyMediaPath(_tmpReplyImageUrl);
              final String _tmpReplyVideoUri;
              if (_cursor.isNull(_cursorIndexOfReplyVideoUri)) {
                _tmpReplyVideoUri = null;
              } else {
                _tmpReplyVideoUri = _cursor.getString(_cursorIndexOfReplyVideoUri);
              }
              _tmpEntity.setReplyCaption(_tmpReplyVideoUri);
              final Integer _tmp_12;
              if (_cursor.isNull(_cursorIndexOfReplyType)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getInt(_cursorIndexOfReplyType);
              }
              _tmpEntity.setReplyMessageType(CallTypeConverter.intToMediaType(_tmp_12));
              final Integer _tmp_13;
              if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
                _tmp_13 = null;
              } else {
                _tmp_13 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
              }
              _tmpEntity.setReplyDirection(CallTypeConverter.intToDirection(_tmp_13));
              final boolean _tmpStatusReply;
              final int _tmp_14;
              _tmp_14 = _cursor.getInt(_cursorIndexOfStatusReply);
              _tmpStatusReply = _tmp_14 != 0;
              _tmpEntity.setStatusReply(_tmpStatusReply);
            }
            final ArrayList<AutoConversationTriggerWordEntity> _tmpTriggerWordsCollection;
            // Looks the key up again in the map that the fetch filled; a NULL key gets no list.
            if (!_cursor.isNull(_cursorIndexOfAutoConversationId)) {
              final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfAutoConversationId);
              _tmpTriggerWordsCollection = _collectionTriggerWords.get(_tmpKey_1);
            } else {
              _tmpTriggerWordsCollection = null;
            }
            ArrayList<AutoConversationTriggerWordEntity> _tmpTriggerWordsCollection_1 = _tmpTriggerWordsCollection;
            // Falls back to a new empty list, so an item never carries a null word list, whether
            // its key was NULL or absent from the map.
            if (_tmpTriggerWordsCollection_1 == null) {
              _tmpTriggerWordsCollection_1 = new ArrayList<AutoConversationTriggerWordEntity>();
            }
            // Each item pairs the entity, which may be null, with its words; the items keep the
            // cursor's ascending key order.
            _item = new AdvancedAutoConversationItem();
            _item.setEntity(_tmpEntity);
            _item.setTriggerWords(_tmpTriggerWordsCollection_1);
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
   * Loads the trigger words for every key of _map and appends each word to the list stored under
   * its refAutoConversationId. It writes into lists that the map already holds and returns
   * nothing, so the caller must create a list for every key beforehand.
   */
  private void __fetchRelationshipAutoTriggerWords(
      final LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _map) {
    // No keys means no query: the IN list would be empty, and there is nothing to fill.
    if (_map.isEmpty()) {
      return;
    }
    // Too many keys for one statement: query in chunks of at most MAX_BIND_PARAMETER_CNT keys.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunk map sized for one batch. It shares its value lists with _map, so words fetched for a
      // chunk land in the caller's lists.
      LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Keys are copied one by one, in _map's ascending key order, together with their lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched by a recursive call, which takes the direct path below because
        // its size equals the limit rather than exceeding it; then a new chunk starts. With Room's
        // limit of 999, 2000 keys are fetched as chunks of 999, 999 and 2.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAutoTriggerWords(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<AutoConversationTriggerWordEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial chunk. When the key count is an exact multiple of the limit,
      // _tmpIndex is 0 here, and no empty query runs.
      if(_tmpIndex > 0) {
        __fetchRelationshipAutoTriggerWords(_tmpInnerMap);
      }
      // The chunks have already done all the work, so the direct path below must not run on the
      // full map.
      return;
    }
    // Builds the IN clause with one placeholder per key; for 3 keys it becomes IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `triggerWordId`,`refAutoConversationId`,`word`,`wordType` FROM `auto_trigger_words` WHERE `refAutoConversationId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders; no other arguments are bound.
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
    int _argIndex = 1;
    // Keys are bound in map order starting at argument 1. The order does not change the result,
    // because IN only tests membership.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // A plain cursor, read once from start to end.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Looks up the key column by name. A result of -1 would mean the column is absent, and then
      // no words are added.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "refAutoConversationId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // The other positions are fixed because the SELECT names its four columns in this order.
      final int _cursorIndexOfTriggerWordId = 0;
      final int _cursorIndexOfRefAutoConversationId = 1;
      final int _cursorIndexOfWord = 2;
      final int _cursorIndexOfType = 3;
      while(_cursor.moveToNext()) {
        // Word rows with a NULL reference belong to no key and are skipped.
        if (_cursor.isNull(_itemKeyIndex)) {
          continue;
        }
        // Finds the list for this word's key; a word whose key has no list in _map is not added.
        final ArrayList<AutoConversationTriggerWordEntity> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
        if (_tmpRelation != null) {
          final AutoConversationTriggerWordEntity _item_1;
          final long _tmpTriggerWordId;
          _tmpTriggerWordId = _cursor.getLong(_cursorIndexOfTriggerWordId);
          final long _tmpRefAutoConversationId;
          _tmpRefAutoConversationId = _cursor.getLong(_cursorIndexOfRefAutoConversationId);
          final String _tmpWord;
          if (_cursor.isNull(_cursorIndexOfWord)) {
            _tmpWord = null;
          } else {
            _tmpWord = _cursor.getString(_cursorIndexOfWord);
          }
          final WordType _tmpType;
          final Integer _tmp;
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfType);
          }
          // wordType goes through CallTypeConverter like the other enum columns, and the converter
          // decides what a NULL becomes.
          _tmpType = CallTypeConverter.intToWordType(_tmp);
          // Words are appended in the order that the cursor returns them. The query has no ORDER
          // BY, so SQLite chooses that order.
          _item_1 = new AutoConversationTriggerWordEntity(_tmpTriggerWordId,_tmpRefAutoConversationId,_tmpWord,_tmpType);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns no converter classes. CallTypeConverter and TimeConverters are reached here only
   * through static methods, so Room has no converter instances to supply to this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
