/*
 * Room data-access code for the video_call_library table, bound to one RoomDatabase. The
 * constructor builds three prepared-statement adapters once, for insert, delete and update, and
 * each write method runs its adapter inside its own transaction. The two reads return LiveData
 * registered with the invalidation tracker, so their query reruns after writes to the table.
 * Entity properties and columns pair crosswise: title sits in videoUri, videoPath in thumbUrl and
 * thumbnailPath in videoName. The read code uses the same pairing, so values survive a round trip.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

// The VideoCallLibraryDao implementation
public final class VideoCallLibraryDaoImpl implements VideoCallLibraryDao {
  /**
   * Database that every statement, transaction and LiveData query here runs against.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once per DAO instance and reused for every insert.
   */
  private final EntityInsertionAdapter<VideoCallLibraryEntity> __insertionAdapterOfVideoCallLibraryEntity;

  /**
   * Deletes by primary key alone; the entity's other fields are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity> __deletionAdapterOfVideoCallLibraryEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity> __updateAdapterOfVideoCallLibraryEntity;

  public VideoCallLibraryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoCallLibraryEntity = new EntityInsertionAdapter<VideoCallLibraryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE turns a constraint conflict into a silent no-op, and nullif sends an id of 0
        // as NULL, so an unsaved entity does not store 0 as its key.
        return "INSERT OR IGNORE INTO `video_call_library` (`videoLibraryId`,`videoUri`,`thumbUrl`,`videoName`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoCallLibraryEntity value) {
        // Placeholders are 1-based and follow the column list in the query, so the order of these
        // binds must match it.
        stmt.bindLong(1, value.getLibraryId());
        // A null property is bound as SQL NULL rather than passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnailPath());
        }
      }
    };
    this.__deletionAdapterOfVideoCallLibraryEntity = new EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video_call_library` WHERE `videoLibraryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoCallLibraryEntity value) {
        stmt.bindLong(1, value.getLibraryId());
      }
    };
    this.__updateAdapterOfVideoCallLibraryEntity = new EntityDeletionOrUpdateAdapter<VideoCallLibraryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement rather than skip it.
        return "UPDATE OR ABORT `video_call_library` SET `videoLibraryId` = ?,`videoUri` = ?,`thumbUrl` = ?,`videoName` = ? WHERE `videoLibraryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoCallLibraryEntity value) {
        stmt.bindLong(1, value.getLibraryId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVideoPath());
        }
        if (value.getThumbnailPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnailPath());
        }
        // The WHERE placeholder gets the same id as the SET, so the matched row keeps its key.
        stmt.bindLong(5, value.getLibraryId());
      }
    };
  }

  @Override
  public long insert(final VideoCallLibraryEntity videoCallLibraryEntity) {
    // Room throws here instead of running this blocking write inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Holds the new rowid, or -1 when OR IGNORE skipped the row.
      final long _result = __insertionAdapterOfVideoCallLibraryEntity.insertAndReturnId(videoCallLibraryEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the write back, so an
      // exception leaves the table unchanged.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VideoCallLibraryEntity videoCallLibraryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated-row count from handle is dropped, so an entity whose id is not stored changes
      // nothing and raises no error.
      __updateAdapterOfVideoCallLibraryEntity.handle(videoCallLibraryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final VideoCallLibraryEntity videoCallLibraryEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an id that is not stored is likewise a silent no-op.
      __deletionAdapterOfVideoCallLibraryEntity.handle(videoCallLibraryEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<VideoCallLibraryEntity>> getAll() {
    final String _sql = "SELECT * FROM video_call_library";
    // Acquired once and reused by every rerun of the query below; it is released only in the
    // callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching video_call_library makes any write to that table through this database rerun the
    // callable; false runs it outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video_call_library"}, false, new Callable<List<VideoCallLibraryEntity>>() {
      @Override
      public List<VideoCallLibraryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name and throw if absent, so renaming a column means updating
          // these strings.
          final int _cursorIndexOfLibraryId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLibraryId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
          // Presized to the row count; an empty table yields an empty list, not null.
          final List<VideoCallLibraryEntity> _result = new ArrayList<VideoCallLibraryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VideoCallLibraryEntity _item;
            _item = new VideoCallLibraryEntity();
            _item.setLibraryId(_cursor.getLong(_cursorIndexOfLibraryId));
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.setTitle(null);
            } else {
              _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            }
            if (_cursor.isNull(_cursorIndexOfVideoPath)) {
              _item.setVideoPath(null);
            } else {
              _item.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
            }
            if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
              _item.setThumbnailPath(null);
            } else {
              _item.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled statement back only when the garbage collector finalizes the callable.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<VideoCallLibraryEntity> getById(final long videoId) {
    final String _sql = "SELECT * FROM video_call_library WHERE videoLibraryId = ?";
    // The id is bound once here, so every rerun of this LiveData queries that same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"video_call_library"}, false, new Callable<VideoCallLibraryEntity>() {
      @Override
      public VideoCallLibraryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLibraryId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLibraryId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUri");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoName");
          final VideoCallLibraryEntity _result;
          // Only the first row is read, since the id selects at most one.
          if (_cursor.moveToFirst()) {
            _result = new VideoCallLibraryEntity();
            _result.setLibraryId(_cursor.getLong(_cursorIndexOfLibraryId));
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _result.setTitle(null);
            } else {
              _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
            }
            if (_cursor.isNull(_cursorIndexOfVideoPath)) {
              _result.setVideoPath(null);
            } else {
              _result.setVideoPath(_cursor.getString(_cursorIndexOfVideoPath));
            }
            if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
              _result.setThumbnailPath(null);
            } else {
              _result.setThumbnailPath(_cursor.getString(_cursorIndexOfThumbnailPath));
            }
          } else {
            // With no matching row, the LiveData emits null rather than failing.
            _result = null;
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

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a long or a String.
    return Collections.emptyList();
  }
}
