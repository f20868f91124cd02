/*
 * Declares storage for scheduled incoming calls: insert, LiveData reads, and deletes by id or
 * schedule code.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

import java.util.List;

public interface ReceiveCallDao {
    long insert(ReceiveCallEntity receiveCall);

    LiveData<List<ReceiveCallSchedule>> getSchedules();

    LiveData<Integer> getLastId();

    void deleteById(long id);

    void deleteByScheduleCode(int scheduleCode);

}
