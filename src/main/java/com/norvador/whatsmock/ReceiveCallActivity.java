/*
 * Shows a simulated incoming voice call for one stored contact, started by an intent carrying a
 * contact id and an optional schedule code. On creation it deletes the stored receive-call records
 * for that schedule code, observes the contact in the database, and shows the ringing screen with
 * animated swipe hints and a 40 second unanswered timeout. Taps and drags on the decline, accept
 * and chat targets drive a small hint state. Accepting logs the call and switches to the in-call
 * layout with a running timer, declining or timing out logs the call and closes, and quick replies
 * save an outgoing message and open the contact. While ringing, the activity stays bound to
 * CallReceiveService between onStart and onStop.
 */
package com.norvador.whatsmock;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.CallRecord;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.service.CallReceiveService;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.CallDraggableViewLayout;
import com.norvador.whatsmock.views.CallReceiveArrowView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import helpers.ContactActions;
import helpers.ViewUtils;

public class ReceiveCallActivity extends BaseActivity implements View.OnClickListener, CallDraggableViewLayout.DragStateListener {

    /**
     * Delay in milliseconds before a decline or reply hint reverts to the accept hint; each
     * scheduleAutoHide call restarts it.
     */
    private static final int AUTO_HIDE_DELAY = 3000;
    /**
     * Drives the in-call timer on the main looper. Each run shows the current count before
     * advancing it, so the first display after answering reads 00:00. It then reposts itself one
     * second later until onDestroy removes it.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateCallTime();
            tickTimer();
            timerHandler.postDelayed(this, 1000);
        }
    };
    private Handler hideHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by scheduleAutoHide to put the hints back to the accept state (2) once the delay has
     * passed.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setSwipeState(2);
        }
    };
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires 40 seconds after onCreate if the call is still ringing. It logs a call entry with the
     * same direction value a declined call uses, then closes the screen. showInCallUi removes this
     * runnable, so an answered call is never closed this way.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                saveCallEntry(2);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Latest contact delivered by the observed query; it is null until the first delivery, so the
     * code that reads it checks for null.
     */
    public ContactEntity contact;
    private long contactId;
    /**
     * Holds the contact's profile image value, which updateContactViews passes to MediaStorage to
     * load both profile pictures.
     */
    private String contactJid;
    private String callerName;
    private ImageView profileImage;
    private ImageView profileImageRound;
    private CallDraggableViewLayout endCallDragView;
    private CallReceiveArrowView endCallArrow;
    private CallDraggableViewLayout acceptCallDragView;
    private CallReceiveArrowView acceptCallArrow;
    private TextView swipeDeclineText;
    private TextView swipeAcceptText;
    private TextView swipeReplyText;
    private TextView voiceCallText;
    private RelativeLayout endCallContainer;
    private TextView callTimeText;
    /**
     * Elapsed in-call time split into units; tickTimer keeps seconds and minutes below 60.
     */
    private int seconds;
    private int minutes;
    private int hours;
    /**
     * Set once the call is accepted; it stops onStart from binding the ringing service again, for
     * example when the screen returns from the background.
     */
    private boolean callAnswered;
    private boolean bound;
    private Handler timerHandler;
    private LinearLayout callButtonsContainer;
    private RelativeLayout profilePicContainer;
    private RelativeLayout bottomContainer;
    private CallDraggableViewLayout chatDragView;
    private RelativeLayout chatContainer;
    private LinearLayout swipeUpTextContainer;
    private RelativeLayout volumeContainer;
    private RelativeLayout minimizeContainer;
    private CheckBox volumeCheckBox;
    private RelativeLayout micContainer;
    private CheckBox micCheckBox;
    private TextView callerNameText;
    private View fadeView;
    /**
     * Tracks the binding to CallReceiveService made in onStart. The binder is cast to the
     * service's local binder, so the service has to run in this process.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            final CallReceiveService.LocalBinder binder = (CallReceiveService.LocalBinder) service;
            callService = binder.getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bound = false;
        }
    };
    private CallReceiveService callService;
    private CallReceiveArrowView chatArrow;

    /**
     * Writes one call-log row stamped with the current time, the given direction, the type from
     * getCallType and the current contact id. Callers pass 2 for a decline or a timeout and 3 for
     * an accept.
     */
    private void saveCallEntry(int direction) {
        CallRecord callRecord = new CallRecord();
        callRecord.setStartTime(Calendar.getInstance().getTime());
        callRecord.setDirection(direction);
        callRecord.setCallType(getCallType());
        callRecord.setContactId(contactId);
        DatabaseTasks.CallLogTasks.insertCallLog(getApplicationContext(), callRecord);
    }

