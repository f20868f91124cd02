/*
 * onCreate resolves a single path, with VIDEO_URI taking precedence over the message caption, and
 * closes if neither yields one. Otherwise it attaches standard playback controls and starts
 * playing immediately.
 */
package com.norvador.whatsmock;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ConversationEntity;

// Plays a video full screen: VIDEO_URI, or the video path a chat message keeps in its caption (CONVERSATION)
public class FullScreenVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        String path = getIntent().getStringExtra("VIDEO_URI");
        ConversationEntity conversation = getIntent().getParcelableExtra("CONVERSATION");
        // The caption is read only when VIDEO_URI is absent; an empty string from either source is
        // not treated as missing.
        if (path == null && conversation != null) {
            path = conversation.getCaption();
        }
        if (path == null) {
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        videoView.start();
    }
}
