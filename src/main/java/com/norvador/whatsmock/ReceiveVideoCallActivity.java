/*
 * Specializes the parent call screen in three places. It relabels the call text as video after the
 * parent builds the layout, and it reports CallType.VIDEO. After the parent's in-call UI starts,
 * it observes a library video and hands its path to VideoCallActivity.playAsCaller.
 */
package com.norvador.whatsmock;

import android.os.Bundle;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

// An incoming video call (CONTACT_ID, SCHEDULE_CODE): rings like a voice call; once answered the contact's library video is the caller
public class ReceiveVideoCallActivity extends ReceiveCallActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = findViewById(R.id.tvVoiceCall);
        if (label != null) label.setText(R.string.video_call);
    }

    @Override
    protected ReceiveCallEntity.CallType getCallType() {
        return ReceiveCallEntity.CallType.VIDEO;
    }

    @Override
    protected void showInCallUi() {
        super.showInCallUi();
        if (contact == null) return;
        // The lookup key is the contact's lastUpdated value, not its id; a null result plays
        // nothing, and each later non-null emission starts playback again.
        DatabaseTasks.VideoCallTasks.observeVideoCall(getApplicationContext(), contact.getLastUpdated()).observe(this, video -> {
            if (video != null) VideoCallActivity.playAsCaller(this, video.getVideoPath());
        });
    }
}
