/*
 * Shows call-history records as RecyclerView rows. onCreateViewHolder inflates each row and
 * attaches the shared click and long-click listeners once per view. onBindViewHolder fills the
 * holder's widgets from the CallLog at that position and tags the row and its call button with the
 * record, so the listeners can read it back. setCallLogs refills the list given to the constructor
 * in place and calls no notify method, so the caller has to trigger the refresh.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.CustomTextView;
import app.ads.ConversationSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter
        .CallLogViewHolder> {


    private final List<CallLog> callLogs;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    public CallLogAdapter(List<CallLog> callLogs, View.OnClickListener clickListener,
                          View.OnLongClickListener longClickListener) {
        this.callLogs = callLogs;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * If the record has no date, the current time is used instead. Any exception from
     * AppUtils.formatTime is printed and becomes an empty string, so the bind still completes.
     */
    private String formatCallTime(Context context, Date date) {
        try {
            if (date == null) {
                date = Calendar.getInstance().getTime();
            }
            return AppUtils.formatTime(context, date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the held list is cleared and
     * refilled, so it must be mutable and stays the same object the adapter was built with.
     */
    public void setCallLogs(List<CallLog> callLogs) {
        if (callLogs != null) {
            this.callLogs.clear();
            this.callLogs.addAll(callLogs);
        }
    }

    /**
     * The whole bind runs inside a try block, so an exception leaves this row partly filled
     * instead of stopping the list.
     */
    @Override
    public void onBindViewHolder(CallLogViewHolder viewHolder, int i) {
        try {
            final Context context = viewHolder.itemView.getContext();
            CallLog callLog = callLogs.get(i);
            viewHolder.nameView.setText(callLog.getNumber());
            viewHolder.timeView.setText(formatCallTime(context, callLog.getDate()));
            // The border starts at 2 for the placeholder avatar and drops to 0 when a stored
            // profile image is loaded. Setting the placeholder first means a recycled row does not
            // keep the previous row's picture.
            viewHolder.profileImage.setBorderWidth(2);
            viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            if (!TextUtils.isEmpty(callLog.getName())) {
                MediaStorage.loadImageWithOptions
                        (context.getApplicationContext(),
                                callLog.getName(), null,
                                MediaStorage.MediaFolder.PROFILE,
                                AvatarPlaceholder.getPlaceholder(context)
                                , viewHolder
                                        .profileImage, true);
                viewHolder.profileImage.setBorderWidth(0);
            } else {
                viewHolder.profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            }
            // 1 = outgoing, 2 = missed, 3 = incoming
            switch (callLog.getDuration()) {
                case 1:
                    viewHolder.callTypeButton.setImageResource(R.drawable.call_out);
                    break;
                case 2:
                    viewHolder.callTypeButton.setImageResource(R.drawable.call_missed);
                    break;
                case 3:
                    viewHolder.callTypeButton.setImageResource(R.drawable.call_inc);
                    break;
            }
            // Any type other than VIDEO, null included, gets the voice call icon.
            if (callLog.getType() == ReceiveCallEntity.CallType.VIDEO) {
                viewHolder.callButton.setImageResource(R.drawable.ic_videocam_black_24dp);
            } else {
                viewHolder.callButton.setImageResource(R.drawable.ic_reg_call_normal);
            }
            // The shared listeners attached in onCreateViewHolder read the CallLog back from this
            // tag; the call button carries the same record.
            viewHolder.itemView.setTag(callLog);
            viewHolder.callButton.setTag(callLog);
            // Only the last row shows the bottom spacer; with 5 logs, position 4 shows it and
            // positions 0 to 3 hide it.
            if (i == callLogs.size() - 1) {
                viewHolder.bottomSpacer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomSpacer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public CallLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .layout_call_log_list_item, viewGroup, false);
        v.setOnLongClickListener(longClickListener);
        v.setOnClickListener(clickListener);
        return new CallLogAdapter.CallLogViewHolder(v, clickListener);
    }

    @Override
    public int getItemCount() {
        return callLogs != null ? callLogs.size() : 0;
    }

    /**
     * The constructor looks up each widget once, so binds reuse the references.
     */
    class CallLogViewHolder extends RecyclerView.ViewHolder {

        CustomTextView nameView;
        CustomTextView timeView;
        CircleImageView profileImage;
        ImageButton callTypeButton;
        ImageButton callButton;
        RelativeLayout bottomSpacer;
        View divider;

        public CallLogViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            nameView = (CustomTextView) itemView.findViewById(R.id.tvName);
            timeView = (CustomTextView) itemView.findViewById(R.id.tvCallTime);
            profileImage = (CircleImageView) itemView.findViewById(R.id.civProfilePic);
            callTypeButton = (ImageButton) itemView.findViewById(R.id.ibCallStatus);
            callButton = (ImageButton) itemView.findViewById(R.id.ibCall);
            bottomSpacer = (RelativeLayout) itemView.findViewById(R.id.rlDummyBottom);
            divider = itemView.findViewById(R.id.viewDivider);
            // If the ConversationSettings notifications check returns true, the divider is dimmed
            // to 20% opacity. An exception here only leaves the divider as inflated.
            try {
                if (ConversationSettings.getInstance().isNotificationsEnabled(itemView
                        .getContext())) {
                    divider.setAlpha(0.2f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
