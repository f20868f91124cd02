/*
 * Declares status storage: statuses and entries are inserted with ids returned, entries updated or
 * deleted singly or in bulk, and statuses read once or as LiveData, by id or as the current one.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;

import java.util.List;

public interface StatusDao {
    long insertStatus(StatusEntity statusEntity);

    long insertEntryGetId(StatusEntryEntity statusEntryEntity);

    void updateEntry(StatusEntryEntity statusEntryEntity);

    void deleteEntry(StatusEntryEntity statusEntryEntity);

    void deleteEntries(List<StatusEntryEntity> statusEntryEntities);

    void deleteStatus(StatusEntity statusEntity);

    void deleteAllStatuses();

    void deleteAll();

    LiveData<List<Status>> getLiveStatuses();

    LiveData<List<Status>> getAllLive();

    /**
     * The id is a boxed Long, so a null argument compiles.
     */
    Status getStatusById(Long statusId);

    LiveData<Status> getLiveStatusById(Long statusId);

    LiveData<Status> getLiveStatus();

    Status getCurrentStatus();

}
