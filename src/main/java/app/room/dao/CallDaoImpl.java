/*
 * Stores and reads call rows through Room. Inserts go through a prepared insertion adapter, the
 * two deletes reuse shared prepared statements, and the list query joins calls to contacts and
 * returns the result as LiveData. Every write first asserts it is off the main thread and runs
 * inside a transaction that is marked successful only after the statement finishes, so a thrown
 * exception rolls it back. The column order in each SQL string must stay in step with the bind
 * indexes and the fixed cursor indexes below.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.room.entities.CallRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.room.converters.CallTypeConverter;
import app.room.converters.TimeConverters;

@SuppressWarnings("unchecked")
public final class CallDaoImpl implements CallLogDao {
  /**
   * Shared by every adapter and statement built in the constructor, and the source of the
   * transactions and the invalidation tracker used below.
   */
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public CallDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfCallRecord = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that breaks a constraint instead of throwing, and nullif
        // turns a callId of 0 into NULL so the database assigns the id: a record with callId 0
        // gets a generated id, while callId 7 is kept as 7 unless that id already exists.
        return "INSERT OR IGNORE INTO `call` (`callId`,`callDate`,`refContactId`,`callStatus`,`callType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        // Bind positions follow the column list above: startTime goes to callDate, contactId to
        // refContactId and direction to callStatus.
        stmt.bindLong(1, value.getCallId());
        // The converter may return null, and that case is bound as SQL NULL; passing a null Long
        // to bindLong would throw on unboxing.
        final Long _tmp = TimeConverters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getContactId());
        stmt.bindLong(4, value.getDirection());
        final Integer _tmp_1 = CallTypeConverter.callTypeToInt(value.getCallType());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    // Deletion and update adapters are built but not used by any method below
    new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `call` WHERE `callId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        stmt.bindLong(1, value.getCallId());
      }
    };
    new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `call` SET `callId` = ?,`callDate` = ?,`refContactId` = ?,`callStatus` = ?,`callType` = ? WHERE `callId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        stmt.bindLong(1, value.getCallId());
        final Long _tmp = TimeConverters.dateToTimestamp(value.getStartTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        stmt.bindLong(3, value.getContactId());
        stmt.bindLong(4, value.getDirection());
        final Integer _tmp_1 = CallTypeConverter.callTypeToInt(value.getCallType());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        stmt.bindLong(6, value.getCallId());
      }
    };
    // Shared statements are compiled once and handed out through acquire and release, so each
    // method releases in finally to let the next call reuse the statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so clear removes every call row.
        final String _query = "DELETE FROM call";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM call WHERE callId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final CallRecord callRecord) {
    // Throws when run on the main thread unless the database allows it, so callers must invoke
    // this from a background thread.
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // This is the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      long _result = __insertionAdapterOfCallRecord.insertAndReturnId(callRecord);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      // Ending without setTransactionSuccessful rolls the insert back, which is what happens when
      // it throws.
      __database.endTransaction();
    }
  }

  @Override
  public void clear() {
    __database.assertNotMainThread();
    // Acquired before the transaction and released only after it ends, inside finally, so the
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long callId) {
    __database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // An id with no matching row deletes nothing and raises no error.
    _stmt.bindLong(_argIndex, callId);
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CallLog>> getAllCallLogs() {
    // The implicit inner join leaves out calls whose refContactId has no contact row, and ordering
    // by callId descending with LIMIT 50 keeps only the 50 rows with the highest ids.
    final String _sql = "SELECT call.callId AS callId, name AS userName, profilePic, callDate, callType,refContactId, callStatus as status from contact,call WHERE  contact.contactId = call.refContactId ORDER BY call.callId DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable reruns whenever the contact or call table changes, so the list refreshes after
    // call writes and contact edits; false means the query is not run inside a transaction.
    return __database.getInvalidationTracker().createLiveData(new String[] {"contact","call"}, false, new Callable<List<CallLog>>() {
      @Override
      public List<CallLog> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
          // These fixed indexes mirror the SELECT column order; reordering or adding columns in
          // the SQL without updating the numbers puts values into the wrong fields.
          final int _cursorIndexOfCallId = 0;
          final int _cursorIndexOfUserName = 1;
          final int _cursorIndexOfProfilePic = 2;
          final int _cursorIndexOfCallDate = 3;
          final int _cursorIndexOfCallType = 4;
          final int _cursorIndexOfRefContactId = 5;
          final int _cursorIndexOfStatus = 6;
          // The list is sized to the row count up front, and no rows yields an empty list rather
          // than null.
          final List<CallLog> _result = new ArrayList<CallLog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CallLog _item;
            _item = new CallLog();
            final long _tmpCallId;
            _tmpCallId = _cursor.getLong(_cursorIndexOfCallId);
            _item.setCallId(_tmpCallId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final String _tmpProfilePic;
            if (_cursor.isNull(_cursorIndexOfProfilePic)) {
              _tmpProfilePic = null;
            } else {
              _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
            }
            _item.setProfilePic(_tmpProfilePic);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCallDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCallDate);
            }
            // A NULL callDate reaches the converter as null.
            _item.setCallDate(TimeConverters.fromTimestamp(_tmp));
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCallType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCallType);
            }
            _item.setCallType(CallTypeConverter.intToCallType(_tmp_1));
            final long _tmpRefContactId;
            // refContactId and status are read without a NULL check because their setters take
            // primitives.
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setRefContactId(_tmpRefContactId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is collected, because the LiveData
        // may run it many times.
        _statement.release();
      }
    });
  }

  /**
   * Lists no converter classes; both converters used here are called through static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
