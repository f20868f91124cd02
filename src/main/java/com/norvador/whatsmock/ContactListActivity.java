/*
 * Shows the stored contacts and turns a tap on one into either an outgoing audio call or, when
 * ConversationSettings reports it enabled by default, a popup that also offers scheduling an
 * incoming call through CallReceiveDialog. Contacts load asynchronously via DatabaseTasks into an
 * adapter created in initAdapter, and onContactsLoaded switches between the list and an
 * empty-state layout. The dialog reports back through onCallScheduled, which opens the
 * received-call screen once scheduling is done or, on the first run, highlights the schedule-list
 * button with a showcase. The showcase, whose shown state is saved in preferences, and a prompt
 * from PromptHelper in onResume share the two booleans so that only one of them runs per activity
 * instance.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseManager.ContactLoadTask.ContactsLoadListener;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ReceiveCallEntity;
import com.norvador.whatsmock.utils.PromptHelper;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ContactListAdapter;
import app.ads.AdsManager;
import app.ads.AdsManager.AdsListener;
import app.ads.ConversationSettings;
import app.dialogs.CallReceiveDialog;

import helpers.ContactActions;
import helpers.PreferenceHelper;
import helpers.ViewUtils;

/**
 * Lists the contacts to open a chat with or to start a call from.
 */
public class ContactListActivity extends AdBannerActivity implements ContactsLoadListener, View.OnClickListener, CallReceiveDialog.CallScheduleListener, AdsListener {
    private RecyclerView recyclerView;
    private RelativeLayout noContactsLayout;
    private ContactListAdapter adapter;
    private ImageButton callScheduleButton;
    /**
     * True until the call-schedule showcase has been shown once; seeded in onCreate from the
     * "TUTORIAL_CALL_SCHEDULE" preference.
     */
    private boolean showScheduleTutorial;
    private TextView tapOnContactText;
    /**
     * Despite its name this hands the contact id to ContactActions.startAudioCall and closes the
     * list, so the user does not return here after the call.
     */
    private void openConversation(ContactEntity contact){
        if(contact!=null){
            Bundle bundle=new Bundle();
            bundle.putLong("CONTACT_ID",contact.getContactId());
            ContactActions.startAudioCall(this,bundle);
            finish();
        }
    }


    /**
     * Passes the id of the contact whose call was just scheduled to the received-call screen and
     * closes the list.
     */
    private void openCallScreen(long contactId) {
        Bundle bundle=new Bundle();
        bundle.putLong("CONTACT_ID",contactId);
        ContactActions.openReceivedAudioCall(this,bundle);
        finish();
    }

