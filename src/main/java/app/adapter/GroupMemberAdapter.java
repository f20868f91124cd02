/*
 * Lists group members in a RecyclerView, optionally with edit and delete buttons on each row. Data
 * arrives either through setMembersWithHeader, which rebuilds the held list with an optional
 * header member first, or through setMembers, which adopts the caller's list directly. Neither
 * method notifies RecyclerView, so the caller must do that. One click listener serves the row, the
 * edit button and the delete button, and each of those views carries the bound member as its tag.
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

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {

    private final View.OnClickListener itemClickListener;
    private List<GroupMemberEntity> members;
    /**
     * Fixed at construction; when true, each bound row shows its edit container and tags both
     * buttons with the member.
     */
    private final boolean editable;

    public GroupMemberAdapter(boolean editable, View.OnClickListener listener) {
        this.editable = editable;
        this.itemClickListener = listener;
    }

    /**
     * Reuses the held list if there is one, so after setMembers it clears and refills the caller's
     * own list. Example: header H and common [A, B] give [H, A, B]; a null header gives [A, B]. A
     * null common list makes addAll throw.
     */
    public void setMembersWithHeader(GroupMemberEntity header, List<GroupMemberEntity> common) {
        if(members == null) {
            members = new ArrayList<>();
        }
        members.clear();
        if (header != null) {
            members.add(header);
        }
        members.addAll(common);
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_group_member_list_item, parent, false);
        view.setOnClickListener(itemClickListener);
        return new MemberViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        // A position past the end of the list leaves that row unbound.
        if(position < members.size()) {
            GroupMemberEntity member = members.get(position);

            Context context = holder.itemView.getContext();
            holder.nameView.setText(member.getName());
            holder.nameView.setTextColor(member.getColor());
            // The placeholder goes in first so a reused row does not keep an earlier member's
            // picture while the real image loads, or when there is none.
            holder.avatar.setImageResource(AvatarPlaceholder.getPlaceholder(context));
            String memberPhone = member.getProfileImage();
            // The value comes from getProfileImage and is resolved by MediaStorage in the PROFILE
            // folder; null skips the load and leaves the placeholder.
            if(memberPhone != null) {
                MediaStorage.loadImageWithOptions(context.getApplicationContext(), memberPhone, null,
                        MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(context),
                        holder.avatar, true);
            }
            holder.itemView.setTag(member);
            if (editable) {
                holder.editContainer.setVisibility(View.VISIBLE);
                holder.editButton.setTag(member);
                holder.deleteButton.setTag(member);
            }
        }
    }

    public void setMembers(List<GroupMemberEntity> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        return (members != null) ? members.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatar;
        ViewGroup editContainer;
        ImageView editButton, deleteButton;

        /**
         * Attaches the listener to both buttons once per holder, while onCreateViewHolder attaches
         * it to the row view itself.
         */
        public MemberViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivProfileImage);
            nameView = itemView.findViewById(R.id.tvMemberName);
            editContainer = itemView.findViewById(R.id.llEditButtonContainer);
            editButton = itemView.findViewById(R.id.ibEditMember);
            deleteButton = itemView.findViewById(R.id.ibDeleteMember);
            editButton.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
        }
    }
}
