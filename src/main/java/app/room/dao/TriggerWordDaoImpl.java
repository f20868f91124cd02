/*
 * Stores trigger-word rows in the auto_trigger_words table through Room; each row is linked to an
 * auto-conversation by refAutoConversationId and carries a word and a wordType encoded by
 * CallTypeConverter. The constructor builds an insert adapter, a keyed delete adapter and a keyed
 * update adapter on one RoomDatabase. Each list method runs its adapter over every element inside
 * a single transaction, so a failing batch is rolled back whole.
 */
package app.room.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.room.converters.CallTypeConverter;

import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TriggerWordDaoImpl implements TriggerWordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AutoConversationTriggerWordEntity> __insertionAdapterOfAutoConversationTriggerWordEntity;

  private final EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity> __deletionAdapterOfAutoConversationTriggerWordEntity;

  private final EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity> __updateAdapterOfAutoConversationTriggerWordEntity;

  public TriggerWordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAutoConversationTriggerWordEntity = new EntityInsertionAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif so SQLite assigns a key; a non-zero id that
        // already exists makes OR REPLACE delete the old row and insert this one in its place, so
        // re-inserting an edited word overwrites it.
        return "INSERT OR REPLACE INTO `auto_trigger_words` (`triggerWordId`,`refAutoConversationId`,`word`,`wordType`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          AutoConversationTriggerWordEntity value) {
        // Parameter order matches the column list: id, owning auto-conversation id, word, then
        // wordType; a null word or a null converted type is stored as NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAutoConversationId());
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        final Integer _tmp = CallTypeConverter.wordTypeToInt(value.getWordType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAutoConversationTriggerWordEntity = new EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is used; the word and type of the passed entity play no part in the delete.
        return "DELETE FROM `auto_trigger_words` WHERE `triggerWordId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          AutoConversationTriggerWordEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAutoConversationTriggerWordEntity = new EntityDeletionOrUpdateAdapter<AutoConversationTriggerWordEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw, which the transaction in updateAll turns
        // into a rollback of the whole list.
        return "UPDATE OR ABORT `auto_trigger_words` SET `triggerWordId` = ?,`refAutoConversationId` = ?,`word` = ?,`wordType` = ? WHERE `triggerWordId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          AutoConversationTriggerWordEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAutoConversationId());
        if (value.getWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWord());
        }
        final Integer _tmp = CallTypeConverter.wordTypeToInt(value.getWordType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // The fifth parameter repeats the id for the WHERE clause, so the key column is set to the
        // value it already has.
        stmt.bindLong(5, value.getId());
      }
    };
    // Created but never kept or used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_trigger_words where triggerWordId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM auto_trigger_words where refAutoConversationId = ?";
        return _query;
      }
    };
  }

  // Empty because the wordType conversion is a static call, so the database has no converter
  // instance to provide.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<AutoConversationTriggerWordEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert runs the one compiled statement for each element; because it sits inside this
      // transaction, a throw on any element undoes the earlier ones.
      __insertionAdapterOfAutoConversationTriggerWordEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<AutoConversationTriggerWordEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by id; ids without a row are skipped without error.
      __deletionAdapterOfAutoConversationTriggerWordEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<AutoConversationTriggerWordEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfAutoConversationTriggerWordEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
