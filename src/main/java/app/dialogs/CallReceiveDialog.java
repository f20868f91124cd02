/*
 * Lets the user pick when a simulated incoming audio or video call for one contact should ring:
 * now, after a number of minutes, or at a time of day. The layout is inflated and bound in
 * onCreateView, the radio group toggles which editable label shows, and the two labels open
 * pickers that update minutesAfter or calendar. On OK, scheduleAlarm turns the chosen option into
 * an epoch time, sets an AlarmManager wake-up that launches the matching call activity, and stores
 * the schedule in the database. The listener is then told, and the dialog closes.
 */
package app.dialogs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.norvador.whatsmock.ReceiveCallActivity;
import com.norvador.whatsmock.ReceiveVideoCallActivity;
import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CallReceiveDialog extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Called from the OK handler after scheduling, so the caller can act on the choice;
     * isImmediateCall is true when the call-now option was selected.
     */
    public interface CallScheduleListener{
        void onCallScheduled(long contactId, ReceiveCallEntity.CallType callType, boolean isImmediateCall);
    }

    /**
     * Delay for the call-after option, kept between 1 and 100 by the minute picker; the default of
     * 10 matches the ten minutes added to calendar in bindViews.
     */
    private int minutesAfter = 10;
    private RadioGroup callGroup;
    private RadioButton callNowRadio;
    private RadioButton callAfterRadio;
    private RadioButton callAtRadio;
    private TextView callAfterText;
    private TextView callAtText;
    private long contactId;
    /**
     * Holds the target moment for the call-at option; it is created in bindViews, so the pickers
     * and scheduleAlarm need the view to have been bound first.
     */
    private Calendar calendar;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
    private CallScheduleListener listener;
    private ReceiveCallEntity.CallType callType = ReceiveCallEntity.CallType.AUDIO;
    /**
     * Used both as the PendingIntent request code and as the stored schedule code. It stays 1
     * until onCreate's observer replaces it with the saved-call count plus one.
     */
    private int scheduleCode = 1;

    /**
     * Persists the same contactId, scheduleCode and callType that go into the alarm intent, so the
     * stored row matches the scheduled launch.
     */
    private void saveSchedule(long scheduleTime){
        ReceiveCallEntity entity = new ReceiveCallEntity();
        entity.setContactId(contactId);
        entity.setScheduleCode(scheduleCode);
        entity.setStartTime(scheduleTime);
        entity.setCallType(callType);
        DatabaseTasks.ReceiveCallTasks.insertReceiveCall(getContext(), entity);
    }

    /**
     * Only the two delayed options give a time. With call-now, time stays at the -1 sentinel, so
     * no alarm is set and nothing is saved. With minutesAfter at 10, the alarm time is now plus
     * 600,000 ms.
     */
    private void scheduleAlarm(){

        try {
            long time = -1;
            if (callAfterRadio.isChecked()){
                time = System.currentTimeMillis() + (minutesAfter *60*1000);
            }else if (callAtRadio.isChecked()){
                time = calendar.getTimeInMillis();
            }

            if (time != -1) {
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    Intent launchIntent;
                    if (callType == ReceiveCallEntity.CallType.AUDIO)
                        launchIntent = new Intent(getActivity(), ReceiveCallActivity.class);
                    else
                        launchIntent = new Intent(getActivity(), ReceiveVideoCallActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("CONTACT_ID", contactId);
                    bundle.putInt("SCHEDULE_CODE", scheduleCode);
                    launchIntent.putExtras(bundle);

                    // FLAG_UPDATE_CURRENT makes a PendingIntent with the same request code and
                    // intent replace the extras of an existing one, so a distinct scheduleCode per
                    // call keeps earlier alarms apart.
                    int flag = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        flag |= PendingIntent.FLAG_IMMUTABLE;
                    }
                    // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device to start
                    // the activity; the row is written only after the alarm has been set.
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            time,
                            PendingIntent.getActivity(getContext(), scheduleCode,
                                    launchIntent, flag));
                    //Save this schedule
                    saveSchedule(time);
                }
            }
        }catch (Exception e){
            // Any failure while scheduling is printed and swallowed, so the OK handler still
            // notifies the listener and dismisses.
            e.printStackTrace();
        }



    }

    private void bindViews(View root){
        callGroup = root.findViewById(R.id.rgCallReceive);
        callNowRadio = root.findViewById(R.id.rbCallNow);
        callAfterRadio = root.findViewById(R.id.rbCallAfter);
        callAtRadio = root.findViewById(R.id.rbCallAt);

        callAfterText = root.findViewById(R.id.tvCallAfter);
        callAtText = root.findViewById(R.id.tvCallAt);

        callGroup.setOnCheckedChangeListener(this);
        root.findViewById(R.id.tvOk).setOnClickListener(this);
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        callAfterText.setOnClickListener(this);
        callAtText.setOnClickListener(this);
        calendar = Calendar.getInstance();
        //add 10 minutes forward by default
        calendar.setTimeInMillis(System.currentTimeMillis()+(10*60*1000));
        updateAtText();
        updateAfterText();
    }

    /**
     * The contact, call type and listener are kept in fields through initArgs rather than in a
     * fragment arguments bundle.
     */
    public static CallReceiveDialog createInstance(long contactId, ReceiveCallEntity.CallType callType, CallScheduleListener listener){
        CallReceiveDialog dialog = new CallReceiveDialog();
        dialog.initArgs(contactId, callType, listener);
        return dialog;
    }

    private void updateAfterText(){
        String result = minutesAfter +" minutes";
        callAfterText.setText(result);
    }

    private void updateAtText(){
        String result = timeFormat.format(calendar.getTime());
        callAtText.setText(result);
    }

    private void initArgs(long contactId, ReceiveCallEntity.CallType callType,CallScheduleListener listener){
        this.contactId = contactId;
        this.callType = callType;
        this.listener = listener;
        dismissed = false;
    }

    /**
     * Opens a separate 1 to 100 minute picker seeded with the current delay; only the positive
     * button commits the value and refreshes the label.
     */
    private void showMinutePicker(){
        NumberPicker picker = new NumberPicker(getActivity());
        picker.setMaxValue(100);
        picker.setMinValue(1);
        picker.setValue(minutesAfter);
        AlertDialog.Builder builder = new ThemedAlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.receive_after));
        builder.setView(picker);
        builder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                minutesAfter = picker.getValue();
                updateAfterText();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * The picker opens on calendar's hour and minute in 24-hour mode, while the label shows the
     * same time in the 12-hour format of timeFormat.
     */
    private void showTimePicker(){
        TimePickerDialog dialog = new SafeTimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    /**
     * Both labels are hidden first, so call-now shows neither and only the checked delayed option
     * shows its editor.
     */
    private void updateVisibility(){
        callAtText.setVisibility(View.GONE);
        callAfterText.setVisibility(View.GONE);
        if (callAfterRadio.isChecked()){
            callAfterText.setVisibility(View.VISIBLE);
        }else if (callAtRadio.isChecked()){
            callAtText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        updateVisibility();
    }

    private boolean resumed;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvOk:
                // Until onResume has run, a tap on OK with a delayed option selected is ignored;
                // call-now is still accepted.
                if (!resumed && (callAtRadio.isChecked() || callAfterRadio.isChecked()))
                    return;
                scheduleAlarm();
                if (listener != null){
                    listener.onCallScheduled(contactId, callType, callNowRadio.isChecked());
                }
                dismiss();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvCallAt:
                showTimePicker();
                break;
            case R.id.tvCallAfter:
                showMinutePicker();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved receive-call count once. For example, with 3 saved calls the next
        // schedule code becomes 4. A null value leaves it at 1, and the observer removes itself
        // after the first value.
        LiveData<Integer> scheduleCodeData = DatabaseTasks.ReceiveCallTasks.observeReceiveCallCount(getContext());
        scheduleCodeData.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    scheduleCode = integer+1;
                }
                scheduleCodeData.removeObserver(this);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_call_receive, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        if (calendar.getTimeInMillis() < now) {
            // A time of day that has passed today rings tomorrow
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        updateAtText();
    }
}
