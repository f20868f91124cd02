/*
 * Declares call-log storage: observe every CallLog as LiveData, insert a CallRecord returning a
 * long, delete by id, clear.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.room.entities.CallRecord;

import java.util.List;

public interface CallLogDao {

    LiveData<List<CallLog>> getAllCallLogs();

    long insert(CallRecord callRecord);

    void deleteById(long id);

    void clear();

}
