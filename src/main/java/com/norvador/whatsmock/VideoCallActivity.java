package com.norvador.whatsmock;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity;

// The outgoing video call (CONTACT_ID, VIDEO_ENTITY): the call screen with the library video as the other side
public class VideoCallActivity extends CallActivity {

    // Plays the video full screen behind the call screen's texts and buttons, in a loop
    static void playAsCaller(Activity activity, String videoPath) {
        // The first child of the content frame is the layout root; it must be a ViewGroup.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        VideoView videoView = new VideoView(activity);
        // Index 1 puts the video above the root's first child and below the rest, so the call
        // texts and buttons stay on top. The RelativeLayout params assume the root is a
        // RelativeLayout.
        root.addView(videoView, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Looping is set once prepared, since the MediaPlayer is only handed over then.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoCallLibraryEntity video = getIntent().getParcelableExtra("VIDEO_ENTITY");
        ((TextView) findViewById(R.id.tvVoiceCall)).setText(R.string.video_call);
        // The base call screen may already be finishing. Without a video, the call screen stays
        // without one.
        if (isFinishing() || video == null) return;
        playAsCaller(this, video.getVideoPath());
    }

    @Override
    protected ReceiveCallEntity.CallType getCallType() {
        return ReceiveCallEntity.CallType.VIDEO;
    }
}
