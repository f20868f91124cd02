/*
 * Shows every contact from a LiveData query as a list inside a dialog fragment and passes the
 * tapped contact to a ContactListener. newInstance stores the request code and listener on the
 * instance. onCreateView then inflates the layout, binds the views and starts observing, so the
 * RecyclerView exists before loadContacts attaches an adapter to it. Each emission replaces the
 * contacts field, and showContacts pushes that list into the adapter on the UI thread. The adapter
 * is given this dialog as its click listener, and onClick reads the picked contact from the
 * clicked view's tag.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import app.adapter.SmallContactsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactListDialog extends BaseDialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ContactListener listener;
    private TextView emptyView;
    /**
     * Latest list from the LiveData. It is null until the first emission and is replaced as a
     * whole on each later one.
     */
    private List<ContactEntity> contacts;

    private SmallContactsAdapter adapter;

    public ContactListDialog() {
    }

    private void bindViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.tvNoContacts);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvContact);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
    }

    private void loadContacts() {
        try {
            LiveData<List<ContactEntity>> liveData = DatabaseTasks.observeAllContacts(getActivity());
            // The adapter starts empty and is attached before observing begins, so showContacts,
            // which returns early while adapter is null, has a target when the first emission
            // arrives.
            adapter = new SmallContactsAdapter(new ArrayList<>(), this);
            recyclerView.setAdapter(adapter);
            // Observation is bound to the view lifecycle, so emissions stop once the dialog's view
            // is destroyed.
            liveData.observe(getViewLifecycleOwner(), new Observer<List<ContactEntity>>() {
                @Override
                public void onChanged(final List<ContactEntity> contactsList) {
                    contacts = contactsList;
                    showContacts();
                }
            });
        } catch (Exception e) {
            // A failure while building the query or the adapter is only printed, and the list then
            // receives no data.
            e.printStackTrace();
        }
    }

    public static ContactListDialog newInstance(int requestCode, ContactListener listener) {
        ContactListDialog contactListDialog = new ContactListDialog();
        contactListDialog.initArgs(requestCode, listener);
        return contactListDialog;
    }

    private void showContacts() {
        // Skips the update when the fragment is detached (no activity) or when loadContacts has
        // not yet built the adapter.
        if (adapter == null || getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (contacts != null) {
                    adapter.setContacts(contacts);
                    adapter.notifyDataSetChanged();

                    // Only the empty case touches visibility here. A non-empty list leaves
                    // emptyView as the layout or an earlier call set it.
                    if (contacts.size() == 0) emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initArgs(int requestCode, ContactListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        dismissed = false;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view, or from a row whose tag is not a ContactEntity, are ignored.
        if (v.getId() != R.id.rlContactRoot) return;
        Object tag = v.getTag();
        if (!(tag instanceof ContactEntity)) return;

        ContactEntity contact = (ContactEntity) tag;
        // Without a listener the pick is dropped and the dialog stays open.
        if (listener != null) {
            listener.onContactPicked(contact);
            dismiss();
        }
    }

    public interface ContactListener {
        void onContactPicked(ContactEntity contact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_status_contact_list, container, false);
        bindViews(rootView);
        loadContacts();
        return rootView;
    }
}
