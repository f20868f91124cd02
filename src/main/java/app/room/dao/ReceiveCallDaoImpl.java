/*
 * Room implementation for scheduled incoming calls. Rows go in through an insertion adapter and
 * are removed by id or by schedule code through shared prepared statements. They are read back as
 * two LiveData streams: one joins each schedule to its contact, the other gives the highest stored
 * id. Writes assert they are off the main thread and run in a transaction that commits only if the
 * statement completes. callDate here is a plain long, bound and read directly without a time
 * converter.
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

import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.room.converters.CallTypeConverter;

@SuppressWarnings("unchecked")
public final class ReceiveCallDaoImpl implements ReceiveCallDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<ReceiveCallEntity> __insertionAdapterOfReceiveCallEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByScheduleCode;

  public ReceiveCallDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    this.__insertionAdapterOfReceiveCallEntity = new EntityInsertionAdapter<ReceiveCallEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a receiveCallId of 0 to NULL so the row gets a generated id, and OR IGNORE
        // drops a conflicting row without throwing.
        return "INSERT OR IGNORE INTO `receive_call` (`receiveCallId`,`callDate`,`refContactId`,`scheduleCode`,`callType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveCallEntity value) {
        stmt.bindLong(1, value.getCallId());
        // startTime is a primitive long, so it needs no null check and is bound straight to
        // callDate.
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getContactId());
        stmt.bindLong(4, value.getScheduleCode());
        // The call type is stored as its integer code; a null code is stored as NULL.
        final Integer _tmp = CallTypeConverter.callTypeToInt(value.getCallType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    // Deletion and update adapters and the clear statement are built but not used by any method below
    new EntityDeletionOrUpdateAdapter<ReceiveCallEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `receive_call` WHERE `receiveCallId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveCallEntity value) {
        stmt.bindLong(1, value.getCallId());
      }
    };
    new EntityDeletionOrUpdateAdapter<ReceiveCallEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `receive_call` SET `receiveCallId` = ?,`callDate` = ?,`refContactId` = ?,`scheduleCode` = ?,`callType` = ? WHERE `receiveCallId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveCallEntity value) {
        stmt.bindLong(1, value.getCallId());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getContactId());
        stmt.bindLong(4, value.getScheduleCode());
        final Integer _tmp = CallTypeConverter.callTypeToInt(value.getCallType());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getCallId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM call";
        return _query;
      }
    };
    // Compiled once and reused; each caller releases the statement in finally after the
    // transaction ends.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM receive_call WHERE receiveCallId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByScheduleCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row with this code, not just the first.
        final String _query = "DELETE FROM receive_call WHERE scheduleCode=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ReceiveCallEntity receiveCall) {
    __database.assertNotMainThread();
    __database.beginTransaction();
    try {
      // This is the generated or given id, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfReceiveCallEntity.insertAndReturnId(receiveCall);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // An id with no row is not an error; the delete simply affects no rows.
    _stmt.bindLong(_argIndex, id);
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
  public void deleteByScheduleCode(final int scheduleCode) {
    __database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByScheduleCode.acquire();
    int _argIndex = 1;
    // The int code is widened to long for binding.
    _stmt.bindLong(_argIndex, scheduleCode);
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteByScheduleCode.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ReceiveCallSchedule>> getSchedules() {
    // The implicit inner join drops schedules whose contact row no longer exists, and ascending
    // callDate lists the earliest time first, with no row limit.
    final String _sql = "SELECT receive_call.receiveCallId AS receiveCallId, name AS userName, callType, profilePic, callDate, refContactId, scheduleCode from contact,receive_call WHERE  contact.contactId = receive_call.refContactId ORDER BY receive_call.callDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches both contact and receive_call, so a contact edit or a schedule change reruns the
    // query.
    return __database.getInvalidationTracker().createLiveData(new String[] {"contact","receive_call"}, false, new Callable<List<ReceiveCallSchedule>>() {
      @Override
      public List<ReceiveCallSchedule> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
          // These fixed indexes follow the SELECT order, with callType third and profilePic
          // fourth; changing the column list means changing these numbers.
          final int _cursorIndexOfReceiveCallId = 0;
          final int _cursorIndexOfUserName = 1;
          final int _cursorIndexOfCallType = 2;
          final int _cursorIndexOfProfilePic = 3;
          final int _cursorIndexOfCallDate = 4;
          final int _cursorIndexOfRefContactId = 5;
          final int _cursorIndexOfScheduleCode = 6;
          final List<ReceiveCallSchedule> _result = new ArrayList<ReceiveCallSchedule>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReceiveCallSchedule _item;
            _item = new ReceiveCallSchedule();
            final long _tmpReceiveCallId;
            _tmpReceiveCallId = _cursor.getLong(_cursorIndexOfReceiveCallId);
            _item.setReceiveCallId(_tmpReceiveCallId);
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            _item.setUserName(_tmpUserName);
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCallType)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCallType);
            }
            _item.setCallType(CallTypeConverter.intToCallType(_tmp));
            final String _tmpProfilePic;
            if (_cursor.isNull(_cursorIndexOfProfilePic)) {
              _tmpProfilePic = null;
            } else {
              _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
            }
            _item.setProfilePic(_tmpProfilePic);
            final long _tmpCallDate;
            // Read as a primitive long with no NULL check, matching how insert binds it.
            _tmpCallDate = _cursor.getLong(_cursorIndexOfCallDate);
            _item.setCallDate(_tmpCallDate);
            final long _tmpRefContactId;
            _tmpRefContactId = _cursor.getLong(_cursorIndexOfRefContactId);
            _item.setRefContactId(_tmpRefContactId);
            final int _tmpScheduleCode;
            _tmpScheduleCode = _cursor.getInt(_cursorIndexOfScheduleCode);
            _item.setScheduleCode(_tmpScheduleCode);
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
  public LiveData<Integer> getLastId() {
    // MAX over an empty table returns one row holding NULL. After the highest row is deleted, the
    // value falls back to the next highest remaining id.
    final String _sql = "SELECT MAX(receiveCallId) FROM receive_call";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __database.getInvalidationTracker().createLiveData(new String[] {"receive_call"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
        try {
          final Integer _result;
          // moveToFirst fails only when no row comes back; that case and a NULL maximum both give
          // null, so observers must handle null.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because the LiveData may rerun the query
        // any number of times.
        _statement.release();
      }
    });
  }

  /**
   * Lists no converter classes; CallTypeConverter is used through static calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