    private void initAdapter() {
        adapter = new ContactListAdapter(new ArrayList<ContactEntity>(), this, null);
        recyclerView.setAdapter(adapter);

        // The loaded list is delivered to onContactsLoaded, which hands it to this adapter.
        DatabaseTasks.loadAsync(getApplicationContext(), false, this);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // The refresh is posted to the UI thread so it is valid whatever thread delivers the
            // load result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    private void showCallScheduleTutorial() {
        try {
            AdsManager.getInstance().showShowcase(this, callScheduleButton, getString(R.string.tap_here_to_see_scheduled_call), "", true, true, false, this);
            // The saved flag keeps the showcase from appearing in later instances, and clearing
            // the field stops it repeating in this one.
            PreferenceHelper.putBoolean(getApplicationContext(), "TUTORIAL_CALL_SCHEDULE", true);
            showScheduleTutorial = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCallScheduled(long contactId, ReceiveCallEntity.CallType type, boolean schedulingDone) {
        try {
            // When scheduling finished, the call screen opens and this activity closes; otherwise
            // the showcase is offered only if it has never been shown.
            if (schedulingDone) {
                openCallScreen(contactId);
            } else {
                if (showScheduleTutorial) {
                    showCallScheduleTutorial();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6005 && resultCode == RESULT_OK) {
            //If a new contact has been added, reload list.
            initAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.rlContactRoot:

                // Row taps without a ContactEntity tag are ignored.
                if(v.getTag() instanceof ContactEntity) {
                    final ContactEntity contact= (ContactEntity) v.getTag();
                    // With the setting off, a tap goes straight to the call; with it on, the popup
                    // lets the user choose.
                    if(!ConversationSettings.getInstance().isEnabledByDefault(getApplicationContext())) {
                        //Open the conversation with the selected contact directly.
                        openConversation(contact);
                    }else{
                        //Let the user choose between opening the chat and receiving a call.
                        PopupMenu popupMenu = new PopupMenu(this, v);
                        popupMenu.inflate(R.menu.call_menu);
                        if (ConversationSettings.getInstance().isNotificationsEnabled(getApplicationContext())) {
                            // Menu icons are tinted only when isNotificationsEnabled reports true.
                            ViewUtils.tintMenuIcons(getApplicationContext(), popupMenu.getMenu());
                        }
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {

                                switch (menuItem.getItemId()) {
                                    case R.id.optMakeCall:
                                        openConversation(contact);
                                        break;
                                    case R.id.optReceiveCall:
                                        try {
                                            // The dialog gets this activity as its listener, so
                                            // its outcome arrives at onCallScheduled.
                                            CallReceiveDialog.createInstance(contact.getContactId(), ReceiveCallEntity.CallType.AUDIO, ContactListActivity.this).show(getSupportFragmentManager(), CallReceiveDialog.class.getSimpleName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }


                                // Returning true marks every item click as handled, including ids
                                // not matched above.
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                }

                break;

            case R.id.tvAddContact:

                //Open Add Contact Activity.
                Intent intent = new Intent(this, AddContactActivity.class);
                // The same request code 6005 is checked in onActivityResult to reload after a
                // successful add.
                startActivityForResult(intent, 6005);
                break;
            case R.id.ibCallScheduleList:
                Intent i = new Intent(this, ReceiveCallScheduleListActivity.class);
                startActivity(i);
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list);
        adsPending = false;
        // The showcase is still pending unless the preference was already set by an earlier
        // showCallScheduleTutorial.
        showScheduleTutorial = !PreferenceHelper.getBoolean(getApplicationContext(), "TUTORIAL_CALL_SCHEDULE");

        tapOnContactText = findViewById(R.id.tvTapOnContact);
        noContactsLayout = findViewById(R.id.rlNoContacts);
        recyclerView = findViewById(R.id.rvContact);
        callScheduleButton = findViewById(R.id.ibCallScheduleList);
        //Set Layout Manager.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.tvAddContact).setOnClickListener(this);
        callScheduleButton.setOnClickListener(this);

        //Load contacts from db.
        initAdapter();

    }

    /**
     * Required by AdsListener; taps on the showcase's outer circle are ignored here.
     */
    @Override
    public void onOuterCircleClick(View target) {

    }

    @Override
    public void onContactsLoaded(List<ContactEntity> allContacts) {
        // The "tap on contact" hint is shown only when there is at least one contact to tap.
        if (allContacts == null || allContacts.size() == 0) {
            //No contacts: show the empty-state layout.
            noContactsLayout.setVisibility(View.VISIBLE);
            tapOnContactText.setVisibility(View.GONE);
        } else {
            noContactsLayout.setVisibility(View.GONE);
            tapOnContactText.setVisibility(View.VISIBLE);

            if (adapter != null) {
                // The loaded list is passed directly to the adapter with no local copy.
                adapter.setContacts(allContacts);
                refreshAdapter();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callScheduleButton.setVisibility(View.VISIBLE);
        //The prompt is tried at most once per activity instance.
        if (!showScheduleTutorial&&!tutorialShown) {
            tutorialShown = PromptHelper.INSTANCE.showPromptIfNeeded(this, false);
        }
        // Set unconditionally so the prompt is attempted at most on the first resume, whatever
        // showPromptIfNeeded returned.
        tutorialShown = true;
    }

    /**
     * Tracks whether the first resume of this instance has already passed.
     */
    private boolean tutorialShown = false;
    @Override
    public void onTargetCancel(View target) {

    }

    @Override
    public void onTargetClick(View target) {
        try {
            if (target == callScheduleButton) {
                // Tapping the highlighted button in the showcase runs the same click path as
                // tapping it directly, which opens the schedule list.
                callScheduleButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long clicks on the showcase target have no effect.
     */
    @Override
    public void onTargetLongClick(View target) {

    }
}
