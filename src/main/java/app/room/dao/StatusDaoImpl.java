/*
 * Maps status and status_entry rows to and from entity objects, and builds Status results that
 * pair one status row with its list of entries. Every read follows the same path. It queries the
 * status rows and collects their statusId keys in a LongSparseArray.
 * __fetchRelationshipStatusEntries then fills each key's list from status_entry, and the cursor is
 * rewound so each row can be turned into a Status with its list. Every read and write runs in a
 * transaction on the shared RoomDatabase, so both tables are read from the same state. The
 * LiveData readers pass that work to Room's invalidation tracker, which runs it again when any
 * table it names changes.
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

import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements StatusDao over one RoomDatabase. All adapters and shared statements below are bound
 * to that database in the constructor and reused on every call.
 */
@SuppressWarnings("unchecked")
public final class StatusDaoImpl implements StatusDao {
  /**
   * Database that every adapter, shared statement, query and transaction in this class runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Inserts status rows. It is built once and reused, and OR IGNORE leaves an existing conflicting
   * row untouched.
   */
  private final EntityInsertionAdapter<StatusEntity> __insertionAdapterOfStatusEntity;

  /**
   * Inserts status_entry rows, replacing any existing row that conflicts with the new one.
   */
  private final EntityInsertionAdapter<StatusEntryEntity> __insertionAdapterOfStatusEntryEntity;

  /**
   * Deletes one status_entry row per entity, matching only on statusEntryId.
   */
  private final EntityDeletionOrUpdateAdapter<StatusEntryEntity> __deletionAdapterOfStatusEntryEntity;

  /**
   * Deletes one status row per entity, matching only on statusId.
   */
  private final EntityDeletionOrUpdateAdapter<StatusEntity> __deletionAdapterOfStatusEntity;

  /**
   * Rewrites every column of a status_entry row that is found by its statusEntryId.
   */
  private final EntityDeletionOrUpdateAdapter<StatusEntryEntity> __updateAdapterOfStatusEntryEntity;

