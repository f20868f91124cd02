/*
 * A simulated call screen for a stored contact, whose id arrives in "CONTACT_ID". On start it logs
 * the call, observes the contact to show its name and picture, and runs a timer that starts after
 * four seconds and then ticks once per second on the main thread. The speaker and mic buttons only
 * toggle their look, while minimize and end call both close the screen. onDestroy stops the
 * timer's self-rescheduling.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.CallRecord;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.utils.MediaStorage;

import java.util.Calendar;
import java.util.Locale;

import helpers.ViewUtils;

public class CallActivity extends BaseActivity
        implements View.OnClickListener {
    private RelativeLayout volumeContainer, minimizeContainer, micContainer;
    private CheckBox volumeCheckBox, micCheckBox;
    private TextView callTimeText, callerNameText, voiceCallLabel;
    private ImageView profileImage;
    /**
     * Elapsed call time, changed only by advanceTimer.
     */
    private int seconds, minutes, hours;
    private long contactId;
    private String callerName, profileImageName;
    // Timer Handler
    private Handler timerHandler;
    /**
     * Shows the current value before adding a second, so the first tick, four seconds in, displays
     * 00:00 and the next one 00:01. It reposts itself every second until onDestroy clears the
     * handler.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            updateTimerText();
            // Add a second
            advanceTimer();
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * A null contact, for example one deleted while observed, closes the screen. Otherwise the
     * name and picture are rebound on every change.
     */
    private void loadContact() {
        DatabaseTasks.observeContact(getApplicationContext(), contactId)
                .observe(this, new Observer<ContactEntity>() {
                    @Override
                    public void onChanged(ContactEntity contactEntity) {
                        if (contactEntity != null) {
                            contactId = contactEntity.getContactId();
                            callerName = contactEntity.getName();
                            profileImageName = contactEntity.getProfileImage();
                            bindContact();
                        } else finish();
                    }
                });
    }

    /**
     * Keeps the checkbox state and the circle background in step. Checked uses the highlighted
     * shape, and unchecked clears the background to transparent.
     */
    private void toggleButton(RelativeLayout layout, CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            layout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            checkBox.setChecked(true);
            layout.setBackgroundResource(R.drawable.shape_circle_call_button_checked);
        }
    }

    /**
     * Hours appear only once nonzero. For example, 0 h 5 m 7 s gives "05:07", and 1 h 2 m 3 s
     * gives "01:02:03".
     */
    private void updateTimerText() {
        String timerText = "";
        if (hours > 0) timerText += String.format(Locale.getDefault(), "%02d:", hours);
        timerText += String.format(Locale.getDefault(), "%02d:", minutes);
        timerText += String.format(Locale.getDefault(), "%02d", seconds);
        callTimeText.setText(timerText);
    }

    private void bindContact() {
        if (!TextUtils.isEmpty(callerName))
            callerNameText.setText(callerName);
        // A placeholder of 0 is passed, so the loader receives no placeholder resource for this
        // view.
        MediaStorage.loadImageWithOptions(getApplicationContext(), profileImageName, null,
                MediaStorage.MediaFolder.PROFILE, 0, profileImage, false);
    }

    /**
     * Stores a call record starting now with direction code 1 and the type from getCallType.
     */
    private void insertReceivedCall() {
        CallRecord callRecord = new CallRecord();
        callRecord.setStartTime(Calendar.getInstance().getTime());
        callRecord.setDirection(1);
        callRecord.setCallType(getCallType());
        callRecord.setContactId(contactId);
        DatabaseTasks.CallLogTasks.insertCallLog(getApplicationContext(),
                callRecord);
    }

    // The video call screen logs its calls as video calls
    protected ReceiveCallEntity.CallType getCallType() {
        return ReceiveCallEntity.CallType.AUDIO;
    }

    /**
     * Carries over at 60. For example, 0:59 becomes 1:00, and 59:59 becomes 1 h 0 m 0 s.
     */
    private void advanceTimer() {
        if (++seconds >= 60) {
            minutes++;
            seconds = 0;
        }
        if (minutes >= 60) {
            hours++;
            minutes = 0;
        }
    }

    private void bindViews() {
        volumeContainer = findViewById(R.id.rlVolumeContainer);
        minimizeContainer = findViewById(R.id.rlMinimizeContainer);
        micContainer = findViewById(R.id.rlMicContainer);
        volumeCheckBox = findViewById(R.id.cbCallVolume);
        micCheckBox = findViewById(R.id.cbCallMic);
        voiceCallLabel = findViewById(R.id.tvVoiceCall);
        callTimeText = findViewById(R.id.tvCallTime);
        callerNameText = findViewById(R.id.tvCallerName);
        profileImage = findViewById(R.id.ivProfileImage);
        volumeContainer.setOnClickListener(this);
        minimizeContainer.setOnClickListener(this);
        micContainer.setOnClickListener(this);
        findViewById(R.id.ibEndCall).setOnClickListener(this);
        // The call logo is sized to 16 dp square and placed left of the label. A missing drawable
        // or a failure leaves the label without an icon.
        try {
            int width = (int) ViewUtils.dpToPx(getApplicationContext(),
                    16);
            Drawable drawable = ContextCompat.getDrawable(getApplicationContext(),
                    R.drawable.whatsapp_call_logo);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, width);
                voiceCallLabel.setCompoundDrawables(drawable, null, null, null);
                voiceCallLabel.setCompoundDrawablePadding(12);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlVolumeContainer:
                toggleButton(volumeContainer, volumeCheckBox);
                break;
            case R.id.rlMicContainer:
                toggleButton(micContainer, micCheckBox);
                break;
            case R.id.rlMinimizeContainer:
            case R.id.ibEndCall:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        Intent intent = getIntent();
        // A missing extra leaves contactId at 0 rather than -1. The screen then opens without
        // logging a call, and loadContact decides whether it stays.
        if (intent != null && intent.hasExtra("CONTACT_ID"))
            contactId = intent.getLongExtra("CONTACT_ID", -1);
        if (contactId == -1) finish();
        else {
            bindViews();
            // Record the call for a stored contact
            if (contactId > 0) insertReceivedCall();
            loadContact();
            // Start Call Timer
            timerHandler = new Handler(Looper.getMainLooper());
            timerHandler.postDelayed(timerTask, 4000); // Start after 4 seconds
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (timerHandler != null) {
                // Clearing every pending message stops the self-reposting timer from touching
                // views after destruction.
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
