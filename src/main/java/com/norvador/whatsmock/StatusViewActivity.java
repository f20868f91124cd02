/*
 * Loads one status with its entries and steps through them like a slideshow on the main thread.
 * The observer fills entries once and calls showNext. showNext advances position, lays out the
 * views for that entry's media type, saves the seen flag and posts itself as the next step. A tap
 * on the root calls showNext early. The runnable next is the single pending step, so every path
 * that advances or ends removes it first.
 */
package com.norvador.whatsmock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.utils.MediaStorage;

import java.util.List;

// Plays the entries of the status STATUS_ID one after another, from the first unseen one (STATUS_VIEWED_COUNT),
// and marks each shown entry seen. Text shows on its colour, an image or video with its caption; a tap skips ahead.
public class StatusViewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * How long a text or image entry stays up, in milliseconds as postDelayed uses it; also the
     * fallback for videos without a positive duration.
     */
    private static final long ENTRY_DURATION = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::showNext;
    private List<StatusEntryEntity> entries;
    private int position;
    private TextView textView, captionView, seenCountView;
    private ImageView imageView;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_view);
        textView = findViewById(R.id.tvStatusText);
        captionView = findViewById(R.id.tvCaption);
        seenCountView = findViewById(R.id.tvSeenCount);
        imageView = findViewById(R.id.ivStatusImage);
        videoView = findViewById(R.id.vvStatusVideo);
        findViewById(R.id.rlRoot).setOnClickListener(this);

        DatabaseTasks.StatusTasks.observeStatusById(getApplicationContext(), getIntent().getLongExtra("STATUS_ID", 0))
                .observe(this, status -> {
                    // Only the first delivery counts; later deliveries leave the list and the
                    // current position as they are.
                    if (entries != null) {
                        return;
                    }
                    if (status == null || status.getEntries() == null || status.getEntries().isEmpty()) {
                        finish();
                        return;
                    }
                    entries = status.getEntries();
                    int viewed = getIntent().getIntExtra("STATUS_VIEWED_COUNT", 0);
                    // position is set one before the entry to show, because showNext increments
                    // first. With 5 entries and 2 viewed it becomes 1 and the third entry shows.
                    // With all 5 viewed it becomes -1, so playback restarts at the first.
                    position = viewed < entries.size() ? viewed - 1 : -1;
                    showNext();
                });
    }

    private void showNext() {
        // Drops the pending timer so that an older step cannot cut the next entry short after a
        // tap.
        handler.removeCallbacks(next);
        videoView.stopPlayback();
        position++;
        // Past the last entry the screen closes.
        if (position >= entries.size()) {
            finish();
            return;
        }
        StatusEntryEntity entry = entries.get(position);
        boolean text = entry.getMediaType() == StatusEntryEntity.MediaType.TEXT;
        boolean video = entry.getMediaType() == StatusEntryEntity.MediaType.VIDEO;
        findViewById(R.id.rlRoot).setBackgroundColor(text ? entry.getBackgroundColor() : 0xFF000000);
        textView.setVisibility(text ? View.VISIBLE : View.GONE);
        textView.setText(text ? entry.getText() : null);
        // A caption shows only for image or video entries with non-empty text.
        captionView.setVisibility(!text && !TextUtils.isEmpty(entry.getText()) ? View.VISIBLE : View.GONE);
        captionView.setText(text ? null : entry.getText());
        // Any entry that is neither text nor video is shown as an image.
        imageView.setVisibility(text || video ? View.GONE : View.VISIBLE);
        videoView.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            videoView.setVideoPath(entry.getVideoUri());
            videoView.start();
        } else if (!text) {
            // Reads the image from the STATUS folder, in a subfolder named after the entry's
            // status id.
            MediaStorage.loadImageWithOptions(getApplicationContext(), entry.getImageUrl(), String.valueOf(entry.getStatusId()),
                    MediaStorage.MediaFolder.STATUS, 0, imageView, false);
        }
        // My own status shows how many have seen the entry
        seenCountView.setVisibility(getIntent().getBooleanExtra("IS_MY_STATUS", false) ? View.VISIBLE : View.GONE);
        seenCountView.setText(String.valueOf(entry.getViewCount()));
        // Only unseen entries are written back, so a replay causes no database writes.
        if (!entry.isSeen()) {
            entry.setSeen(true);
            DatabaseTasks.StatusTasks.updateStatusEntry(getApplicationContext(), entry);
        }
        // A video with duration 12000 stays 12 seconds; text, images and videos with a duration of
        // 0 or less stay 5 seconds.
        handler.postDelayed(next, video && entry.getDuration() > 0 ? entry.getDuration() : ENTRY_DURATION);
    }

    @Override
    public void onClick(View v) {
        // Taps before the entries arrive are ignored, since showNext needs the list.
        if (entries != null) {
            showNext();
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending step from running showNext after the screen is gone.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
