/*
 * Declares video library storage: insert returning an id, update, delete, and LiveData reads of
 * all entries or one by id.
 */
package app.room.dao;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;

import java.util.List;

public interface VideoCallLibraryDao {

    long insert(VideoCallLibraryEntity videoCallLibraryEntity);

    void update(VideoCallLibraryEntity videoCallLibraryEntity);

    void delete(VideoCallLibraryEntity videoCallLibraryEntity);

    LiveData<List<VideoCallLibraryEntity>> getAll();

    LiveData<VideoCallLibraryEntity> getById(long videoId);
}
