/*
 * Lists group participants in a RecyclerView, each row with a name, an admin badge, an avatar and
 * a made-up last-seen line. setMembers adopts the caller's list without notifying RecyclerView.
 * onBindViewHolder fills each row from that list and tags the row with its member for the shared
 * click listener set in onCreateViewHolder. The last-seen text comes from a Random held by the
 * adapter, so it changes each time a row is rebound, for example after scrolling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;

import java.util.List;
import java.util.Random;

public class GroupParticipantAdapter extends RecyclerView.Adapter<GroupParticipantAdapter.ParticipantViewHolder> {

    private final View.OnClickListener itemClickListener;
    private List<GroupMemberEntity> members;
    /**
     * One generator for the whole adapter, so each bind draws a fresh value without creating a
     * Random per row.
     */
    private final Random random = new Random();

    public GroupParticipantAdapter(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_participant_list_item, parent, false);
        view.setOnClickListener(itemClickListener);
        return new ParticipantViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Positions past the end of the list leave the row unbound.
        if(position < members.size()) {
            GroupMemberEntity member = members.get(position);
            holder.nameView.setText(member.getName());
            // Visibility is set in both branches because holders are reused; otherwise an admin
            // badge could stay on a row for a non-admin.
            if(member.isAdmin()) {
                holder.adminView.setVisibility(View.VISIBLE);
            } else {
                holder.adminView.setVisibility(View.GONE);
            }
            holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            String memberPhone = member.getProfileImage();
            if(memberPhone != null) {
                MediaStorage.loadImageWithOptions(context.getApplicationContext(), memberPhone, null,
                        MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context),
                        holder.avatar, true);
            }

            // Random last-seen time
            int lastSeenDummyMinutes = Math.abs(random.nextInt()) % 60;
            // Minutes divisible by 6 show the online string, which is 10 of the 60 values from 0
            // to 59. Other values show the number followed by the minutes-ago string. Example: 12
            // gives online, and 7 gives 7 plus the minutes-ago text.
            String statusTime = (lastSeenDummyMinutes % 6 == 0) ? holder.nameView.getContext().getString(R.string.online) : lastSeenDummyMinutes + " " + holder.nameView.getContext().getString(R.string.minutes_ago);
            // The tag is what lets the shared row listener find the member that was clicked.
            holder.itemView.setTag(member);
            holder.aboutView.setText(statusTime);
        }
    }

    public void setMembers(List<GroupMemberEntity> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return (members != null) ? members.size() : 0;
    }

    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView aboutView;
        ImageView avatar;
        TextView adminView;

        /**
         * Looks up the four child views once so binding does not repeat findViewById; clicks reach
         * the row only through the listener set on the whole view in onCreateViewHolder.
         */
        public ParticipantViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            aboutView = itemView.findViewById(R.id.tvAbout);
            adminView = itemView.findViewById(R.id.tvGroupAdmin);
            avatar = itemView.findViewById(R.id.civProfilePic);
        }
    }
}
