/*
 * Lists the members of a group conversation, optionally headed by a synthetic "Me" entry, and
 * returns the picked member to a MembersListener. Members come from a LiveData query keyed by the
 * conversation's contact id and observed for the view lifecycle. Each emission either redraws the
 * list or, once a member has been added, picks the newest member and closes. Adding goes through
 * AddMemberDialog, whose onMemberSaved callback inserts the member and sets memberAdded, so the
 * following emission is treated as the result of that insert.
 */
package app.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks.GroupMemberTasks;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import app.adapter.GroupMemberAdapter;

import java.util.List;

public class GroupMembersDialog extends BaseDialogFragment implements View.OnClickListener,
        AddMemberDialog.MemberSaveListener {
    private TextView emptyView;
    private TextView addView;
    private MembersListener listener;
    private RecyclerView recyclerView;
    /**
     * When true, a "Me" header row is shown above the members, and the empty view is never shown.
     */
    private boolean includeMe;
    private ConversationEntity conversation;
    /**
     * Set in onMemberSaved and never cleared. After an add, any later non-empty emission takes the
     * pick-and-dismiss branch.
     */
    private boolean memberAdded;
    private GroupMemberAdapter adapter;
    /**
     * Returned by getLifecycle in place of the lifecycle the fragment would otherwise report.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public GroupMembersDialog() {
    }

    private GroupMemberEntity createMeMember() {
        // Returns null when includeMe is false, and setMembersWithHeader receives that null. The
        // id -1 marks this entry as synthetic rather than a stored row.
        if (includeMe) {
            GroupMemberEntity meMember = new GroupMemberEntity();
            meMember.setName("Me");
            meMember.setColor(Color.BLACK);
            meMember.setGroupMemberId(-1);
            return meMember;
        }
        return null;
    }

    private void bindViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.tvNoMembers);
        addView = (TextView) view.findViewById(R.id.tvAddNewMember);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvGroupMembers);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        emptyView.setOnClickListener(this);
        addView.setOnClickListener(this);
    }

    public static GroupMembersDialog newInstance(int requestCode, ConversationEntity conversation, boolean includeMe, MembersListener
            listener) {
        GroupMembersDialog groupMembersDialog = new GroupMembersDialog();
        groupMembersDialog.initArgs(requestCode, listener, includeMe, conversation);
        return groupMembersDialog;
    }

    private void initArgs(int requestCode, MembersListener listener, boolean includeMe, ConversationEntity conversation) {
        this.requestCode = requestCode;
        this.conversation = conversation;
        this.includeMe = includeMe;
        this.listener = listener;
        dismissed = false;
    }

    private void loadMembers() {
        try {
            if (getActivity() == null) return;
            // The query key is conversation.getContactId(), the same value onMemberSaved writes as
            // groupId, so inserted members appear in this list.
            GroupMemberTasks.observeGroupMembers(getActivity(), conversation.getContactId())
                    .observe(getViewLifecycleOwner(), new Observer<List<GroupMemberEntity>>() {
                        @Override
                        public void onChanged(List<GroupMemberEntity> members) {
                            // After a new member was saved, pick the last one and close
                            if (memberAdded && members != null && (members.size() > 0)) {
                                if (listener != null)
                                    listener.onMemberPicked(requestCode, members.get(members.size() - 1), conversation);
                                dismiss();
                            } else {
                                showMembers(members);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMemberSaved(int requestCode, GroupMemberEntity member, boolean edited) {
        if (getActivity() == null) return;
        // The group id is set before the insert so the new row belongs to this conversation and
        // matches the observed query.
        member.setGroupId(conversation.getContactId());
        GroupMemberTasks.insertGroupMember(getContext(), member);
        memberAdded = true;
    }

    private void showMembers(final List<GroupMemberEntity> members) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is created lazily on the first emission and reused for every later
                // one.
                if (adapter == null) {
                    adapter = new GroupMemberAdapter(false, GroupMembersDialog.this);
                    recyclerView.setAdapter(adapter);
                }

                adapter.setMembersWithHeader(createMeMember(), members);
                adapter.notifyDataSetChanged();

                // For example, zero members with includeMe true still shows the "Me" header, hides
                // emptyView and reveals the add link.
                if ((members == null || members.size() == 0) && !includeMe) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    addView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNoMembers:
            case R.id.tvAddNewMember:
                // Both the empty view and the add link open AddMemberDialog in the parent fragment
                // manager, with this dialog as its save listener.
                AddMemberDialog.createNew(1, this).show(getParentFragmentManager(), AddMemberDialog.class.getSimpleName());
                break;
            case R.id.rlRoot:
                // The picked member is read from the clicked row's view tag.
                GroupMemberEntity member = (GroupMemberEntity) v.getTag();
                if (listener != null)
                    listener.onMemberPicked(requestCode, member, conversation);
                dismiss();
                break;
        }
    }

    public interface MembersListener {
        void onMemberPicked(int requestCode, GroupMemberEntity groupMemberEntity, ConversationEntity conversation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_group_members_list, container, false);
        bindViews(rootView);
        loadMembers();
        return rootView;
    }
}