  /**
   * Cached statement that removes status rows which have a contact reference. It is acquired and
   * released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteContactStatuses;

  /**
   * Cached statement that clears the whole status_entry table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEntries;

  /**
   * Creates every adapter and shared statement once, tied to the given database, so the DAO
   * methods below never build them again.
   */
  public StatusDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusEntity = new EntityInsertionAdapter<StatusEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of a statusId of 0, so an entity whose id was never set
        // does not write 0 as its key. OR IGNORE skips the row on a constraint conflict, and
        // insertAndReturnId then reports -1 instead of a row id.
        return "INSERT OR IGNORE INTO `status` (`statusId`,`time`,`refContactId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StatusEntity entity) {
        // Bind indexes follow the column list in createQuery: 1 is statusId, 2 is time and 3 is
        // refContactId. statusId is bound unconditionally, and a value of 0 is the one that nullif
        // turns into NULL.
        statement.bindLong(1, entity.getStatusId());
        // createdAt goes through TimeConverters into a Long. A null result is stored as SQL NULL
        // rather than 0.
        final Long _tmp = TimeConverters.toTimestamp(entity.getCreatedAt());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // A null contact id produces a row with NULL refContactId, which is what getCurrentStatus
        // and getLiveStatus select. A non-null id links the row to a contact for the joined
        // queries.
        if (entity.getContactId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getContactId());
        }
      }
    };
    // Entry insertion that replaces an existing conflicting row instead of failing.
    this.__insertionAdapterOfStatusEntryEntity = new EntityInsertionAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        // Field names differ from column names: text is stored in data, mediaType in type,
        // duration in videoDuration and backgroundColor in bgColor. The twelve placeholders must
        // stay in this column order, because bind writes to fixed indexes 1 to 12.
        return "INSERT OR REPLACE INTO `status_entry` (`statusEntryId`,`refStatusId`,`data`,`imageUrl`,`videoUri`,`fontPath`,`type`,`viewCount`,`videoDuration`,`bgColor`,`seen`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StatusEntryEntity entity) {
        // Each nullable field is bound through bindNull when absent. bindString rejects a null
        // value, and passing a null Long to bindLong would fail when it is unboxed.
        if (entity.getStatusEntryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getStatusEntryId());
        }
        if (entity.getStatusId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getStatusId());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImageUrl());
        }
        if (entity.getVideoUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getVideoUri());
        }
        if (entity.getFontPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFontPath());
        }
        // mediaType is stored as the Integer produced by CallTypeConverter and read back with
        // fromInteger in __fetchRelationshipStatusEntries, so the two directions must stay
        // matched.
        final Integer _tmp = CallTypeConverter.toInteger(entity.getMediaType());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        // viewCount, duration and backgroundColor are bound without a null check.
        statement.bindLong(8, entity.getViewCount());
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getBackgroundColor());
        // seen is stored as 1 or 0. Reading treats any nonzero value as true.
        statement.bindLong(11, entity.isSeen() ? 1L : 0L);
        // time is converted the same way as createdAt: null becomes SQL NULL, otherwise the Long
        // timestamp is stored.
        final Long _tmp_1 = TimeConverters.toTimestamp(entity.getTime());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
      }
    };
    // Deletes by key only. The other fields of the passed entity are ignored.
    this.__deletionAdapterOfStatusEntryEntity = new EntityDeletionOrUpdateAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `status_entry` WHERE `statusEntryId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StatusEntryEntity entity) {
        // A null statusEntryId binds NULL. In SQL, `statusEntryId` = NULL is never true, so
        // nothing is deleted.
        if (entity.getStatusEntryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getStatusEntryId());
        }
      }
    };
    // Deletes a status by its key. Only statusId is read from the entity.
    this.__deletionAdapterOfStatusEntity = new EntityDeletionOrUpdateAdapter<StatusEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `status` WHERE `statusId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StatusEntity entity) {
        statement.bindLong(1, entity.getStatusId());
      }
    };
    // UPDATE OR ABORT stops the statement and undoes its change on a constraint conflict. The
    // resulting exception means updateEntry never marks its transaction successful.
    this.__updateAdapterOfStatusEntryEntity = new EntityDeletionOrUpdateAdapter<StatusEntryEntity>(__db) {
      @Override
      public String createQuery() {
        // All twelve columns are rewritten, including the key itself. The thirteenth placeholder
        // selects the row by its current statusEntryId.
        return "UPDATE OR ABORT `status_entry` SET `statusEntryId` = ?,`refStatusId` = ?,`data` = ?,`imageUrl` = ?,`videoUri` = ?,`fontPath` = ?,`type` = ?,`viewCount` = ?,`videoDuration` = ?,`bgColor` = ?,`seen` = ?,`time` = ? WHERE `statusEntryId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StatusEntryEntity entity) {
        // Indexes 1 to 12 repeat the insert adapter's binding exactly, so a change to one
        // adapter's column list must be copied to the other.
        if (entity.getStatusEntryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getStatusEntryId());
        }
        if (entity.getStatusId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getStatusId());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getImageUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getImageUrl());
        }
        if (entity.getVideoUri() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getVideoUri());
        }
        if (entity.getFontPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFontPath());
        }
        final Integer _tmp = CallTypeConverter.toInteger(entity.getMediaType());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp);
        }
        statement.bindLong(8, entity.getViewCount());
        statement.bindLong(9, entity.getDuration());
        statement.bindLong(10, entity.getBackgroundColor());
        statement.bindLong(11, entity.isSeen() ? 1L : 0L);
        final Long _tmp_1 = TimeConverters.toTimestamp(entity.getTime());
        if (_tmp_1 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_1);
        }
        // Index 13 is the WHERE key, bound from the same getter as index 1, so the key is
        // rewritten with its own value. A null id binds NULL here and the update matches no row.
        if (entity.getStatusEntryId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getStatusEntryId());
        }
      }
    };
    // Removes every status with a non-null refContactId. Rows whose refContactId is NULL are kept,
    // and this statement does not touch status_entry.
    this.__preparedStmtOfDeleteContactStatuses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM status WHERE refContactId IS NOT NULL";
        return _query;
      }
    };
    // Empties status_entry and leaves the status table as it is.
    this.__preparedStmtOfDeleteAllEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM status_entry";
        return _query;
      }
    };
  }

  /**
   * Appends to the lists already stored in _map every status_entry row whose refStatusId equals
   * that list's key. Callers place one empty list per statusId before calling. The method returns
   * nothing, so its result is seen only through those shared list objects. Keys with no matching
   * entries keep their empty list.
   */
  private void __fetchRelationshipStatusEntries(
      final LongSparseArray<ArrayList<StatusEntryEntity>> _map) {
    // With no keys there is no IN list to build, so the query is skipped.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 to stay within SQLite's bind parameter limit
    if (_map.size() > 999) {
      // Each chunk map holds the same list objects as _map, so entries appended during the
      // recursive call land in the caller's lists. For 2500 keys the recursion runs with 999, 999
      // and then 502 keys, each small enough to take the query path below.
      LongSparseArray<ArrayList<StatusEntryEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<StatusEntryEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Once 999 keys are gathered, that chunk is queried and a new map is started for the keys
        // that follow.
        if (_tmpIndex == 999) {
          __fetchRelationshipStatusEntries(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<StatusEntryEntity>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the remaining keys. When the key count is an exact multiple of 999, _tmpIndex is 0
      // here and no empty chunk is queried.
      if (_tmpIndex > 0) {
        __fetchRelationshipStatusEntries(_tmpInnerMap);
      }
      return;
    }
    // Builds one IN clause with a placeholder per key, so the statement needs exactly _inputSize
    // arguments. With keys 4 and 9 the query ends in IN (?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `statusEntryId`,`refStatusId`,`data`,`imageUrl`,`videoUri`,`fontPath`,`type`,`viewCount`,`videoDuration`,`bgColor`,`seen`,`time` FROM `status_entry` WHERE `refStatusId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No arguments come before the IN list, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order starting at argument 1, matching the placeholders
    // one for one.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The cursor is closed in the finally block below, even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a refStatusId column no row could be matched to a key, so every list is left as it
      // was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "refStatusId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed positions work because the SELECT above names its twelve columns in this exact
      // order. Reordering that list requires renumbering these indexes.
      final int _cursorIndexOfStatusEntryId = 0;
      final int _cursorIndexOfRefStatusId = 1;
      final int _cursorIndexOfData = 2;
      final int _cursorIndexOfImageUrl = 3;
      final int _cursorIndexOfVideoUri = 4;
      final int _cursorIndexOfFontPath = 5;
      final int _cursorIndexOfType = 6;
      final int _cursorIndexOfViewCount = 7;
      final int _cursorIndexOfVideoDuration = 8;
      final int _cursorIndexOfBgColor = 9;
      final int _cursorIndexOfSeen = 10;
      final int _cursorIndexOfTime = 11;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Looks up the list for the row's refStatusId. A row whose key has no list in this map
          // is skipped.
          final ArrayList<StatusEntryEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final StatusEntryEntity _item_1;
            _item_1 = new StatusEntryEntity();
            final Long _tmpStatusEntryId;
            // Nullable columns are checked before reading, so absent values reach the entity as
            // null.
            if (_cursor.isNull(_cursorIndexOfStatusEntryId)) {
              _tmpStatusEntryId = null;
            } else {
              _tmpStatusEntryId = _cursor.getLong(_cursorIndexOfStatusEntryId);
            }
            _item_1.setStatusEntryId(_tmpStatusEntryId);
            final Long _tmpRefStatusId;
            if (_cursor.isNull(_cursorIndexOfRefStatusId)) {
              _tmpRefStatusId = null;
            } else {
              _tmpRefStatusId = _cursor.getLong(_cursorIndexOfRefStatusId);
            }
            _item_1.setStatusId(_tmpRefStatusId);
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
            _item_1.setImageUrl(_tmpImageUrl);
            final String _tmpVideoUri;
            if (_cursor.isNull(_cursorIndexOfVideoUri)) {
              _tmpVideoUri = null;
            } else {
              _tmpVideoUri = _cursor.getString(_cursorIndexOfVideoUri);
            }
            _item_1.setVideoUri(_tmpVideoUri);
            final String _tmpFontPath;
            if (_cursor.isNull(_cursorIndexOfFontPath)) {
              _tmpFontPath = null;
            } else {
              _tmpFontPath = _cursor.getString(_cursorIndexOfFontPath);
            }
            _item_1.setFontPath(_tmpFontPath);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfType);
            }
            // type is decoded back into the media type with the same converter that was used when
            // binding.
            _item_1.setMediaType(CallTypeConverter.fromInteger(_tmp));
            // viewCount, videoDuration and bgColor are read without a null check, matching the
            // unconditional binds in the adapters.
            _item_1.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
            _item_1.setDuration(_cursor.getLong(_cursorIndexOfVideoDuration));
            _item_1.setBackgroundColor(_cursor.getInt(_cursorIndexOfBgColor));
            final boolean _tmpSeen;
            // seen becomes true for any nonzero stored value: 1 gives true and 0 gives false.
            _tmpSeen = _cursor.getInt(_cursorIndexOfSeen) != 0;
            _item_1.setSeen(_tmpSeen);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfTime);
            }
            // time is rebuilt through TimeConverters, and a null column is passed through as null.
            _item_1.setTime(TimeConverters.fromTimestamp(_tmp_1));
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Returns an empty list. The converters used in this class are called as static methods, not
   * registered as instances.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Reads the status row whose refContactId is NULL, with its entries, on the calling thread.
   */
  @Override
  public Status getCurrentStatus() {
    // If several rows have a NULL refContactId, only the first row the cursor returns is mapped.
    // The other rows still have their entries fetched, but those are discarded.
    final String _sql = "SELECT * FROM status WHERE refContactId IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room guard against running this blocking read inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the status query and the later status_entry query read the same
    // database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
        // Keys are gathered in a first pass so all entries can be fetched with one IN query
        // instead of one query per status row.
        final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
        while (_cursor.moveToNext()) {
          // A row with a NULL statusId adds no key, and a repeated statusId reuses its existing
          // list.
          if (!_cursor.isNull(_cursorIndexOfStatusId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
            ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<StatusEntryEntity>();
              _collectionMessages.put(_tmpKey, _tmpRelation);
            }
          }
        }
        // Rewinds to before the first row, because the key pass left the cursor at the end.
        _cursor.moveToPosition(-1);
        // After this call each key's list holds its entries, so the second pass only reads them
        // out of the map.
        __fetchRelationshipStatusEntries(_collectionMessages);
        final Status _result;
        // An empty result set returns null rather than an empty Status.
        if (_cursor.moveToFirst()) {
          final StatusEntity _tmpStatusEntity_1;
          // The StatusEntity is null only when statusId, time and refContactId are all NULL.
          // Otherwise it is built from the row.
          if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
            _tmpStatusEntity_1 = new StatusEntity();
            final long _tmpStatusId;
            _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
            _tmpStatusEntity_1.setStatusId(_tmpStatusId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTime);
            }
            _tmpStatusEntity_1.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
            final Long _tmpRefContactId;
            if (_cursor.isNull(_cursorIndexOfRefContactId)) {
              _tmpRefContactId = null;
            } else {
              _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            }
            _tmpStatusEntity_1.setContactId(_tmpRefContactId);
          } else {
            _tmpStatusEntity_1 = null;
          }
          final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
          // A NULL statusId has no key in the map, so no list is looked up for it.
          if (_cursor.isNull(_cursorIndexOfStatusId)) {
            _tmpStatusEntries_1 = null;
          } else {
            _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
          }
          final ArrayList<StatusEntryEntity> _tmpStatusEntries;
          // The entry list is never null. A missing list is replaced with a new empty one, so
          // callers can iterate it without a check.
          if (_tmpStatusEntries_1 == null) {
            _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
          } else {
            _tmpStatusEntries = _tmpStatusEntries_1;
          }
          final Status _tmpStatus = new Status();
          _tmpStatus.setStatusEntity(_tmpStatusEntity_1);
          _tmpStatus.setStatusEntries(_tmpStatusEntries);
          _result = _tmpStatus;
        } else {
          _result = null;
        }
        // Success is marked only after mapping finishes. If an exception skips this line,
        // endTransaction rolls the transaction back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the pooled query released before the transaction ends. The
        // query is used for this one call only.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one entry by its statusEntryId. The number of rows removed is not returned to the
   * caller.
   */
  @Override
  public void deleteEntry(final StatusEntryEntity entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity through the deletion adapter and runs the statement once. A null
      // id removes nothing.
      __deletionAdapterOfStatusEntryEntity.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Observable form of getCurrentStatus: the same mapping runs in a Callable each time the tracker
   * reports a change.
   */
  @Override
  public LiveData<Status> getLiveStatus() {
    final String _sql = "SELECT * FROM status WHERE refContactId IS NULL";
    // The query object is created once and reused by every run of the Callable. For that reason it
    // is released in finalize rather than after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Because both status_entry and status are listed, adding, editing or deleting an entry reruns
    // the query, not only changes to the status row. The true flag asks the tracker to run the
    // Callable inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry",
        "status"}, true, new Callable<Status>() {
      @Override
      public Status call() throws Exception {
        // Same two-pass mapping as getCurrentStatus. This Callable is run by the tracker, not on
        // the thread that called getLiveStatus.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStatusId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
                ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<StatusEntryEntity>();
                  _collectionMessages.put(_tmpKey, _tmpRelation);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipStatusEntries(_collectionMessages);
            final Status _result;
            if (_cursor.moveToFirst()) {
              final StatusEntity _tmpStatusEntity_1;
              if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
                _tmpStatusEntity_1 = new StatusEntity();
                final long _tmpStatusId;
                _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
                _tmpStatusEntity_1.setStatusId(_tmpStatusId);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTime);
                }
                _tmpStatusEntity_1.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatusEntity_1.setContactId(_tmpRefContactId);
              } else {
                _tmpStatusEntity_1 = null;
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpStatusEntries_1 = null;
              } else {
                _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries;
              if (_tmpStatusEntries_1 == null) {
                _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
              } else {
                _tmpStatusEntries = _tmpStatusEntries_1;
              }
              final Status _tmpStatus = new Status();
              _tmpStatus.setStatusEntity(_tmpStatusEntity_1);
              _tmpStatus.setStatusEntries(_tmpStatusEntries);
              _result = _tmpStatus;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the shared query to Room's pool when the Callable is garbage collected, because
      // each run closes only its cursor.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes several entries in one transaction. Either all of the deletes are committed or, if any
   * of them throws, none are.
   */
  @Override
  public void deleteEntries(final List<StatusEntryEntity> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the same delete statement once per list element. An empty list runs
      // nothing and still commits.
      __deletionAdapterOfStatusEntryEntity.handleMultiple(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits every status joined with its contact's name and picture, each paired with its entries.
   */
  @Override
  public LiveData<List<Status>> getAllLive() {
    // The WHERE filter sits inside an SQL comment, so rows with a NULL refContactId are returned
    // too. For those rows the LEFT JOIN supplies NULL contactName and contactImage.
    final String _sql = "SELECT status.*,contact.name as contactName, contact.profilePic as contactImage FROM status LEFT JOIN contact ON status.refContactId=contact.contactId /*WHERE status.refContactId IS NOT NULL*/";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // contact is observed as well, so renaming a contact or changing its picture refreshes the
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry", "status",
        "contact"}, true, new Callable<List<Status>>() {
      @Override
      public List<Status> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "contactImage");
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStatusId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
                ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<StatusEntryEntity>();
                  _collectionMessages.put(_tmpKey, _tmpRelation);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipStatusEntries(_collectionMessages);
            // The list is sized to the row count, since each row adds exactly one Status. The
            // cursor was rewound before the fetch, so this loop starts at the first row.
            final List<Status> _result = new ArrayList<Status>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final StatusEntity _tmpStatusEntity;
              if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
                _tmpStatusEntity = new StatusEntity();
                final long _tmpStatusId;
                _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
                _tmpStatusEntity.setStatusId(_tmpStatusId);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTime);
                }
                _tmpStatusEntity.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatusEntity.setContactId(_tmpRefContactId);
              } else {
                _tmpStatusEntity = null;
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpStatusEntries_1 = null;
              } else {
                _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries;
              if (_tmpStatusEntries_1 == null) {
                _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
              } else {
                _tmpStatusEntries = _tmpStatusEntries_1;
              }
              final Status _item;
              _item = new Status();
              final String _tmpName;
              // contactName and contactImage are aliases from the join. They are stored on the
              // Status itself rather than on the StatusEntity.
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item.setContactName(_tmpName);
              final String _tmpProfilePic;
              if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                _tmpProfilePic = null;
              } else {
                _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
              }
              _item.setContactImage(_tmpProfilePic);
              _item.setStatusEntity(_tmpStatusEntity);
              _item.setStatusEntries(_tmpStatusEntries);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts one status and returns its row id, or -1 when OR IGNORE skipped the row.
   */
  @Override
  public long insertStatus(final StatusEntity status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStatusEntity.insertAndReturnId(status);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The given id is compared with refContactId, not statusId, so this returns a status linked to
   * that contact, with its entries.
   */
  @Override
  public Status getStatusById(final Long id) {
    final String _sql = "SELECT * FROM status WHERE refContactId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. In SQL, refContactId = NULL is never true, so the result is then null
    // even when a status with no contact exists.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
        final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfStatusId)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
            ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<StatusEntryEntity>();
              _collectionMessages.put(_tmpKey, _tmpRelation);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipStatusEntries(_collectionMessages);
        final Status _result;
        // Only the first matching row is mapped. Any further statuses for the same contact are
        // ignored.
        if (_cursor.moveToFirst()) {
          final StatusEntity _tmpStatusEntity_1;
          if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
            _tmpStatusEntity_1 = new StatusEntity();
            final long _tmpStatusId;
            _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
            _tmpStatusEntity_1.setStatusId(_tmpStatusId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTime);
            }
            _tmpStatusEntity_1.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
            final Long _tmpRefContactId;
            if (_cursor.isNull(_cursorIndexOfRefContactId)) {
              _tmpRefContactId = null;
            } else {
              _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            }
            _tmpStatusEntity_1.setContactId(_tmpRefContactId);
          } else {
            _tmpStatusEntity_1 = null;
          }
          final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
          if (_cursor.isNull(_cursorIndexOfStatusId)) {
            _tmpStatusEntries_1 = null;
          } else {
            _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
          }
          final ArrayList<StatusEntryEntity> _tmpStatusEntries;
          if (_tmpStatusEntries_1 == null) {
            _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
          } else {
            _tmpStatusEntries = _tmpStatusEntries_1;
          }
          final Status _tmpStatus = new Status();
          _tmpStatus.setStatusEntity(_tmpStatusEntity_1);
          _tmpStatus.setStatusEntries(_tmpStatusEntries);
          _result = _tmpStatus;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released right after use, because it belongs to this single call.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites an existing entry in place. If no row has its statusEntryId, nothing changes and no
   * error is raised.
   */
  @Override
  public void updateEntry(final StatusEntryEntity entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure raised by OR ABORT escapes here before setTransactionSuccessful, so
      // endTransaction rolls the change back.
      __updateAdapterOfStatusEntryEntity.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears status_entry only. Status rows remain, each now with an empty entry list when read.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder before the transaction begins. It is given
    // back in finally after the transaction ends, so the next caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllEntries.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllEntries.release(_stmt);
    }
  }

  /**
   * Same as getAllLive but with the WHERE clause active, so only statuses linked to a contact are
   * emitted.
   */
  @Override
  public LiveData<List<Status>> getLiveStatuses() {
    // The LEFT JOIN keeps a status even when its contact row is missing. That status's contactName
    // and contactImage are then null.
    final String _sql = "SELECT status.*,contact.name as contactName, contact.profilePic as contactImage FROM status LEFT JOIN contact ON status.refContactId=contact.contactId WHERE status.refContactId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry", "status",
        "contact"}, true, new Callable<List<Status>>() {
      @Override
      public List<Status> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "contactImage");
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStatusId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
                ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<StatusEntryEntity>();
                  _collectionMessages.put(_tmpKey, _tmpRelation);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipStatusEntries(_collectionMessages);
            final List<Status> _result = new ArrayList<Status>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final StatusEntity _tmpStatusEntity;
              if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
                _tmpStatusEntity = new StatusEntity();
                final long _tmpStatusId;
                _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
                _tmpStatusEntity.setStatusId(_tmpStatusId);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTime);
                }
                _tmpStatusEntity.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatusEntity.setContactId(_tmpRefContactId);
              } else {
                _tmpStatusEntity = null;
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpStatusEntries_1 = null;
              } else {
                _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries;
              if (_tmpStatusEntries_1 == null) {
                _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
              } else {
                _tmpStatusEntries = _tmpStatusEntries_1;
              }
              final Status _item;
              _item = new Status();
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _item.setContactName(_tmpName);
              final String _tmpProfilePic;
              if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                _tmpProfilePic = null;
              } else {
                _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
              }
              _item.setContactImage(_tmpProfilePic);
              _item.setStatusEntity(_tmpStatusEntity);
              _item.setStatusEntries(_tmpStatusEntries);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Removes one status row by statusId. This statement itself deletes nothing from status_entry.
   */
  @Override
  public void deleteStatus(final StatusEntity status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStatusEntity.handle(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Observes one status by its statusId, with its contact details and entries. Unlike
   * getStatusById, this matches on the status key.
   */
  @Override
  public LiveData<Status> getLiveStatusById(final Long id) {
    final String _sql = "SELECT status.*,contact.name as contactName, contact.profilePic as contactImage FROM status LEFT JOIN contact ON status.refContactId=contact.contactId WHERE statusId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound once, when the LiveData is created, so every rerun looks up the same
    // id. A null id never matches, and null is emitted.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"status_entry", "status",
        "contact"}, true, new Callable<Status>() {
      @Override
      public Status call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfRefContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "refContactId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "contactImage");
            final LongSparseArray<ArrayList<StatusEntryEntity>> _collectionMessages = new LongSparseArray<ArrayList<StatusEntryEntity>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStatusId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStatusId);
                ArrayList<StatusEntryEntity> _tmpRelation = _collectionMessages.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<StatusEntryEntity>();
                  _collectionMessages.put(_tmpKey, _tmpRelation);
                }
              }
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipStatusEntries(_collectionMessages);
            final Status _result;
            if (_cursor.moveToFirst()) {
              final StatusEntity _tmpStatusEntity;
              if (!(_cursor.isNull(_cursorIndexOfStatusId) && _cursor.isNull(_cursorIndexOfTime) && _cursor.isNull(_cursorIndexOfRefContactId))) {
                _tmpStatusEntity = new StatusEntity();
                final long _tmpStatusId;
                _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
                _tmpStatusEntity.setStatusId(_tmpStatusId);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfTime);
                }
                _tmpStatusEntity.setCreatedAt(TimeConverters.fromTimestamp(_tmp));
                final Long _tmpRefContactId;
                if (_cursor.isNull(_cursorIndexOfRefContactId)) {
                  _tmpRefContactId = null;
                } else {
                  _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
                }
                _tmpStatusEntity.setContactId(_tmpRefContactId);
              } else {
                _tmpStatusEntity = null;
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries_1;
              if (_cursor.isNull(_cursorIndexOfStatusId)) {
                _tmpStatusEntries_1 = null;
              } else {
                _tmpStatusEntries_1 = _collectionMessages.get(_cursor.getLong(_cursorIndexOfStatusId));
              }
              final ArrayList<StatusEntryEntity> _tmpStatusEntries;
              if (_tmpStatusEntries_1 == null) {
                _tmpStatusEntries = new ArrayList<StatusEntryEntity>();
              } else {
                _tmpStatusEntries = _tmpStatusEntries_1;
              }
              // contactName and contactImage are copied onto the Status, as in getAllLive.
              final Status _tmpStatus = new Status();
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpStatus.setContactName(_tmpName);
              final String _tmpProfilePic;
              if (_cursor.isNull(_cursorIndexOfProfilePic)) {
                _tmpProfilePic = null;
              } else {
                _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
              }
              _tmpStatus.setContactImage(_tmpProfilePic);
              _tmpStatus.setStatusEntity(_tmpStatusEntity);
              _tmpStatus.setStatusEntries(_tmpStatusEntries);
              _result = _tmpStatus;
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Same release on collection as in getLiveStatus, because the bound query is shared across
      // runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Removes only statuses that have a contact. The status with a NULL refContactId and all
   * status_entry rows remain.
   */
  @Override
  public void deleteAllStatuses() {
    __db.assertNotSuspendingTransaction();
    // Acquire and release are paired around the transaction the same way as in deleteAll.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContactStatuses.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContactStatuses.release(_stmt);
    }
  }

  /**
   * Inserts one entry, or replaces a conflicting one, and returns the row id that SQLite reports
   * for it.
   */
  @Override
  public long insertEntryGetId(final StatusEntryEntity statusEntryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, an existing conflicting row is removed before the new row is written, so
      // the returned id refers to the newly written row.
      final long _result = __insertionAdapterOfStatusEntryEntity.insertAndReturnId(statusEntryEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