    // The video call screen logs its calls as video calls
    protected ReceiveCallEntity.CallType getCallType() {
        return ReceiveCallEntity.CallType.AUDIO;
    }

    /**
     * Advances the clock by one second and carries over: from 0:59:59, seconds rolls to 0 and
     * minutes becomes 60, then minutes rolls to 0 while hours becomes 1, giving 1:00:00.
     */
    private void tickTimer() {
        seconds++;
        if (seconds >= 60) {
            minutes = minutes + 1;
            seconds = 0;
        }
        if (minutes >= 60) {
            hours = hours + 1;
            minutes = 0;
        }
    }

    /**
     * Looks up every view field and routes taps and drag events to this activity, so onClick and
     * the drag callbacks switch on view ids. It must run before setSwipeState or the arrow
     * animations, which use these fields.
     */
    private void initViews() {
        voiceCallText = findViewById(R.id.tvVoiceCall);
        callTimeText = findViewById(R.id.tvCallTime);
        callerNameText = findViewById(R.id.tvCallerName);
        profileImage = findViewById(R.id.ivProfileImage);
        profileImageRound = findViewById(R.id.ivProfileImageRound);
        endCallDragView = findViewById(R.id.dragViewEndCall);
        acceptCallDragView = findViewById(R.id.dragViewAcceptCall);
        chatDragView = findViewById(R.id.dragViewChat);
        endCallArrow = findViewById(R.id.avEndCall);
        acceptCallArrow = findViewById(R.id.avAcceptCall);
        chatArrow = findViewById(R.id.avChat);
        swipeDeclineText = findViewById(R.id.tvSwipeDecline);
        swipeAcceptText = findViewById(R.id.tvSwipeAccept);
        swipeReplyText = findViewById(R.id.tvSwipeReply);
        swipeUpTextContainer = findViewById(R.id.llSwipeUpTextContainer);
        callButtonsContainer = findViewById(R.id.llCallButtonsContainer);
        profilePicContainer = findViewById(R.id.profilePicContainer);
        endCallContainer = findViewById(R.id.rlEndCallContainer);
        bottomContainer = findViewById(R.id.rlBottomContainer);
        fadeView = findViewById(R.id.fadeView);
        chatContainer = findViewById(R.id.rlChatContainer);
        volumeContainer = findViewById(R.id.rlVolumeContainer);
        minimizeContainer = findViewById(R.id.rlMinimizeContainer);
        micContainer = findViewById(R.id.rlMicContainer);
        volumeCheckBox = findViewById(R.id.cbCallVolume);
        micCheckBox = findViewById(R.id.cbCallMic);

        View chatContainer1 = findViewById(R.id.rlChatContainer);
        chatContainer1.setOnClickListener(this);
        findViewById(R.id.ibEndCall).setOnClickListener(this);
        findViewById(R.id.ibDeclineCall).setOnClickListener(this);
        findViewById(R.id.ibAcceptCall).setOnClickListener(this);
        findViewById(R.id.ibChat).setOnClickListener(this);

        findViewById(R.id.tvMessage1).setOnClickListener(this);
        findViewById(R.id.tvMessage2).setOnClickListener(this);
        findViewById(R.id.tvMessage3).setOnClickListener(this);
        findViewById(R.id.tvMessage4).setOnClickListener(this);
        findViewById(R.id.tvMessage5).setOnClickListener(this);
        volumeContainer.setOnClickListener(this);
        minimizeContainer.setOnClickListener(this);
        micContainer.setOnClickListener(this);
        endCallDragView.setOnDragStateListener(this);
        acceptCallDragView.setOnDragStateListener(this);
        chatDragView.setOnDragStateListener(this);
        acceptCallDragView.setDragEnabled(true);
        try {
            // setCompoundDrawables uses the drawable's own bounds, so the logo is first sized to a
            // 16 dp square. A failure here only leaves the label without its icon.
            int iconSize = (int) ViewUtils.dpToPx(getApplicationContext(), 16.0F);
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.whatsapp_call_logo);
            if (drawable != null) {
                drawable.setBounds(0, 0, iconSize, iconSize);
                voiceCallText.setCompoundDrawables(drawable, null, null, null);
                voiceCallText.setCompoundDrawablePadding(12);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observes the contact for the activity's lifecycle. Each update refreshes the id, name and
     * image fields and then the views. A null result, such as an id with no stored contact, closes
     * the screen.
     */
    private void loadContact() {
        DatabaseTasks.observeContact(getApplicationContext(), contactId).observe(this, new Observer<ContactEntity>() {
            @Override
            public void onChanged(ContactEntity contactEntity) {
                contact = contactEntity;
                if (contact != null) {
                    contactId = contact.getContactId();
                    callerName = contact.getName();
                    contactJid = contact.getProfileImage();
                    updateContactViews();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Stores a non-empty reply as an outgoing text message at the current time and bumps the
     * contact's last-seen time, then opens the contact if one is loaded. An empty or null message
     * skips the save but still opens the contact. The activity itself is finished by the caller in
     * onClick.
     */
    private void sendReplyAndFinish(String message) {
        if (!TextUtils.isEmpty(message)) {
            ConversationEntity conversationEntity = new ConversationEntity();
            conversationEntity.setContactId(contactId);
            conversationEntity.setDirection(ConversationEntity.Direction.OUTGOING);
            conversationEntity.setMessageType(ConversationEntity.MessageType.TEXT);
            conversationEntity.setText(message);
            conversationEntity.setTimestamp(new Date(System.currentTimeMillis()));
            DatabaseTasks.saveConversation(getApplicationContext(), conversationEntity);
            if (contact != null) {
                contact.setLastSeenTime(System.currentTimeMillis());
                DatabaseTasks.updateContact(getApplicationContext(), contact);
            }
        }
        if (contact != null) {
            ContactActions.openContact(ReceiveCallActivity.this, contact);
        }
    }

    /**
     * Shows the hint text and arrow for one target: 1 is decline, 2 is accept and 3 is reply.
     * Exactly one pair is visible for 1 to 3, and none for any other value.
     */
    private void setSwipeState(int swipeValue) {
        // Reset all views to hidden
        endCallArrow.setVisibility(View.INVISIBLE);
        acceptCallArrow.setVisibility(View.INVISIBLE);
        chatArrow.setVisibility(View.INVISIBLE);
        swipeDeclineText.setVisibility(View.INVISIBLE);
        swipeAcceptText.setVisibility(View.INVISIBLE);
        swipeReplyText.setVisibility(View.INVISIBLE);
        switch (swipeValue) {
            case 1:
                swipeDeclineText.setVisibility(View.VISIBLE);
                endCallArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                swipeAcceptText.setVisibility(View.VISIBLE);
                acceptCallArrow.setVisibility(View.VISIBLE);
                break;
            case 3:
                swipeReplyText.setVisibility(View.VISIBLE);
                chatArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Cancels any pending revert before posting a new one, so the hint always reverts a full 3
     * seconds after the latest tap or drag. The handler is recreated if onDestroy has already
     * cleared it.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        if (hideHandler == null) {
            hideHandler = new Handler(Looper.getMainLooper());
        }
        hideHandler.postDelayed(hideRunnable, AUTO_HIDE_DELAY);
    }

    private void cancelAutoHide() {
        if (hideHandler != null) {
            // Clearing every message is enough, because this handler only ever carries
            // hideRunnable.
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unbinding when no binding exists throws IllegalArgumentException. That happens here when
     * showInCallUi has already unbound before onStop; the exception is logged and ignored.
     */
    private void unbindCallService() {
        try {
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the check box and mirrors its state on the container: checked shows the circular
     * highlight, unchecked clears the background.
     */
    private void toggleOption(RelativeLayout container, CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            container.setBackgroundColor(Color.TRANSPARENT);
        } else {
            checkBox.setChecked(true);
            container.setBackgroundResource(R.drawable.shape_circle_call_button_checked);
        }
    }

    /**
     * Formats the elapsed time with two-digit fields and adds an hours field only when hours is
     * positive: 0 h 5 m 7 s shows 05:07, and 1 h 2 m 3 s shows 01:02:03.
     */
    private void updateCallTime() {
        String hoursString = (hours > 0) ? String.format(Locale.getDefault(), "%02d:", hours) : "";
        String minutesString = String.format(Locale.getDefault(), "%02d:", minutes);
        String secondsString = String.format(Locale.getDefault(), "%02d", seconds);
        callTimeText.setText(hoursString + minutesString + secondsString);
    }

    /**
     * An empty name leaves the caller text unchanged. The same image is loaded twice, into the
     * plain view and into the round one, and only the last argument differs between the two calls.
     */
    private void updateContactViews() {
        if (!TextUtils.isEmpty(callerName)) {
            callerNameText.setText(callerName);
        }
        Context appContext = getApplicationContext();
        MediaStorage.loadImageWithOptions(appContext, contactJid, null, MediaStorage.MediaFolder.PROFILE, 0, profileImage, false);
        MediaStorage.loadImageWithOptions(appContext, contactJid, null, MediaStorage.MediaFolder.PROFILE, 0, profileImageRound, true);
    }

    /**
     * Switches from ringing to in-call. It drops the service binding, stops the hint animations,
     * swaps the layouts, starts the timer after 100 ms and removes the unanswered timeout.
     */
    protected void showInCallUi() {
        callAnswered = true;
        unbindCallService();
        endCallArrow.stopAnimation();
        acceptCallArrow.stopAnimation();
        chatArrow.stopAnimation();
        swipeUpTextContainer.setVisibility(View.GONE);
        callButtonsContainer.setVisibility(View.GONE);
        profilePicContainer.setVisibility(View.GONE);
        fadeView.setVisibility(View.GONE);
        endCallContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        timerHandler = new Handler(Looper.getMainLooper());
        timerHandler.postDelayed(timerRunnable, 100);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A drag released onto a target gets the same hint handling as a tap on it in onClick: decline
     * and reply start the auto-hide countdown, and accept cancels it.
     */
    @Override
    public void onDragReleased(CallDraggableViewLayout v, View target) {
        switch (target.getId()) {
            case R.id.ibDeclineCall:
                setSwipeState(1);
                scheduleAutoHide();
                break;
            case R.id.ibAcceptCall:
                setSwipeState(2);
                cancelAutoHide();
                break;
            case R.id.ibChat:
                setSwipeState(3);
                scheduleAutoHide();
                break;
        }
    }

    /**
     * Only the arrows are hidden while dragging; the hint text stays until the next setSwipeState
     * call.
     */
    @Override
    public void onDragStarted(CallDraggableViewLayout v, View target) {
        endCallArrow.setVisibility(View.INVISIBLE);
        acceptCallArrow.setVisibility(View.INVISIBLE);
        chatArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * A completed drag performs the target's action. Decline logs the call and closes, accept logs
     * it and switches to the in-call layout, and chat opens the quick-reply panel while its hint
     * stays for the auto-hide delay.
     */
    @Override
    public void onDragCompleted(CallDraggableViewLayout v, View target) {
        switch (target.getId()) {
            case R.id.ibDeclineCall:
                saveCallEntry(2);
                finish();
                break;
            case R.id.ibAcceptCall:
                saveCallEntry(3);
                showInCallUi();
                break;
            case R.id.ibChat:
                setSwipeState(3);
                scheduleAutoHide();
                chatContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Back never leaves this screen, because super is not called; it only closes the quick-reply
     * panel when that panel is open.
     */
    @Override
    public void onBackPressed() {
        if (chatContainer.getVisibility() == View.VISIBLE) {
            chatContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibEndCall:
                finish();
                break;
            case R.id.ibDeclineCall:
                setSwipeState(1);
                scheduleAutoHide();
                break;
            case R.id.ibAcceptCall:
                setSwipeState(2);
                cancelAutoHide();
                break;
            case R.id.ibChat:
                setSwipeState(3);
                scheduleAutoHide();
                break;
            // Tapping the panel's own background closes it.
            case R.id.rlChatContainer:
                chatContainer.setVisibility(View.GONE);
                break;
            case R.id.rlVolumeContainer:
                toggleOption(volumeContainer, volumeCheckBox);
                break;
            case R.id.rlMicContainer:
                toggleOption(micContainer, micCheckBox);
                break;
            case R.id.rlMinimizeContainer:
                finish();
                break;
            // The first four replies send the tapped view's text, and the activity finishes even
            // if sending fails.
            case R.id.tvMessage1:
            case R.id.tvMessage2:
            case R.id.tvMessage3:
            case R.id.tvMessage4:
                try {
                    TextView view = (TextView) v;
                    sendReplyAndFinish(view.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            // The last entry opens the contact without saving a message, since a null message
            // skips the save.
            case R.id.tvMessage5:
                try {
                    sendReplyAndFinish(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Lets the call screen appear over the lock screen, wake the display and keep it on
            // while it is showing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_call);
        // Delete Schedule Code
        Intent i = getIntent();
        if (i != null) {
            if (i.hasExtra("CONTACT_ID")) {
                contactId = i.getLongExtra("CONTACT_ID", -1);
            }
            // The schedule code picks which stored receive-call records are deleted as soon as the
            // call screen opens; the missing-value default of -1 deletes nothing.
            if (i.hasExtra("SCHEDULE_CODE")) {
                int scheduleCode = i.getIntExtra("SCHEDULE_CODE", -1);
                if (scheduleCode != -1)
                    DatabaseTasks.ReceiveCallTasks.deleteReceiveCallsOfType(getApplicationContext(), scheduleCode);
            }
        }
        if (contactId == -1) {
            finish();
            return;
        }

        initViews();
        // Starts in the accept hint state, the same state the auto-hide revert returns to.
        setSwipeState(2);
        endCallArrow.startAnimation();
        acceptCallArrow.startAnimation();
        chatArrow.startAnimation();
        timeoutHandler.postDelayed(timeoutRunnable, 40000);

        // Loaded after the views exist, because the observer writes into them.
        loadContact();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timer, hint and timeout runnables so none of them runs on a
        // destroyed activity. The handlers are then nulled, which is why scheduleAutoHide
        // recreates its handler.
        try {
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler = null;
            }
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler = null;
            }
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("SCHEDULE_CODE")) {
            int scheduleCode = intent.getIntExtra("SCHEDULE_CODE", -1);
            if (scheduleCode != -1)
                DatabaseTasks.ReceiveCallTasks.deleteReceiveCallsOfType(getApplicationContext(), scheduleCode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding is skipped after answering, so the service connection exists only while ringing;
        // onStop unbinds on every stop.
        if (!callAnswered) {
            Intent intent = new Intent(this, CallReceiveService.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindCallService();
    }
}
