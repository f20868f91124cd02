/*
 * Lists the stored scheduled incoming calls and lets the user remove one. An observed database
 * query feeds the adapter and toggles an empty-state label. A long press on an item tagged with
 * its schedule opens a menu whose remove action first cancels that schedule's pending alarm and
 * then deletes the stored record. The first back press may show an interstitial ad instead of
 * leaving.
 */
package com.norvador.whatsmock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CallScheduleAdapter;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.utils.ActivityUtils;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCallScheduleListActivity extends AdBannerActivity implements View.OnClickListener, View.OnLongClickListener {

    private TextView emptyText;
    private RecyclerView scheduleList;
    /**
     * Starting list handed to the adapter; later updates replace the adapter's data through
     * setSchedules rather than through this field.
     */
    private ArrayList<ReceiveCallSchedule> schedules;
    private CallScheduleAdapter adapter;
    /**
     * Ensures the interstitial is attempted at most once per activity instance.
     */
    private boolean exitPromptShown = false;

    private void initViews() {
        scheduleList = findViewById(R.id.rvCallSchedule);
        emptyText = findViewById(R.id.tvCallScheduled);
        scheduleList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        findViewById(R.id.ibBack).setOnClickListener(this);
    }

    /**
     * The adapter is attached while still empty, so the list has an adapter before the first query
     * result arrives. Each result updates the adapter, and the empty label shows when the result
     * is null or has no items.
     */
    private void loadSchedules() {
        schedules = new ArrayList<>();
        adapter = new CallScheduleAdapter(schedules, this, this);
        scheduleList.setAdapter(adapter);
        DatabaseTasks.ReceiveCallTasks.observeReceiveCallSchedules(getApplicationContext()).observe(this, new Observer<List<ReceiveCallSchedule>>() {
            @Override
            public void onChanged(List<ReceiveCallSchedule> schedules) {
                if (schedules != null && adapter != null) {
                    adapter.setSchedules(schedules);
                    refreshAdapter();
                }
                if (schedules == null || schedules.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts the change notification to the RecyclerView's queue, so it runs after the current
     * observer callback returns; any error is logged and ignored.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            scheduleList.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * AlarmManager.cancel matches a PendingIntent by request code and target intent, not by
     * extras. So the activity class chosen from the call type, and the request code taken from
     * getRepeatCount, must equal those used when the alarm was set.
     */
    private void cancelAlarm(ReceiveCallSchedule scheduleToCancel) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent callIntent;

            if (scheduleToCancel.getType() == ReceiveCallEntity.CallType.AUDIO) {
                callIntent = new Intent(ReceiveCallScheduleListActivity.this, ReceiveCallActivity.class);
            } else {
                callIntent = new Intent(ReceiveCallScheduleListActivity.this, ReceiveVideoCallActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putLong("CONTACT_ID", scheduleToCancel.getDelay());
            bundle.putInt("SCHEDULE_CODE", scheduleToCancel.getRepeatCount());
            callIntent.putExtras(bundle);

            int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;

            // From API 23 the PendingIntent is created immutable; Android 12 and later reject
            // PendingIntents that lack a mutability flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), scheduleToCancel.getRepeatCount(), callIntent, pendingIntentFlags);

            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is set before the ad call, so the ad is never attempted twice. When
        // showInterstitialAd returns true the press is consumed and the next press exits.
        if (!exitPromptShown) {
            exitPromptShown = true;
            if (ActivityUtils.AdHelper.showInterstitialAd(this, false)) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_call_schedule_list);
        adsPending = false;
        initViews();
        loadSchedules();
    }

    /**
     * Only views tagged with a ReceiveCallSchedule open the menu. Returning false leaves the long
     * press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof ReceiveCallSchedule) {
            final ReceiveCallSchedule schedule = (ReceiveCallSchedule) v.getTag();
            PopupMenu optionMenu = new PopupMenu(ReceiveCallScheduleListActivity.this, v);
            optionMenu.inflate(R.menu.call_log_item_menu);
            optionMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        // The alarm is cancelled before the record is deleted, and both use values
                        // from the captured schedule.
                        case R.id.optRemoveCallLog:
                            cancelAlarm(schedule);
                            DatabaseTasks.ReceiveCallTasks.deleteReceiveCall(getApplicationContext(), schedule.getDuration());
                            break;
                    }
                    return false;
                }
            });
            optionMenu.show();
        }
        return false;
    }
}
