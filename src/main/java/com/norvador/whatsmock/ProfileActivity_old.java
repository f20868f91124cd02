/*
 * Shows the profile screen for one contact or group, received as the "CONTACT" extra; the screen
 * closes at once if that extra is missing. onCreate wires the views, binds the contact, loads up
 * to twelve media thumbnails and, on first visit only, shows an editor tutorial. For groups, the
 * member list is read once from the database, with a synthetic "you" entry at its head. It is then
 * kept in memory and re-rendered through refreshGroupUi whenever dialogs add, remove or change
 * members. Clicks from the layout, the adapters' item views and the tutorial target all go through
 * the single onClick switch.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;
import com.norvador.whatsmock.views.HeaderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import app.adapter.ConversationMediaAdapter;
import app.adapter.GroupParticipantAdapter;

import app.ads.AdsManager;
import app.ads.AppPreferences;
import app.ads.EncryptionNotice;

import app.dialogs.AddMemberDialog;
import app.dialogs.GroupMemberOptionsDialog;

import helpers.ContactActions;
import helpers.PreferenceHelper;

/**
 * Serves as the click, app-bar offset, tutorial-target, add-member and member-options listener, so
 * every one of these callbacks lands on this instance.
 */
public class ProfileActivity_old extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, AdsManager.AdsListener, AddMemberDialog.MemberSaveListener, GroupMemberOptionsDialog.OptionsListener {
    private ImageView profileImage, blockIcon, moreButton;
    private TextView blockText, aboutText, aboutDateText, phoneText, participantsText;
    private TextView descriptionText, descriptionTitle;
    private TextView aboutPhoneText, reportSpamText, encryptionText, encryptionHeaderText;
    private TextView customNotificationText, muteNotificationText;
    private RecyclerView participantsList, mediaList;
    private GroupParticipantAdapter participantsAdapter;
    private ConversationMediaAdapter mediaAdapter;
    private CardView aboutPhoneCard, descriptionCard, participantsCard, mediaCard;
    private RelativeLayout groupSettingsLayout;
    protected HeaderView toolbarHeader, floatHeader;
    protected AppBarLayout appBar;
    protected Toolbar toolbar;
    /**
     * The media adapter is built over this list, so loadMedia refills it in place rather than
     * replacing it.
     */
    private final List<ConversationEntity> mediaItems = new ArrayList<>();
    /**
     * Stays null until the first member load finishes or an add arrives. Once loaded, index 0 is
     * always the self entry from createSelfMember.
     */
    private List<GroupMemberEntity> groupMembers;
    private ContactEntity contact;
    /**
     * True only when the preference keyed by this class's simple name has not been set yet.
     */
    private boolean showTutorial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_old);
        // The key is the class simple name, matching the one showEditorTutorial writes, so the
        // tutorial appears at most once per install.
        showTutorial = !PreferenceHelper.isShown(getApplicationContext(), ProfileActivity_old.class.getSimpleName());
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT");
        }
        // Every later step reads contact, so a missing or unparcelable extra ends the activity
        // before any view is touched.
        if (contact == null) {
            finish();
            return;
        }

        // Views must be looked up before bindContact fills them and before loadMedia sets the
        // media adapter on mediaList.
        initViews();
        bindContact();
        // Posting with a 500 ms delay runs the tutorial after onCreate has returned, when
        // moreButton, its anchor, has been laid out.
        if (showTutorial) {
            muteNotificationText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEditorTutorial();
                }
            }, 500);
        }
        loadMedia();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.J(0, 0);
        toolbarHeader = findViewById(R.id.toolbarHeaderView);
        floatHeader = findViewById(R.id.floatHeaderView);
        appBar = findViewById(R.id.appbar);
        aboutDateText = findViewById(R.id.tvAboutDate);
        aboutText = findViewById(R.id.tvAbout);
        phoneText = findViewById(R.id.tvPhone);
        participantsText = findViewById(R.id.tvParticipants);
        profileImage = findViewById(R.id.image);
        blockText = findViewById(R.id.tvBlock);
        blockIcon = findViewById(R.id.ivBlock);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        aboutPhoneCard = (CardView) findViewById(R.id.cvAboutAndPhone);
        participantsCard = (CardView) findViewById(R.id.cvGroupParticipants);
        participantsList = (RecyclerView) findViewById(R.id.rvParticipants);
        moreButton = (ImageView) findViewById(R.id.ibMore);
        groupSettingsLayout = (RelativeLayout) findViewById(R.id.rlGroupSettings);

        {
            muteNotificationText = (TextView) findViewById(R.id.tvMuteNotification);
            customNotificationText = (TextView) findViewById(R.id.tvCustomNotification);
            encryptionHeaderText = (TextView) findViewById(R.id.tvEncryptionHeader);
            encryptionText = (TextView) findViewById(R.id.tvEncryption2);
            aboutPhoneText = (TextView) findViewById(R.id.tvAboutAndPhno);
            reportSpamText = (TextView) findViewById(R.id.tvReportSpam);
            descriptionTitle = (TextView) findViewById(R.id.tvDescription);
            descriptionText = (TextView) findViewById(R.id.tvDescriptionText);
            descriptionCard = (CardView) findViewById(R.id.cvGroupDescription);
            mediaList = (RecyclerView) findViewById(R.id.rvMedia);
            mediaCard = (CardView) findViewById(R.id.cvMediaContainer);
        }
        // Media thumbnails scroll horizontally in one row, while participants use the default
        // vertical orientation.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mediaList.setLayoutManager(layoutManager);
        participantsList.setLayoutManager(new WrapContentLinearLayoutManager(getApplicationContext()));
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().r(true);
            getSupportActionBar().s(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lets onOffsetChanged switch the compact toolbar header as the app bar collapses.
        appBar.addOnOffsetChangedListener(this);
        findViewById(R.id.ibCall).setOnClickListener(this);
        findViewById(R.id.ibChat).setOnClickListener(this);
        findViewById(R.id.rlInviteLink).setOnClickListener(this);
        findViewById(R.id.rlAddParticipants).setOnClickListener(this);
        moreButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        descriptionCard.setOnClickListener(this);
    }

    private void loadGroupMembers(long groupId) {
        // The observer removes itself after its first emission, so later database changes are not
        // pushed here. Adds and removals are mirrored into groupMembers by hand instead.
        final LiveData<List<GroupMemberEntity>> liveData = DatabaseTasks.GroupMemberTasks.observeGroupMembers(getApplicationContext(), groupId);
        liveData.observe(this, new Observer<List<GroupMemberEntity>>() {
            @Override
            public void onChanged(List<GroupMemberEntity> groupMemberEntities) {
                // A null emission keeps whatever list is already held but still refreshes the UI.
                if (groupMemberEntities != null) {
                    if (groupMembers == null) {
                        groupMembers = new ArrayList<GroupMemberEntity>();
                    }
                    // Clearing and re-adding the self entry first keeps exactly one "you" row at
                    // index 0. refreshGroupUi relies on that for the creator name.
                    groupMembers.clear();
                    groupMembers.add(createSelfMember());
                    groupMembers.addAll(groupMemberEntities);
                }
                refreshGroupUi();
                // Removing inside onChanged makes this a one-shot read.
                liveData.removeObserver(this);
            }
        });
    }

    private void loadMedia() {
        // The adapter receives this activity as its third argument. Thumbnail clicks come back as
        // onClick with the ivThumb id.
        mediaAdapter = new ConversationMediaAdapter(mediaItems, contact, this);
        mediaList.setAdapter(mediaAdapter);

        // The query is capped at 12 rows. A full page of 12 is taken to mean that more media may
        // exist.
        DatabaseTasks.observeMediaConversations(contact.getContactId(), 12, getApplicationContext()).observe(this, new Observer<List<ConversationEntity>>() {
            @Override
            public void onChanged(List<ConversationEntity> conversationEntities) {
                mediaItems.clear();
                if (conversationEntities != null && conversationEntities.size() > 0) {
                    mediaItems.addAll(conversationEntities);
                    // Example: 12 rows give 13 adapter items, the last with message id -1. Eleven
                    // rows add no extra entry.
                    if (conversationEntities.size() == 12) {
                        // Extra entry with id -1 marks that more media exists
                        ConversationEntity showAll = new ConversationEntity();
                        showAll.setMessageId(-1);
                        mediaItems.add(showAll);
                    }
                    mediaAdapter.notifyDataSetChanged();
                } else {
                    // With no media the whole card is hidden, and the adapter is not notified.
                    mediaCard.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshGroupUi() {
        // Callers include dialog callbacks and LiveData, so the work is posted to the UI thread.
        // The catch keeps any exception from leaving the Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    participantsAdapter.notifyDataSetChanged();

                    if (groupMembers != null && groupMembers.size() != 0) {
                        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        // The shown creation date is the current time offset by a random int of
                        // milliseconds, so it changes on every refresh.
                        final Date date = new Date(System.currentTimeMillis() - new Random().nextInt());
                        // The "$1" and "$2" placeholders get the name of member 0 and the
                        // formatted date. Member 0 is always the self entry, so the creator reads
                        // as "you".
                        String createdBy = getString(R.string.group_created_by).replace("$1", groupMembers.get(0).getName()).replace("$2", simpleDateFormat.format(date));
                        toolbarHeader.setHeader(contact.getName(), createdBy);
                        floatHeader.setHeader(contact.getName(), createdBy);
                        // The count includes the self entry. For example, three stored members
                        // show as "4" followed by the participants string.
                        String participantsCount = groupMembers.size() + " " + getString(R.string.participants);
                        participantsText.setText(participantsCount);
                        participantsAdapter.setMembers(groupMembers);
                        participantsList.setAdapter(participantsAdapter);
                        participantsCard.setVisibility(View.VISIBLE);
                    } else {
                        participantsCard.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openMedia(ConversationEntity conversation, View view) {
        // Only videos with a non-empty caption open the video screen. Captionless videos and every
        // other type go to the image screen with a shared-element transition.
        if (conversation.getMessageType() == ConversationEntity.MessageType.VIDEO && !TextUtils.isEmpty(conversation.getCaption())) {
            Intent intent = new Intent(this, FullScreenVideoActivity.class);
            intent.putExtra("CONTACT", contact);
            intent.putExtra("CONVERSATION", conversation);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FullScreenImageActivity.class);
            intent.putExtra("CONTACT", contact);
            intent.putExtra("CONVERSATION", conversation);
            // For group media the sender is found by matching groupMemberId against the in-memory
            // list. If no member matches, no "GROUP_MEMBER" extra is sent.
            if (contact.getGroup()) {

                GroupMemberEntity groupMember = null;
                try {
                    if (groupMembers != null) {
                        for (GroupMemberEntity member : groupMembers) {
                            if (member != null && member.getGroupMemberId() == conversation.getGroupMemberId()) {
                                groupMember = member;
                                break;
                            }
                        }
                    }
                    if (groupMember != null) {
                        intent.putExtra("GROUP_MEMBER", groupMember.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The thumbnail view's own transition name is used for the animation, so it must be
            // set on the view before the click.
            startActivityForResult(intent, 6013, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, ViewCompat.getTransitionName(view)).toBundle());
        }
    }

    private void openProfileImage() {
        // Without a stored profile image key the tap does nothing.
        if (contact.getProfileImage() != null) {
            Intent intent = new Intent(this, FullScreenImageActivity.class);
            intent.putExtra("CONTACT", contact);
            // Passes image type 2, and the transition reuses the name that bindContact gives
            // profileImage.
            intent.putExtra("IMAGE_TYPE", 2);
            startActivityForResult(intent, 6013, ActivityOptionsCompat.makeSceneTransitionAnimation(this, profileImage, ViewCompat.getTransitionName(profileImage)).toBundle());
        }
    }


    /**
     * Builds the "you" row that loadGroupMembers puts at index 0. It is flagged admin and uses the
     * saved own profile picture.
     */
    private GroupMemberEntity createSelfMember() {
        GroupMemberEntity self = new GroupMemberEntity();
        self.setName(getString(R.string.you));
        // -100 marks the user's own entry in the member list
        self.setGroupMemberId(-100);
        self.setProfileImage(AppPreferences.getInstance().getMyProfilePic());
        self.setAdmin(true);
        return self;
    }

    /**
     * All labels come from the EncryptionNotice singleton. The block label depends on group
     * status, and any exception is printed and swallowed.
     */
    private void updateLabels() {
        try {
            final EncryptionNotice encryptionNoticeObj = EncryptionNotice.getInstance();
            muteNotificationText.setText(encryptionNoticeObj.getMuteNotificationText(getApplicationContext()));
            customNotificationText.setText(encryptionNoticeObj.getCustomNotificationText(getApplicationContext()));
            encryptionHeaderText.setText(encryptionNoticeObj.getEncryptionHeaderText(getApplicationContext()));
            encryptionText.setText(encryptionNoticeObj.getEncryptionText(getApplicationContext()));
            aboutPhoneText.setText(encryptionNoticeObj.getAboutPhoneText(getApplicationContext()));
            reportSpamText.setText(encryptionNoticeObj.getReportSpamText(getApplicationContext()));

            // This overwrites the exit_group string that bindContact sets just before calling this
            // method.
            if (contact.getGroup()) {
                blockText.setText(encryptionNoticeObj.getExitGroupText(getApplicationContext()));
            } else {
                blockText.setText(encryptionNoticeObj.getBlockText(getApplicationContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindContact() {
        final String key = contact.getProfileImage();

        // The image key may be null when no profile image is set. openProfileImage checks the same
        // value before opening the full-screen view.
        MediaStorage.loadImageInto(getApplicationContext(), key, null,
                MediaStorage.MediaFolder.PROFILE, 0, profileImage);

        toolbarHeader.setHeader(contact.getName(), contact.getPushName(getApplicationContext()));
        floatHeader.setHeader(contact.getName(), contact.getPushName(getApplicationContext()));

        // Groups hide the about/phone card and show participants and settings. Individual contacts
        // hide group settings and the description card instead.
        if (contact.getGroup()) {
            aboutPhoneCard.setVisibility(View.GONE);
            participantsCard.setVisibility(View.VISIBLE);
            groupSettingsLayout.setVisibility(View.VISIBLE);
            // The participants adapter is created only on this branch, before loadGroupMembers,
            // whose callback notifies it.
            participantsAdapter = new GroupParticipantAdapter(this);
            loadGroupMembers(contact.getContactId());
            blockIcon.setImageResource(R.drawable.ic_exit_group_red_24px);
            blockText.setText(R.string.exit_group);
            // With no about text the description title keeps its layout default.
            if (contact.getAbout() != null) {
                descriptionText.setText(contact.getAbout());
                descriptionTitle.setVisibility(View.VISIBLE);
            }
        } else {
            groupSettingsLayout.setVisibility(View.GONE);
            descriptionCard.setVisibility(View.GONE);
            aboutText.setText(contact.getAbout());
            phoneText.setText(contact.getWallpaper());
            aboutDateText.setText(contact.getAboutDate());
        }

        // Gives profileImage the fixed transition name that openProfileImage later passes to the
        // scene transition.
        ViewCompat.setTransitionName(profileImage, "transition_name_conversation_image");
        updateLabels();
    }

    @Override
    public void onMessage(GroupMemberEntity groupMemberEntity, ContactEntity chatContact) {
        // A member with no linked contact gets no chat.
        if (chatContact != null) {
            ContactActions.openChat(this, chatContact);
        }
    }

    @Override
    public void onMemberSaved(int role, GroupMemberEntity groupMemberEntity, boolean isWorker) {
        // Sets the group id before inserting so the stored row belongs to this group. The member
        // is then appended to the in-memory list, since the one-shot observer will not reload it.
        if (groupMemberEntity != null) {
            groupMemberEntity.setGroupId(contact.getContactId());
            DatabaseTasks.GroupMemberTasks.insertGroupMember(getApplicationContext(), groupMemberEntity);
            groupMembers.add(groupMemberEntity);
            refreshGroupUi();
        }
    }

    /**
     * Used for the contacts picked through request 6016. Every member gets this group's id, the
     * batch is saved, and the members are appended after the existing ones.
     */
    public void addMembers(ArrayList<GroupMemberEntity> groupMemberEntity) {
        if (groupMemberEntity != null) {
            for (GroupMemberEntity member : groupMemberEntity) {
                member.setGroupId(contact.getContactId());
            }
            DatabaseTasks.saveContactGroupMembers(getApplicationContext(), contact, groupMemberEntity);
            groupMembers.addAll(groupMemberEntity);
            refreshGroupUi();
        }
    }

    @Override
    public void onView(GroupMemberEntity groupMemberEntity, ContactEntity chatContact) {
        if (chatContact != null) {
            ContactActions.viewContact(this, chatContact);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // Example: with a range of 300, an offset of -300 gives 1 and shows the toolbar header,
        // while -150 gives 0.5 and hides it. A range of 0 gives NaN or Infinity, which matches
        // neither branch.
        float value = (float) Math.abs(offset) / (float) totalScrollRange;
        if (value == 1) {
            if (toolbarHeader.getVisibility() != View.VISIBLE) {
                toolbarHeader.setVisibility(View.VISIBLE);
            }
        } else if (value < 1) {
            if (toolbarHeader.getVisibility() == View.VISIBLE) {
                toolbarHeader.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRemove(GroupMemberEntity groupMemberEntity, ContactEntity chatContact) {
        if (groupMemberEntity != null) {
            // The member is removed only from the in-memory list, matched through List.remove, and
            // the UI is redrawn. No database call is made here.
            groupMembers.remove(groupMemberEntity);
            refreshGroupUi();
        }
    }

    @Override
    public void onMakeAdmin(GroupMemberEntity groupMemberEntity, ContactEntity chatContact) {
        if (groupMemberEntity != null) {
            // No list change is made here; the UI is just redrawn from groupMembers.
            refreshGroupUi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched by request code. 6015 refreshes labels, 6016 adds picked contacts as
        // members, and 6017 stores a new group description.
        switch (requestCode) {
            case 6015:
                if (resultCode == RESULT_OK) {
                    try {
                        updateLabels();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6016:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<ContactEntity> contacts = data.getParcelableArrayListExtra("CONTACTS");
                    if (contacts != null) {
                        ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
                        for (ContactEntity contact : contacts) {
                            GroupMemberEntity member = new GroupMemberEntity();
                            member.setName(contact.getName());
                            member.setProfileImage(contact.getProfileImage());
                            // New members start with the default role colour and keep a link to
                            // their source contact through fromContactId.
                            member.setColor(AppUtils.getDefaultRole());
                            member.setFromContactId(contact.getContactId());
                            members.add(member);
                        }
                        addMembers(members);
                    }
                }
                break;
            case 6017:
                if (resultCode == RESULT_OK && data != null) {
                    String description = data.getStringExtra("DESCRIPTION");
                    contact.setAbout(description);
                    // An empty description hides the title and shows the "add description" prompt
                    // in its place. The empty value is still stored on the contact.
                    if (!TextUtils.isEmpty(description)) {
                        descriptionText.setText(contact.getAbout());
                        descriptionTitle.setVisibility(View.VISIBLE);
                    } else {
                        descriptionTitle.setVisibility(View.GONE);
                        descriptionText.setText(getString(R.string.add_group_description));
                    }
                    // The contact row is persisted after every description edit, whether empty or
                    // not.
                    DatabaseTasks.updateContact(getApplicationContext(), contact);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Besides layout views, this switch also receives clicks from media thumbnails (ivThumb)
        // and participant rows (rlGroupParticipantRoot) forwarded by the adapters.
        switch (v.getId()) {
            case R.id.ibCall:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("CONTACT_ID", contact.getContactId());
                    ContactActions.makeCall(ProfileActivity_old.this, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibChat:
                // The chat button just closes this screen.
                finish();
                break;
            case R.id.ibMore:
                ContactActions.showMoreMenu(ProfileActivity_old.this, 2);
                break;
            case R.id.image:
                openProfileImage();
                break;
            case R.id.rlAddParticipants:
                final AddMemberDialog dialog = AddMemberDialog.createNew(1, this);
                dialog.show(getSupportFragmentManager(), AddMemberDialog.class.getSimpleName());
                break;
            // The thumbnail carries its ConversationEntity as a tag under R.id.conversation. Other
            // tag types are ignored.
            case R.id.ivThumb:
                if (v.getTag(R.id.conversation) instanceof ConversationEntity) {
                    ConversationEntity conversation = (ConversationEntity) v.getTag(R.id.conversation);
                    openMedia(conversation, v);
                }
                break;
            case R.id.rlGroupParticipantRoot:
                if (v.getTag() instanceof GroupMemberEntity) {
                    GroupMemberEntity member = (GroupMemberEntity) v.getTag();
                    // The self row, id -100, gets no options dialog.
                    if (member.getGroupMemberId() != -100) {
                        final GroupMemberOptionsDialog participantOptionsDialog = GroupMemberOptionsDialog.newInstance(member, this);
                        participantOptionsDialog.show(getSupportFragmentManager(), GroupMemberOptionsDialog.class.getSimpleName());
                    }
                }
                break;
            case R.id.cvGroupDescription:
                // The editor result returns with request code 6017, which onActivityResult
                // handles.
                ContactActions.editDescription(this, contact.getAbout(), getString(R.string.group_description), getString(R.string.add_group_description),
                        getString(R.string.group_description_details), 6017);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These tutorial-target callbacks are left empty. Only a click or long click on the target
     * acts.
     */
    @Override
    public void onOuterCircleClick(View view) {

    }

    @Override
    public void onTargetCancel(View view) {

    }

    @Override
    public void onTargetClick(View view) {
        // Tapping the tutorial target forwards to the real more button, so it opens the same menu
        // as a direct tap.
        try {
            moreButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTargetLongClick(View view) {
        try {
            moreButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEditorTutorial() {
        // Highlights moreButton with the editor hint and passes this activity as the target
        // listener.
        AdsManager.getInstance().showTarget(this, moreButton, getString(R.string.whatsmock_editor_tap_here_to_open_editor), "", true, true, false, 40, this);
        showTutorial = false;
        // Persisting the flag stops onCreate from scheduling the tutorial again on later visits.
        PreferenceHelper.setShown(getApplicationContext(), ProfileActivity_old.class.getSimpleName(), true);

    }
}
