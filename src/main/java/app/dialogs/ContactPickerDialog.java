/*
 * Non-cancelable dialog fragment that lists contacts from a LiveData query, with includeAll passed
 * through to the query, and reports the tapped contact to a listener. onCreateView binds the
 * views, attaches an empty adapter that uses this dialog as its click listener, and starts
 * observing. Each emission replaces the contacts field and refreshes the list. Cancel reports null
 * to the listener before closing.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SmallContactsAdapter;
import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContactPickerDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface ContactSelectListener{
        void onContactSelected(ContactEntity contact);
    }

    private TextView titleView;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private String title;
    private boolean includeAll;
    private List<ContactEntity> contacts;
    private SmallContactsAdapter adapter;
    private ContactSelectListener listener;

    private void bindViews(View root){
        titleView = root.findViewById(R.id.tvTitle);
        emptyView = root.findViewById(R.id.tvNoContacts);
        recyclerView = root.findViewById(R.id.rvContact);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        root.findViewById(R.id.tvCancel).setOnClickListener(this);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
    }

    /**
     * The observer is tied to the view lifecycle, so it stops when the dialog's view is destroyed.
     * Any exception during setup is printed and leaves the list empty.
     */
    private void loadContacts(){
        try {
            LiveData<List<ContactEntity>> observable = DatabaseTasks.observeContacts(getActivity(), includeAll);
            // The adapter exists before the first emission, so refreshList always has something to
            // update. Its rows call back into onClick.
            adapter = new SmallContactsAdapter(new ArrayList<>(), this);
            recyclerView.setAdapter(adapter);
            observable.observe(getViewLifecycleOwner(), new Observer<List<ContactEntity>>() {
                @Override
                public void onChanged(List<ContactEntity> contacts) {
                    ContactPickerDialog.this.contacts = contacts;
                    refreshList();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static ContactPickerDialog createInstance(int dialogId, String title, boolean includeAll, ContactSelectListener listener){
        ContactPickerDialog dialog = new ContactPickerDialog();
        dialog.initArgs(dialogId, title, includeAll, listener);
        return dialog;
    }

    /**
     * Does nothing until the adapter exists and while no activity is attached. Otherwise it posts
     * the update to the UI thread and shows the empty view for a null or empty list.
     */
    private void refreshList() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contacts != null) {
                        adapter.setContacts(contacts);
                        adapter.notifyDataSetChanged();
                        if (contacts.size() == 0)
                            emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    private void initArgs(int dialogId, String title, boolean includeAll, ContactSelectListener listener){
        this.requestCode = dialogId;
        this.title = title;
        this.includeAll = includeAll;
        this.listener = listener;
        dismissed = false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCancel:
                if (listener != null)
                    listener.onContactSelected(null);
                dismiss();
                break;
            // Rows carry their ContactEntity as the view tag. Without a listener, a tap neither
            // reports nor dismisses.
            case R.id.rlContactRoot:
                if (v.getTag() instanceof ContactEntity){
                    ContactEntity contact = (ContactEntity) v.getTag();
                    if (listener != null){
                        listener.onContactSelected(contact);
                        dismiss();
                    }

                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_contact_list, container, false);
        bindViews(root);
        loadContacts();
        // Back presses and outside touches do not close the dialog, so it closes only through
        // cancel or a selection with a listener.
        setCancelable(false);
        return root;
    }


}
