/*
 * Lists scheduled incoming calls as RecyclerView rows, each showing the caller number, the
 * scheduled clock time and a voice or video label with a matching icon. Rows are inflated with the
 * shared click and long-click listeners attached once per view. Each bind tags the row with its
 * ReceiveCallSchedule so those listeners can find the record. setSchedules swaps the contents of
 * the held list in place without notifying the adapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.ReceiveCallSchedule;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallScheduleAdapter extends RecyclerView.Adapter<CallScheduleAdapter
        .ScheduleViewHolder> {

    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    private final List<ReceiveCallSchedule> schedules;

    /**
     * This is a 12-hour clock with seconds and an AM/PM marker in the device locale. A time of
     * 14:05:09 shows as 02:05:09 PM and the date part is dropped. One instance is reused across
     * all binds.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale
            .getDefault());

    public CallScheduleAdapter(List<ReceiveCallSchedule> schedules, View.OnClickListener
            clickListener, View.OnLongClickListener longClickListener) {
        this.schedules = schedules;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

    }

    /**
     * A null list is ignored. Otherwise the constructor's list is cleared and refilled, so it must
     * be mutable.
     */
    public void setSchedules(List<ReceiveCallSchedule> callSchedules) {
        if (callSchedules != null) {
            this.schedules.clear();
            this.schedules.addAll(callSchedules);
        }
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder viewHolder, int i) {
        try {
            ReceiveCallSchedule schedule = schedules.get(i);
            viewHolder.nameView.setText(schedule.getNumber());
            // getTime is passed to the Date constructor, which reads it as milliseconds since the
            // epoch.
            viewHolder.timeView.setText(timeFormat.format(new Date(schedule.getTime())));
            // Only AUDIO gets the voice label and phone icon; every other type, null included, is
            // shown as a video call.
            if (schedule.getType() == ReceiveCallEntity.CallType.AUDIO) {
                viewHolder.callView.setText(R.string.voice_call);
                viewHolder.callTypeIcon.setImageResource(R.drawable.ic_call_black_24dp);
            } else {
                viewHolder.callView.setText(R.string.video_call);
                viewHolder.callTypeIcon.setImageResource(R.drawable.ic_videocam_black_24dp);
            }
            // The listeners set in onCreateViewHolder get the clicked schedule back from this tag.
            viewHolder.itemView.setTag(schedule);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_call_schedule_list_item, viewGroup, false);
        v.setOnClickListener(clickListener);
        v.setOnLongClickListener(longClickListener);
        return new ScheduleViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return schedules != null ? schedules.size() : 0;
    }


    class ScheduleViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView timeView;
        TextView callView;
        ImageView callTypeIcon;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            callView = (TextView) itemView.findViewById(R.id.tvCall);
            callTypeIcon = (ImageView) itemView.findViewById(R.id.ivCallType);
        }
    }
}
