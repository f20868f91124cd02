/*
 * Action sheet for one group member, offering to message, view, toggle admin or remove. Each
 * choice is reported to an OptionsListener along with the member's linked contact. onCreate starts
 * a one-shot observation that fills contact from the member's from-contact id. onCreateView binds
 * the option views and builds their labels from the member's name. Toggling admin and removing
 * write to the database before the listener is notified, and every click ends by dismissing the
 * dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.db.DatabaseTasks.GroupMemberTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;

public class GroupMemberOptionsDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView messageView, viewView, makeAdminView, removeView, verifyView;
    private GroupMemberEntity member;
    private OptionsListener listener;
    /**
     * Null until the observer in onCreate fires. It stays null when the member's from-contact id
     * is -1, so listeners can receive a null contact.
     */
    private ContactEntity contact;

    public GroupMemberOptionsDialog() {
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(R.id.tvMessage);
        viewView = (TextView) view.findViewById(R.id.tvView);
        makeAdminView = (TextView) view.findViewById(R.id.tvMakeAdmin);
        removeView = (TextView) view.findViewById(R.id.tvRemove);
        verifyView = (TextView) view.findViewById(R.id.tvVerify);

        messageView.setOnClickListener(this);
        viewView.setOnClickListener(this);
        makeAdminView.setOnClickListener(this);
        removeView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
    }

    public static GroupMemberOptionsDialog newInstance(GroupMemberEntity member, OptionsListener listener) {
        GroupMemberOptionsDialog dialog = new GroupMemberOptionsDialog();
        dialog.initArgs(member, listener);
        return dialog;
    }

    private void initArgs(GroupMemberEntity member, OptionsListener listener) {
        this.member = member;
        this.listener = listener;
        dismissed = false;
    }

    private void populateLabels() {
        try {
            String name = member.getName();
            // Each template has a literal "$1" token replaced by the member name, not Java format
            // arguments. A null name makes replace throw inside the try, and the remaining labels
            // keep their layout text.
            String message = getString(R.string.message_x).replace("$1", name);
            messageView.setText(message);
            String view = getString(R.string.view).replace("$1", name);
            viewView.setText(view);
            String remove = getString(R.string.remove).replace("$1", name);
            removeView.setText(remove);

            // Only an admin gets the dismiss label. For other members the view keeps the layout's
            // text for making an admin.
            if (member.isAdmin())
                makeAdminView.setText(getString(R.string.dismiss_as_admin));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tvMessage:
                    if (listener != null)
                        listener.onMessage(member, contact);

                    break;
                case R.id.tvView:
                    if (listener != null)
                        listener.onView(member, contact);
                    break;
                case R.id.tvMakeAdmin:
                    // Flips the flag in place on the member object before persisting, so the
                    // listener receives the member with the new admin state.
                    member.setAdmin(!member.isAdmin());
                    GroupMemberTasks.updateGroupMember(getContext(), member);
                    if (listener != null)
                        listener.onMakeAdmin(member, contact);
                    break;
                case R.id.tvRemove:
                    // Removal deletes the member row, then deletes the conversation and the auto
                    // conversation stored under the member's groupMemberId.
                    GroupMemberTasks.deleteGroupMember(getActivity(), member);
                    DatabaseTasks.deleteConversation(getContext(), member.getGroupMemberId());
                    DatabaseTasks.AutoConversationTasks.deleteAutoConversation(getContext(), member.getGroupMemberId());
                    if (listener != null)
                        listener.onRemove(member, contact);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the dialog closes even when a database call or the listener throws.
        // Tapping the verify option matches no case and only dismisses.
        dismiss();
    }

    public interface OptionsListener {
        void onMessage(GroupMemberEntity member, ContactEntity contact);

        void onView(GroupMemberEntity member, ContactEntity contact);

        void onRemove(GroupMemberEntity member, ContactEntity contact);

        void onMakeAdmin(GroupMemberEntity member, ContactEntity contact);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // member must already be set here, which newInstance ensures before the fragment is
            // shown. An id of -1 skips the query entirely.
            long contactId = member.getFromContactId();
            if (contactId == -1) return;
            LiveData<ContactEntity> liveData = DatabaseTasks.observeContact(getContext(), contactId);
            // Load the contact once, then stop observing
            liveData.observe(this, new Observer<ContactEntity>() {
                @Override
                public void onChanged(ContactEntity contactEntity) {
                    try {
                        contact = contactEntity;
                        // Removing the observer inside its first onChanged keeps only the first
                        // value, so later edits to the contact do not reach this dialog.
                        liveData.removeObserver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_grroup_member_options, container, false);
        if (member == null) dismiss();
        bindViews(rootView);
        populateLabels();
        return rootView;
    }
}
