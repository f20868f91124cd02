/*
 * Lets the user tick contacts and returns the chosen ones to the starting activity as the
 * "CONTACTS" parcelable list with RESULT_OK. onCreate builds an empty adapter and asks
 * DatabaseTasks for contacts asynchronously, and onContactsLoaded fills a cached list and hands it
 * to the adapter. Taps on rows flip each entity's verified flag, which serves as its selection
 * state, and update selectedContacts, the summary text and the send button. A reload is triggered
 * after a successful return from AddContactActivity.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseManager.ContactLoadTask.ContactsLoadListener;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ContactsAdapter;

/**
 * Activity for selecting contacts and returning them to the caller.
 */
public class ContactsChooserActivity extends AdBannerActivity implements ContactsLoadListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private RelativeLayout noContactsLayout;
    private ContactsAdapter adapter;
    /**
     * Cached copy of the last load; null until onContactsLoaded first runs, and its size bounds
     * which positions get a row refresh.
     */
    List<ContactEntity> contacts;
    private View sendButton;
    private TextView selectedContactsText;
    /**
     * Chosen contacts in tap order; created on the first toggle and kept across reloads.
     */
    ArrayList<ContactEntity> selectedContacts;

    /**
     * Return selected contacts.
     */
    private void returnSelectedContacts() {
        // A result is set only when something is selected; otherwise the caller receives the
        // default cancelled result once onClick finishes.
        if(selectedContacts!=null&&selectedContacts.size()>0) {
            Intent data=new Intent();
            data.putParcelableArrayListExtra("CONTACTS",selectedContacts);
            setResult(RESULT_OK,data);
        }
    }

    private void initAdapter(){
        adapter = new ContactsAdapter(this, new ArrayList<ContactEntity>(),this,null);
        recyclerView.setAdapter(adapter);

        // The loaded list comes back through onContactsLoaded.
        DatabaseTasks.loadAsync(getApplicationContext(),false,this);
    }

    private void refreshAdapter(){
        if(adapter!=null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    private void toggleContactSelection(ContactEntity contact, int position) {
        if(contact!=null) {
            try {
                // Flipping and then reading the verified flag makes each tap alternate between
                // selecting and unselecting the same contact.
                contact.setVerified(!contact.getVerified());

                if (selectedContacts == null) {
                    selectedContacts = new ArrayList<>();
                }

                if(contact.getVerified()){
                    selectedContacts.add(contact);
                }else{
                    selectedContacts.remove(contact);
                }
                // Positions outside the cached list skip the row refresh, while the selection
                // itself still changes.
                if(position<contacts.size())adapter.notifyItemChanged(position);

                updateSelectedText();
                // The send button is visible only while the selection is non-empty.
                if(selectedContacts.size()==0){
                    sendButton.setVisibility(View.GONE);
                }else{
                    sendButton.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void updateSelectedText() {
        if(selectedContacts.size()>0) {
            StringBuilder sb = new StringBuilder();
            // All names except the last are followed by ", ", so names X and Y give "X, Y".
            for (int i = 0; i < selectedContacts.size() - 1; i++) {
                sb.append(selectedContacts.get(i).getName()).append(", ");
            }
            sb.append(selectedContacts.get(selectedContacts.size()-1).getName());
            selectedContactsText.setText(sb);
        }else{
            selectedContactsText.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6005 is the request code used for AddContactActivity in onClick.
        if(requestCode==6005&&resultCode==RESULT_OK){
            //If a new contact has been added, reload list.
            initAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibBack:
                finish();
                break;

            case R.id.tvAddContact:

                //Open Add Contact Activity.
                Intent intent=new Intent(this, AddContactActivity.class);
                startActivityForResult(intent,6005);
                break;
            case R.id.fabSend:

                //Return the selected contacts to the caller.
                returnSelectedContacts();
                // The activity closes whether or not a result was set.
                finish();
                break;

            case R.id.rlContactRoot:
                // The row view holds its contact as the plain tag and its position under
                // R.id.position.
                toggleContactSelection((ContactEntity) v.getTag(),(Integer)(v.getTag(R.id.position)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts_chooser);
        noContactsLayout=findViewById(R.id.rlNoContacts);
        recyclerView=findViewById(R.id.rvContact);
        selectedContactsText=findViewById(R.id.tvSelectedContacts);
        sendButton=findViewById(R.id.fabSend);
        //Set Layout Manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.fabSend).setOnClickListener(this);
        findViewById(R.id.tvAddContact).setOnClickListener(this);

        initAdapter();
    }

    @Override
    public void onContactsLoaded(List<ContactEntity> allContacts) {
        //Replace the cached list with the loaded contacts.
        if(contacts==null)contacts=new ArrayList<>();
        // Cleared in place, so an empty or null load leaves the cache empty and the new adapter
        // untouched.
        contacts.clear();

        if (allContacts == null||allContacts.size()==0) {
            //No contacts: show the empty-state layout.
            noContactsLayout.setVisibility(View.VISIBLE);
        }else {
            //Add all contacts from db.
            contacts.addAll(allContacts);

            noContactsLayout.setVisibility(View.GONE);

            if (adapter != null) {
                adapter.setContacts(contacts);
                refreshAdapter();
            }
        }
    }
}
