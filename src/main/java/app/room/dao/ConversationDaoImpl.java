/*
 * Stores and loads chat messages in the conversation table of a Room database, turning
 * ConversationEntity objects into rows and rows back into entities. Writes go through three entity
 * adapters and two reusable delete statements, all built once in the constructor. Each write runs
 * in its own transaction, which is committed only when no exception escapes. Reads bind their
 * parameters into a pooled RoomSQLiteQuery, look up column indexes by name once, and then copy
 * each cursor row field by field, with CallTypeConverter and TimeConverters turning stored
 * integers and longs back into objects. The live query reruns one bound statement whenever the
 * conversation table changes.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

/**
 * Every field is final and set in the constructor. The only per-call state is in pooled
 * statements, which each method acquires and releases within its own body.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDaoImpl implements ConversationDao {
  // The database every adapter and statement is tied to. Each public method checks its calling
  // context here and opens its transaction here.
  private final RoomDatabase database;

  // Binds all 25 columns of an INSERT OR IGNORE. It is shared by insert and insertAll, so both
  // skip conflicting rows in the same way.
  private final EntityInsertionAdapter<ConversationEntity> insertAdapter;

  // Deletes by conversationId only, so every other field of the entities passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<ConversationEntity> deleteAdapter;

  // Rewrites all 25 columns of the row whose conversationId equals the entity's id. It is used by
  // update and updateAll.
  private final EntityDeletionOrUpdateAdapter<ConversationEntity> updateAdapter;

  // Reusable statement behind deleteByGroupMemberId. Each acquire must be paired with a release so
  // the compiled statement can be handed out again.
  private final SharedSQLiteStatement deleteByGroupMemberStatement;

  // Reusable statement behind deleteByContactId, acquired and released in the same pattern.
  private final SharedSQLiteStatement deleteByRefContactStatement;

  // Only wires the adapters and statements to the database. Their SQL is returned from
  // createQuery, which the base classes call when a statement is first acquired, so building the
  // DAO runs no SQL.
  public ConversationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // The column list in createQuery and the bind indexes below are coupled by position. Adding or
    // moving a column means changing both, or values land in the wrong columns.
    this.insertAdapter = new EntityInsertionAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a message id of 0, which lets the table assign the
        // id when conversationId is its integer primary key. OR IGNORE skips a row that breaks a
        // key or unique constraint instead of throwing, so insertAll goes on with the remaining
        // rows.
        return "INSERT OR IGNORE INTO `conversation` (`conversationId`,`data`,`imageUrl`,`videoUri`,`type`,`messageDirection`,`deliveryStatus`,`time`,`mediaLength`,`isExtended`,`refContactId`,`groupMemberId`,`isDownloaded`,`isStarred`,`isRemoved`,`canBeReplyMessage`,`isReplyMessage`,`fromId`,`replyData`,`replyMediaLength`,`replyImageUrl`,`replyVideoUri`,`replyType`,`replyMessageDirection`,`isStatusReply`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        // Bound as a plain long. Turning a 0 into NULL is done by nullif in the SQL, not here.
        stmt.bindLong(1, value.getMessageId());
        // Nullable strings are bound as SQL NULL, because bindString rejects null. The same
        // pattern repeats for every text column.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        // The entity's mediaPath goes into the imageUrl column, and the read paths copy imageUrl
        // back through setMediaPath.
        if (value.getMediaPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaPath());
        }
        // The entity's caption goes into the videoUri column, and the reads return it through
        // setCaption.
        if (value.getCaption() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCaption());
        }
        // The message type is stored as the Integer that CallTypeConverter returns. A null from
        // the converter is stored as NULL, and reads pass NULL back to toMessageType.
        final Integer _tmp = CallTypeConverter.fromMessageType(value.getMessageType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Direction is stored the same way, as the converter's integer code or NULL.
        final Integer _tmp_1 = CallTypeConverter.fromMessageDirection(value.getDirection());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        // Delivery status goes through the third converter pair, fromDeliveryStatus on write and
        // toDeliveryStatus on read.
        final Integer _tmp_2 = CallTypeConverter.fromDeliveryStatus(value.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // The timestamp is stored as the Long from TimeConverters.dateToTimestamp. A null result
        // is stored as NULL, and the reads hand NULL to fromTimestamp.
        final Long _tmp_3 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        // The duration string is stored in the mediaLength column.
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDuration());
        }
        // Booleans are written as 1 or 0. The reads treat any nonzero integer as true, so a stored
        // 2 would also load as true.
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        // contactId and groupMemberId are bound with no null check, so these getters must always
        // return a value.
        stmt.bindLong(11, value.getContactId());
        stmt.bindLong(12, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        // isDeleted is stored in the isRemoved column, and reads restore it through setDeleted.
        final int _tmp_7 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        // isReplyable maps to canBeReplyMessage, and isReply maps to isReplyMessage.
        final int _tmp_8 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(16, _tmp_8);
        final int _tmp_9 = value.isReply() ? 1 : 0;
        stmt.bindLong(17, _tmp_9);
        // fromId is bound with no null check, like the other id columns.
        stmt.bindLong(18, value.getFromId());
        // Parameters 19 to 24 hold the quoted message: replyText goes to replyData, replyDuration
        // to replyMediaLength, replyMediaPath to replyImageUrl and replyCaption to replyVideoUri.
        if (value.getReplyText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReplyCaption());
        }
        // The reply type and reply direction use the same converters as the main type and
        // direction, so both pairs share one integer coding.
        final Integer _tmp_10 = CallTypeConverter.fromMessageType(value.getReplyMessageType());
        if (_tmp_10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_10);
        }
        final Integer _tmp_11 = CallTypeConverter.fromMessageDirection(value.getReplyDirection());
        if (_tmp_11 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_11);
        }
        // Parameter 25 is the last one. The INSERT has exactly 25 placeholders, so a 26th bind
        // would fail.
        final int _tmp_12 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(25, _tmp_12);
      }
    };
    // The adapter deletes one row per entity. Only the key is read from each entity.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // An entity whose id has no row changes nothing and raises no error.
        return "DELETE FROM `conversation` WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        stmt.bindLong(1, value.getMessageId());
      }
    };
    // The adapter binds the same 25 values as the insert, plus the key again for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR REPLACE, if the new values clash with a unique constraint held by another
        // row, SQLite deletes that other row and the update goes ahead. The SET and the WHERE both
        // take the key from getMessageId, so the key is written back unchanged.
        return "UPDATE OR REPLACE `conversation` SET `conversationId` = ?,`data` = ?,`imageUrl` = ?,`videoUri` = ?,`type` = ?,`messageDirection` = ?,`deliveryStatus` = ?,`time` = ?,`mediaLength` = ?,`isExtended` = ?,`refContactId` = ?,`groupMemberId` = ?,`isDownloaded` = ?,`isStarred` = ?,`isRemoved` = ?,`canBeReplyMessage` = ?,`isReplyMessage` = ?,`fromId` = ?,`replyData` = ?,`replyMediaLength` = ?,`replyImageUrl` = ?,`replyVideoUri` = ?,`replyType` = ?,`replyMessageDirection` = ?,`isStatusReply` = ? WHERE `conversationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConversationEntity value) {
        // Parameter 1 sets conversationId to the value parameter 26 matches on, so the key never
        // changes through this path.
        stmt.bindLong(1, value.getMessageId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getMediaPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaPath());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCaption());
        }
        // The converted type code is bound exactly as in the insert, so a row written by insert
        // and rewritten here stores identical codes.
        final Integer _tmp = CallTypeConverter.fromMessageType(value.getMessageType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1 = CallTypeConverter.fromMessageDirection(value.getDirection());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        final Integer _tmp_2 = CallTypeConverter.fromDeliveryStatus(value.getStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        // A null timestamp clears the stored time to NULL on update. It does not leave the old
        // value in place.
        final Long _tmp_3 = TimeConverters.dateToTimestamp(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        if (value.getDuration() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDuration());
        }
        // The flags are rewritten on every update, so an entity loaded, changed and saved must
        // carry the current value of every flag.
        final int _tmp_4 = value.isExtended() ? 1 : 0;
        stmt.bindLong(10, _tmp_4);
        stmt.bindLong(11, value.getContactId());
        stmt.bindLong(12, value.getGroupMemberId());
        final int _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(13, _tmp_5);
        final int _tmp_6 = value.isStarred() ? 1 : 0;
        stmt.bindLong(14, _tmp_6);
        final int _tmp_7 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        final int _tmp_8 = value.isReplyable() ? 1 : 0;
        stmt.bindLong(16, _tmp_8);
        final int _tmp_9 = value.isReply() ? 1 : 0;
        stmt.bindLong(17, _tmp_9);
        // fromId is overwritten with the entity's value even when the caller only meant to change
        // another field.
        stmt.bindLong(18, value.getFromId());
        if (value.getReplyText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReplyText());
        }
        if (value.getReplyDuration() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReplyDuration());
        }
        if (value.getReplyMediaPath() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getReplyMediaPath());
        }
        if (value.getReplyCaption() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getReplyCaption());
        }
        // Reply columns are overwritten too, so an entity whose reply fields are null clears the
        // stored reply data.
        final Integer _tmp_10 = CallTypeConverter.fromMessageType(value.getReplyMessageType());
        if (_tmp_10 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, _tmp_10);
        }
        final Integer _tmp_11 = CallTypeConverter.fromMessageDirection(value.getReplyDirection());
        if (_tmp_11 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_11);
        }
        final int _tmp_12 = value.isStatusReply() ? 1 : 0;
        stmt.bindLong(25, _tmp_12);
        // The WHERE key is the 26th parameter and must match the ? that follows WHERE in the
        // UPDATE text.
        stmt.bindLong(26, value.getMessageId());
      }
    };
    // Statement for deleting every message of one group member in a single DELETE.
    this.deleteByGroupMemberStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unqualified groupMemberId here refers to the conversation table's own column.
        final String _query = "DELETE FROM conversation WHERE groupMemberId = ?";
        return _query;
      }
    };
    // Created but never stored or used
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM conversation WHERE conversation.groupMemberId IN (SELECT group_member.groupMemberId FROM group_member WHERE group_member.memberFromContactId = ?)";
        return _query;
      }
    };
    // Statement for deleting a contact's messages while keeping one stored type code.
    this.deleteByRefContactStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose type equals 7 are kept. Rows with a NULL type are kept too, because NULL != 7
        // is not true in SQL.
        final String _query = "DELETE FROM conversation WHERE refContactId = ? AND type != 7";
        return _query;
      }
    };
  }

  // Returns an empty list because the converters used in this class are called as static methods,
  // so the database needs no converter instances.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts the whole list in one transaction. If any row throws, nothing is committed. Rows
  // skipped by OR IGNORE do not throw, so the other rows still go in.
  @Override
  public void insertAll(final List<ConversationEntity> conversations) {
    // Guards against running this blocking call inside a suspending Room transaction. The same
    // check opens every method.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs the shared insert statement once for each element of the list.
      insertAdapter.insert(conversations);
      // Only marks success. endTransaction in the finally block commits if this line was reached
      // and rolls back otherwise.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Loads the messages of one contact whose ids are in the given list. The SQL has no ORDER BY, so
  // rows come back in whatever order SQLite returns them.
  @Override
  public List<ConversationEntity> getByIds(long contactId, List<Long> ids) {
    // The IN list needs one placeholder per id, so the SQL text is rebuilt on every call rather
    // than kept as a constant.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM conversation WHERE refContactId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND conversationId IN (");
    final int _inputSize = ids.size();
    // For ids [5, 9] this gives "... IN (?,?)". An empty list gives "IN ()", which SQLite
    // evaluates as false, so the method returns an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count is one for the contact plus one per id. For [5, 9], three arguments are bound.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The contact id takes slot 1, so the ids start at slot 2. For [5, 9], 5 goes in slot 2 and 9
    // in slot 3.
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 2;
    for (Long _item : ids) {
      // A null id is bound as NULL. It can never match in an IN list, so it selects nothing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.assertNotSuspendingTransaction();
    // false tells DBUtil.query to return the cursor as it is instead of copying it first, and null
    // means no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. A missing column throws at
      // this point, not in the middle of the copy.
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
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
      final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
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
      // Sized to the row count so the list does not grow while rows are copied.
      final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
      // Each iteration builds a new entity, so the entities in the result are independent objects.
      while (_cursor.moveToNext()) {
        final ConversationEntity _item_1;
        _item_1 = new ConversationEntity();
        final long _tmpConversationId;
        // Non-null numeric columns are read with no isNull check, because the insert always binds
        // them.
        _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
        _item_1.setMessageId(_tmpConversationId);
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        _item_1.setText(_tmpData);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item_1.setMediaPath(_tmpImageUrl);
        final String _tmpVideoUri;
        if (_cursor.isNull(_cursorIndexOfVideoUri)) {
          _tmpVideoUri = null;
        } else {
          _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
        }
        // The videoUri column is copied into the caption field, mirroring the write mapping.
        _item_1.setCaption(_tmpVideoUri);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        // A NULL type becomes a null argument to toMessageType, and the converter decides what
        // that yields.
        _item_1.setMessageType(CallTypeConverter.toMessageType(_tmp));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMessageDirection);
        }
        _item_1.setDirection(CallTypeConverter.toMessageDirection(_tmp_1));
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
        }
        _item_1.setStatus(CallTypeConverter.toDeliveryStatus(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTime);
        }
        // The stored epoch value goes back through TimeConverters, the reverse of dateToTimestamp
        // on write.
        _item_1.setTimestamp(TimeConverters.fromTimestamp(_tmp_3));
        final String _tmpMediaLength;
        if (_cursor.isNull(_cursorIndexOfMediaLength)) {
          _tmpMediaLength = null;
        } else {
          _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
        }
        _item_1.setDuration(_tmpMediaLength);
        final boolean _tmpIsExtended;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtended);
        // A stored 0 reads as false and any other integer as true.
        _tmpIsExtended = _tmp_4 != 0;
        _item_1.setExtended(_tmpIsExtended);
        final long _tmpRefContactId;
        // refContactId is copied back through setContactId, so the entity's contactId always
        // matches the column the queries filter on.
        _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
        _item_1.setContactId(_tmpRefContactId);
        final long _tmpGroupMemberId;
        _tmpGroupMemberId = _cursor.getLong(_cursorIndexOfGroupMemberId);
        _item_1.setGroupMemberId(_tmpGroupMemberId);
        final boolean _tmpIsDownloaded;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _tmpIsDownloaded = _tmp_5 != 0;
        _item_1.setDownloaded(_tmpIsDownloaded);
        final boolean _tmpIsStarred;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsStarred);
        _tmpIsStarred = _tmp_6 != 0;
        _item_1.setStarred(_tmpIsStarred);
        final boolean _tmpIsRemoved;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_7 != 0;
        // The isRemoved column is restored through setDeleted, matching the isDeleted getter used
        // on write.
        _item_1.setDeleted(_tmpIsRemoved);
        final boolean _tmpCanBeReplyMessage;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfCanBeReplyMessage);
        _tmpCanBeReplyMessage = _tmp_8 != 0;
        _item_1.setReplyable(_tmpCanBeReplyMessage);
        final boolean _tmpIsReplyMessage;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfIsReplyMessage);
        _tmpIsReplyMessage = _tmp_9 != 0;
        _item_1.setReply(_tmpIsReplyMessage);
        final long _tmpFromId;
        _tmpFromId = _cursor.getLong(_cursorIndexOfFromId);
        _item_1.setFromId(_tmpFromId);
        final String _tmpReplyData;
        if (_cursor.isNull(_cursorIndexOfReplyData)) {
          _tmpReplyData = null;
        } else {
          _tmpReplyData = _cursor.getString(_cursorIndexOfReplyData);
        }
        // The reply columns are read back with the same name-to-field pairs as the write:
        // replyData to replyText, replyMediaLength to replyDuration, and so on.
        _item_1.setReplyText(_tmpReplyData);
        final String _tmpReplyMediaLength;
        if (_cursor.isNull(_cursorIndexOfReplyMediaLength)) {
          _tmpReplyMediaLength = null;
        } else {
          _tmpReplyMediaLength = _cursor.getString(_cursorIndexOfReplyMediaLength);
        }
        _item_1.setReplyDuration(_tmpReplyMediaLength);
        final String _tmpReplyImageUrl;
        if (_cursor.isNull(_cursorIndexOfReplyImageUrl)) {
          _tmpReplyImageUrl = null;
        } else {
          _tmpReplyImageUrl = _cursor.getString(_cursorIndexOfReplyImageUrl);
        }
        _item_1.setReplyMediaPath(_tmpReplyImageUrl);
        final String _tmpReplyVideoUri;
        if (_cursor.isNull(_cursorIndexOfReplyVideoUri)) {
          _tmpReplyVideoUri = null;
        } else {
          _tmpReplyVideoUri = _cursor.getString(_cursorIndexOfReplyVideoUri);
        }
        _item_1.setReplyCaption(_tmpReplyVideoUri);
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfReplyType)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfReplyType);
        }
        // The reply type and direction go through the same converters as the main type and
        // direction.
        _item_1.setReplyMessageType(CallTypeConverter.toMessageType(_tmp_10));
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
        }
        _item_1.setReplyDirection(CallTypeConverter.toMessageDirection(_tmp_11));
        final boolean _tmpIsStatusReply;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsStatusReply);
        _tmpIsStatusReply = _tmp_12 != 0;
        _item_1.setStatusReply(_tmpIsStatusReply);
        _result.add(_item_1);
      }
      // When there are no matching rows, the result is an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool. Once release runs, _statement
      // must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes each entity by its id inside one transaction. The count of removed rows is dropped, so
  // missing ids go unnoticed.
  @Override
  public void deleteAll(final List<ConversationEntity> conversations) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs one DELETE per element. An exception on any element rolls back the deletes already
      // done in this call.
      deleteAdapter.handleMultiple(conversations);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Returns the new row id. When OR IGNORE skips the row because of a conflict, insertAndReturnId
  // gives -1, so callers must check for it.
  @Override
  public long insert(final ConversationEntity conversation) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The id is read before setTransactionSuccessful, so a failed insert throws before anything
      // is committed.
      final long _result = insertAdapter.insertAndReturnId(conversation);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  // Deletes all of a contact's messages except those whose type code is 7.
  @Override
  public void deleteByContactId(long refContactId) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. The finally block
    // releases it after endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = deleteByRefContactStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, refContactId);
    database.beginTransaction();
    try {
      // The returned row count is discarded, so deleting for a contact that has no messages is a
      // silent no-op.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releasing the statement lets later calls reuse the same compiled statement.
      deleteByRefContactStatement.release(_stmt);
    }
  }

  // Deletes every message whose groupMemberId equals the argument, in a single statement.
  @Override
  public void deleteByGroupMemberId(long groupMemberId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByGroupMemberStatement.acquire();
    int _argIndex = 1;
    // Binding happens before beginTransaction, and a bind failure still reaches no transaction.
    _stmt.bindLong(_argIndex, groupMemberId);
    database.beginTransaction();
    try {
      // Runs as one statement, so either all matching rows are removed or, on failure, none are.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByGroupMemberStatement.release(_stmt);
    }
  }

  // Loads every message of one contact. The int argument is widened to long when bound, and with
  // no ORDER BY the row order is not defined.
  @Override
  public List<ConversationEntity> getAllByContactId(int contactId) {
    final String _sql = "SELECT * FROM conversation WHERE refContactId = ?";
    // Only one argument is needed, so the SQL is a constant and the pooled query has one slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The column lookups repeat those of getByIds, because each read method resolves indexes
      // against its own cursor.
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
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
      final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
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
      // A contact with no messages yields an empty list.
      final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConversationEntity _item;
        _item = new ConversationEntity();
        final long _tmpConversationId;
        _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
        // The key is always present and is copied first, so each entity has its id set before the
        // other fields.
        _item.setMessageId(_tmpConversationId);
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
        // As in every read path, videoUri is copied into the caption field.
        _item.setCaption(_tmpVideoUri);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setMessageType(CallTypeConverter.toMessageType(_tmp));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMessageDirection);
        }
        _item.setDirection(CallTypeConverter.toMessageDirection(_tmp_1));
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
        }
        // Delivery status comes back through toDeliveryStatus, the inverse of the write
        // conversion.
        _item.setStatus(CallTypeConverter.toDeliveryStatus(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTime);
        }
        // A NULL time column gives fromTimestamp a null argument.
        _item.setTimestamp(TimeConverters.fromTimestamp(_tmp_3));
        final String _tmpMediaLength;
        if (_cursor.isNull(_cursorIndexOfMediaLength)) {
          _tmpMediaLength = null;
        } else {
          _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
        }
        _item.setDuration(_tmpMediaLength);
        final boolean _tmpIsExtended;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtended);
        // Nonzero means true, as in all the read loops.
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
        final boolean _tmpIsStarred;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsStarred);
        _tmpIsStarred = _tmp_6 != 0;
        _item.setStarred(_tmpIsStarred);
        final boolean _tmpIsRemoved;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_7 != 0;
        // isRemoved is loaded into the deleted flag, so rows marked removed are still returned,
        // and callers must filter them.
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
        // fromId is read with no null check, so a NULL stored there would come back as the
        // cursor's default of 0.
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
        // replyVideoUri is copied into replyCaption, matching the write side.
        _item.setReplyCaption(_tmpReplyVideoUri);
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfReplyType)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfReplyType);
        }
        _item.setReplyMessageType(CallTypeConverter.toMessageType(_tmp_10));
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
        }
        _item.setReplyDirection(CallTypeConverter.toMessageDirection(_tmp_11));
        final boolean _tmpIsStatusReply;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsStatusReply);
        _tmpIsStatusReply = _tmp_12 != 0;
        _item.setStatusReply(_tmpIsStatusReply);
        _result.add(_item);
      }
      // The list is built fully before it is returned, so the cursor can be closed in the finally
      // block.
      return _result;
    } finally {
      // The query is released after the cursor is closed, in the same order as in the other
      // one-shot reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads one page of a contact's messages, newest first, keyed by id rather than by offset. For
  // ids 1 to 10, beforeId 8 and limit 3, it returns 7, 6 and 5. The next page passes beforeId 5.
  @Override
  public List<ConversationEntity> getPage(long contactId, long beforeId, int limit) {
    // The strict < excludes beforeId itself, so passing the last id of one page never repeats that
    // row on the next.
    final String _sql = "SELECT * FROM conversation WHERE refContactId = ? AND conversationId < ? ORDER BY conversationId DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, beforeId);
    _argIndex = 3;
    // A negative limit is treated by SQLite as no limit, and a limit of 0 returns no rows.
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    // Runs once and fully reads the result before returning, unlike the live query.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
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
      final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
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
      // Rows arrive in descending id order, and the list keeps that order.
      final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConversationEntity _item;
        _item = new ConversationEntity();
        final long _tmpConversationId;
        _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
        // Callers take the smallest id in this list as the next beforeId.
        _item.setMessageId(_tmpConversationId);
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
        // The caption field again comes from the videoUri column.
        _item.setCaption(_tmpVideoUri);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setMessageType(CallTypeConverter.toMessageType(_tmp));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfMessageDirection);
        }
        _item.setDirection(CallTypeConverter.toMessageDirection(_tmp_1));
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
        }
        _item.setStatus(CallTypeConverter.toDeliveryStatus(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfTime);
        }
        // The timestamp conversion is the same here as in the other reads.
        _item.setTimestamp(TimeConverters.fromTimestamp(_tmp_3));
        final String _tmpMediaLength;
        if (_cursor.isNull(_cursorIndexOfMediaLength)) {
          _tmpMediaLength = null;
        } else {
          _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
        }
        _item.setDuration(_tmpMediaLength);
        final boolean _tmpIsExtended;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtended);
        // Flag columns are decoded as nonzero means true.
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
        final boolean _tmpIsStarred;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsStarred);
        _tmpIsStarred = _tmp_6 != 0;
        _item.setStarred(_tmpIsStarred);
        final boolean _tmpIsRemoved;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
        _tmpIsRemoved = _tmp_7 != 0;
        // Removed rows are not filtered here either, so a page may contain messages marked
        // deleted.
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
        // replyCaption is filled from replyVideoUri.
        _item.setReplyCaption(_tmpReplyVideoUri);
        final Integer _tmp_10;
        if (_cursor.isNull(_cursorIndexOfReplyType)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getInt(_cursorIndexOfReplyType);
        }
        _item.setReplyMessageType(CallTypeConverter.toMessageType(_tmp_10));
        final Integer _tmp_11;
        if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
        }
        _item.setReplyDirection(CallTypeConverter.toMessageDirection(_tmp_11));
        final boolean _tmpIsStatusReply;
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsStatusReply);
        _tmpIsStatusReply = _tmp_12 != 0;
        _item.setStatusReply(_tmpIsStatusReply);
        _result.add(_item);
      }
      // A page past the oldest message comes back as an empty list.
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Rewrites the row whose id matches the entity, inside a transaction. If no row has that id,
  // nothing changes and nothing is reported.
  @Override
  public void update(final ConversationEntity conversationEntity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of changed rows, which is ignored here.
      updateAdapter.handle(conversationEntity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Updates each entity in the list within one transaction, so a failure on any element rolls back
  // all of them.
  @Override
  public void updateAll(final List<ConversationEntity> conversationEntityList) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Each element runs the shared update statement once, in list order.
      updateAdapter.handleMultiple(conversationEntityList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Returns a LiveData holding up to limit messages of one contact whose type is in types, newest
  // first. It reruns the query whenever the conversation table changes.
  @Override
  public LiveData<List<ConversationEntity>> getLiveConversations(long contactId, Integer[] types,
      int limit) {
    // The IN list needs one placeholder per type, so the SQL is assembled for each call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM conversation WHERE type IN(");
    final int _inputSize = types.length;
    // For types {1, 2} the text becomes "type IN(?,?) AND refContactId = ? ... LIMIT ?". An empty
    // array gives IN(), which matches no rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND refContactId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY conversationId DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The count is the type codes plus the contact and the limit. For two types that makes four
    // arguments.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The types take slots 1 onward. A null entry is bound as NULL and matches nothing.
    for (Integer _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The contact goes in the slot just after the types. With two types that is slot 3, and the
    // limit then takes slot 4.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 2 + _inputSize;
    _statement.bindLong(_argIndex, limit);
    // The LiveData observes only the conversation table. false means the callable is not wrapped
    // in a transaction. Room runs the callable off the main thread each time the table is
    // invalidated while the LiveData has active observers.
    return database.getInvalidationTracker().createLiveData(new String[]{"conversation"}, false, new Callable<List<ConversationEntity>>() {
      @Override
      public List<ConversationEntity> call() throws Exception {
        // Each run reuses the bindings set when this method was called, so every refresh uses the
        // same contact, types and limit.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The column indexes are looked up again on each run, because every run gets a new
          // cursor.
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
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
          final int _cursorIndexOfIsStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarred");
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
          // A fresh list is built on each run, so observers receive a new list object with each
          // change.
          final List<ConversationEntity> _result = new ArrayList<ConversationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationEntity _item;
            _item = new ConversationEntity();
            final long _tmpConversationId;
            _tmpConversationId = _cursor.getLong(_cursorIndexOfConversationId);
            // The id is set first, as in the other reads. Descending ids put the newest message at
            // index 0.
            _item.setMessageId(_tmpConversationId);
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
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // The type filter compares stored integer codes, while this line converts them back to
            // the entity's type.
            _item.setMessageType(CallTypeConverter.toMessageType(_tmp));
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageDirection)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageDirection);
            }
            _item.setDirection(CallTypeConverter.toMessageDirection(_tmp_1));
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDeliveryStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfDeliveryStatus);
            }
            _item.setStatus(CallTypeConverter.toDeliveryStatus(_tmp_2));
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfTime);
            }
            // A NULL stored time gives the converter a null argument.
            _item.setTimestamp(TimeConverters.fromTimestamp(_tmp_3));
            final String _tmpMediaLength;
            if (_cursor.isNull(_cursorIndexOfMediaLength)) {
              _tmpMediaLength = null;
            } else {
              _tmpMediaLength = _cursor.getString(_cursorIndexOfMediaLength);
            }
            _item.setDuration(_tmpMediaLength);
            final boolean _tmpIsExtended;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsExtended);
            // Nonzero means true, as in the other loops.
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
            final boolean _tmpIsStarred;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsStarred);
            _tmpIsStarred = _tmp_6 != 0;
            _item.setStarred(_tmpIsStarred);
            final boolean _tmpIsRemoved;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfIsRemoved);
            _tmpIsRemoved = _tmp_7 != 0;
            // The isRemoved column is only copied into the entity. Rows marked removed are not
            // filtered out of the list.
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
            // replyData feeds replyText, matching the write mapping.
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
            // The reply type goes through the same converter as the main type.
            _item.setReplyMessageType(CallTypeConverter.toMessageType(_tmp_10));
            final Integer _tmp_11;
            if (_cursor.isNull(_cursorIndexOfReplyMessageDirection)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getInt(_cursorIndexOfReplyMessageDirection);
            }
            _item.setReplyDirection(CallTypeConverter.toMessageDirection(_tmp_11));
            final boolean _tmpIsStatusReply;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsStatusReply);
            _tmpIsStatusReply = _tmp_12 != 0;
            // isStatusReply is the last column copied, so after it every field of the entity has
            // been filled.
            _item.setStatusReply(_tmpIsStatusReply);
            _result.add(_item);
          }
          // Returning hands the list to the LiveData, which delivers it to observers.
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query stays bound for the next run.
          _cursor.close();
        }
      }

      // The query is shared by every run of the LiveData, so it is released only with the callable
      @Override
      protected void finalize() {
        // finalize is called by the garbage collector once the callable is unreachable, so the
        // time of release depends on collection, not on when observers go away.
        _statement.release();
      }
    });
  }
}
