/*
 * A screen that creates a new group or edits an existing one, passed in as the "CONTACT" extra,
 * along with its name, about text, profile picture and member list. Members are kept in two lists.
 * The displayed list is shared with the adapter, and a second list holds the members added or
 * edited in this session, which saveGroup writes together with the group. Picture picking, member
 * dialogs and permission results all return through callbacks that update fields read later by
 * saveGroup and onBackPressed. First-run showcases are chained through preference flags and the
 * showcase listener callbacks.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;
import com.norvador.whatsmock.utils.ActivityUtils;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.CustomEditText;
import com.norvador.whatsmock.views.CustomTextView;
import com.vanniktech.emoji.EmojiPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.GroupMemberAdapter;
import app.ads.AdsManager;
import app.ads.AnalyticsTracker;
import app.ads.PermissionHelper;
import app.dialogs.AddMemberDialog;
import app.dialogs.ThemedAlertDialogBuilder;

import helpers.ContactActions;
import helpers.Logger;
import helpers.PreferenceHelper;
import helpers.ViewUtils;

public class AddGroupActivity extends AdBannerActivity implements View.OnClickListener, AddMemberDialog.MemberSaveListener, AdsManager.AdsListener {

    /**
     * Request code passed to the image picker and matched in onActivityResult.
     */
    public static final int PICK_PROFILE_IMAGE = 6004;
    private static final int REQUEST_CODE_MEMBER_IMPORT = 6016;
    private ContactEntity contact;
    /**
     * Members added or edited in this session; only these are handed to the database on save,
     * while untouched loaded members are not rewritten.
     */
    private ArrayList<GroupMemberEntity> selectedMembers;
    private TextView addMembersText;
    private TextView noMembersText, saveText, createGroupButton;
    private CircleImageView profileImage;
    private GroupMemberAdapter memberAdapter;
    private RecyclerView memberRecyclerView;
    /**
     * Same list instance the adapter displays, so it must be created before bindViews and is only
     * changed in place.
     */
    private List<GroupMemberEntity> members;
    private CustomEditText nameInput, aboutInput;
    private CustomTextView aboutDateText;

    private EmojiPopup emojiPopup;
    private ViewGroup rootView;
    private ImageView emojiButton;
    /**
     * True until the group tutorial preference, keyed by this class's simple name, has been
     * stored.
     */
    boolean showGroupTutorial;
    /**
     * Keyed by AddContactActivity's simple name, so it shares its done flag with that screen.
     */
    private boolean showContactTutorial;

    /**
     * Name of the picture currently shown; it becomes the group's profile image on save.
     */
    private String imageName;
    /**
     * Picture picked earlier in this session, deleted when a newer pick replaces it.
     */
    private String previousImageName;

    /**
     * Lets the save button offer an interstitial at most once per activity instance.
     */
    private boolean saveAdShown = false;
    /**
     * Ensures the add-member showcase is triggered from onActivityResult at most once.
     */
    private boolean showcasePending = true;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yy", Locale.getDefault());

    /**
     * With showDialog false a missing permission is silently ignored, so a denied request does not
     * ask again in a loop.
     */
    private void pickProfileImage(boolean showDialog) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
            ContactActions.pickImage(this, PICK_PROFILE_IMAGE);
        } else {
            if (showDialog)
                PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5001);
        }
    }

    /**
     * A member with id 0 was never stored, so it is only dropped from the in-memory lists. A
     * stored one also has its conversation and auto conversation, keyed by the member id, deleted
     * right away rather than on save.
     */
    private void removeMember(GroupMemberEntity member) {
        try {
            if (member.getGroupMemberId() != 0) {
                DatabaseTasks.GroupMemberTasks.deleteGroupMember(getApplicationContext(), member);
                DatabaseTasks.deleteConversation(getApplicationContext(), member.getGroupMemberId());
                DatabaseTasks.AutoConversationTasks.deleteAutoConversation(getApplicationContext(), member.getGroupMemberId());
            }
            selectedMembers.remove(member);
            members.remove(member);
            refreshMemberList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog reports back through onMemberSaved with isEdit set.
     */
    private void showEditMemberDialog(GroupMemberEntity member) {
        AddMemberDialog.createForEdit(1, member, this)
                .show(getSupportFragmentManager(), AddMemberDialog.class.getSimpleName());
    }

    /**
     * Looks up the views, attaches the adapter to the shared members list and routes all clicks to
     * onClick; the emoji popup types into the name field.
     */
    private void bindViews() {
        memberRecyclerView = findViewById(R.id.rvGroupMembers);
        nameInput = findViewById(R.id.etName);
        aboutInput = findViewById(R.id.etAbout);
        aboutDateText = findViewById(R.id.tvAboutDate);
        saveText = findViewById(R.id.tvSave);
        addMembersText = findViewById(R.id.tvAddMembers);
        noMembersText = findViewById(R.id.tvNoMembers);
        createGroupButton = findViewById(R.id.tvCreateGroup);
        profileImage = findViewById(R.id.civProfilePic);
        rootView = findViewById(R.id.rootView);
        emojiButton = findViewById(R.id.ibEmojiButton);
        // Nested scrolling is turned off so the list scrolls with its parent; a failure here is
        // only logged.
        try {
            memberRecyclerView.setNestedScrollingEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new GroupMemberAdapter(true, this);
        memberAdapter.setMembers(members);
        memberRecyclerView.setAdapter(memberAdapter);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.rlAddImage).setOnClickListener(this);
        saveText.setOnClickListener(this);
        addMembersText.setOnClickListener(this);
        noMembersText.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(nameInput);
    }

    /**
     * Reads the stored members once. The observer removes itself after the first emission, so
     * later database changes cannot overwrite members added or removed in this session. A null
     * result leaves the list as it is but still refreshes the view.
     */
    private void loadMembers(long groupId) {
        LiveData<List<GroupMemberEntity>> memberSource =
                DatabaseTasks.GroupMemberTasks.observeGroupMembers(getApplicationContext(), groupId);
        memberSource.observe(this, new Observer<List<GroupMemberEntity>>() {
            @Override
            public void onChanged(List<GroupMemberEntity> groupMemberEntities) {
                if (groupMemberEntities != null) {
                    members.clear();
                    members.addAll(groupMemberEntities);
                }
                refreshMemberList();
                memberSource.removeObserver(this);
            }
        });
    }

    /**
     * Posted to the UI thread because callers include dialog callbacks and the LiveData observer.
     * It also toggles the empty-state text, which doubles as an add-member button.
     */
    private void refreshMemberList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                memberAdapter.notifyDataSetChanged();
                if (members == null || members.size() == 0)
                    noMembersText.setVisibility(View.VISIBLE);
                else noMembersText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the positive button removes the member; cancel just closes the dialog.
     */
    private void confirmDeleteMember(GroupMemberEntity member) {
        new ThemedAlertDialogBuilder(this)
                .setCancelable(true)
                .setMessage(getString(R.string.are_you_sure))
                .setTitle(getString(R.string.delete_member))
                .setPositiveButton(getString(R.string.delete), (dialog, which) -> removeMember(member)
                ).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        }).show();
    }

    /**
     * Edit mode only. An empty stored name falls back to "Group", and an empty about date falls
     * back to today's date in M/d/yy form. imageName starts as the stored picture, so saveGroup
     * sees no change unless a new one is picked.
     */
    private void fillContactFields() {
        createGroupButton.setText(getString(R.string.edit_group));
        if (!TextUtils.isEmpty(contact.getName()))
            nameInput.append(contact.getName());
        else nameInput.append("Group");
        aboutInput.setText(contact.getAbout());
        if (TextUtils.isEmpty(contact.getAboutDate()))
            aboutDateText.setText(dateFormat.format(
                    new Date(System.currentTimeMillis())));
        else aboutDateText.setText(contact.getAboutDate());
        imageName = contact.getProfileImage();
        MediaStorage.loadImageWithOptions(
                getApplicationContext(),
                imageName, null,
                MediaStorage.MediaFolder.PROFILE,
                AvatarPlaceholder.getPlaceholder(getApplicationContext()), profileImage, true);
    }

    /**
     * The preference is stored as soon as the showcase is scheduled, so it will not show again on
     * a later launch even if the user leaves before finishing it.
     */
    private void showAddMemberShowcase(long delay) {
        try {
            addMembersText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (addMembersText != null)
                            AdsManager.getInstance().showShowcase(
                                    AddGroupActivity.this,
                                    addMembersText,
                                    getString(R.string.showcase_title_add_member),
                                    "", true, true, false, AddGroupActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);
            PreferenceHelper.putBoolean(getApplicationContext(), AddGroupActivity.class.getSimpleName(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted so the showcase is placed after the image view has been laid out.
     */
    private void showProfileImageShowcase() {
        try {
            profileImage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (profileImage != null)
                            AdsManager.getInstance().showShowcase(
                                    AddGroupActivity.this,
                                    profileImage,
                                    getString(R.string.add_image),
                                    "", true, false, false, AddGroupActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes saves and closes only if the save succeeded, so an empty name keeps the screen open with
     * its toast. No closes without saving.
     */
    private void confirmDiscardChanges() {
        new ThemedAlertDialogBuilder(this)
                .setMessage(R.string.save_changes)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (saveGroup())
                        finish();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> finish())
                .show();
    }

    /**
     * Showcase on the save button; tapping its target forwards a click to the button through
     * onTargetClick.
     */
    private void showSaveShowcase(long delay) {
        try {
            saveText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (saveText != null)
                            AdsManager.getInstance().showShowcase(
                                    AddGroupActivity.this,
                                    saveText,
                                    getString(R.string.showcase_title_save_conversation),
                                    "", true, true, false, AddGroupActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, delay);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and writes nothing when the name is empty. Otherwise it fills the passed-in
     * contact, or a new one, and marks it as a group. If any members were added or edited, they
     * are saved together with the contact; otherwise the contact alone is inserted when its id is
     * 0, or updated. The saved contact goes back to the caller as "CONTACT" with RESULT_OK.
     */
    private boolean saveGroup() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            Logger.showToast(getApplicationContext(), "Enter a name");
            return false;
        }
        String previousProfileImage = null;
        ContactEntity saveContact = contact;
        if (saveContact != null) {
            previousProfileImage = saveContact.getProfileImage();
        } else {
            saveContact = new ContactEntity();
        }

        // Holds the about text; it stays empty when the field is blank.
        String photoUri = "";
        if (!TextUtils.isEmpty(aboutInput.getText()))
            photoUri = aboutInput.getText().toString();
        saveContact.setLastSeenTime(System.currentTimeMillis());
        saveContact.setName(nameInput.getText().toString());
        saveContact.setAbout(photoUri);
        saveContact.setAboutDate(aboutDateText.getText().toString());
        saveContact.setGroup(true);
        saveContact.setProfileImage(imageName); // The profile image name is kept in this field
        if (selectedMembers != null && selectedMembers.size() > 0)
            DatabaseTasks.saveContactGroupMembers(getApplication(),
                    saveContact, selectedMembers);
        else {
            if (saveContact.getContactId() == 0)
                DatabaseTasks.saveContact(getApplicationContext(), saveContact);
            else DatabaseTasks.updateContact(getApplicationContext(), saveContact);
        }

        // Removes the old stored picture once it has been replaced. For example, an old picture
        // with a name and a current imageName of null makes equals false, so the old file is
        // deleted.
        if (previousProfileImage != null && !previousProfileImage.equals(imageName))
            MediaStorage.getInstance().deleteMediaFile(getApplicationContext(),
                    previousProfileImage, MediaStorage.MediaFolder.PROFILE);
        Intent intent = new Intent();
        intent.putExtra("CONTACT", saveContact);
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    public void onMemberSaved(int role, GroupMemberEntity member, boolean isEdit) {
        // Adding a member counts as completing the group tutorial.
        if (showGroupTutorial)
            PreferenceHelper.putBoolean(getApplicationContext(), AddGroupActivity.class.getSimpleName(), true);
        if (isEdit) {
            if (!selectedMembers.contains(member))
                selectedMembers.add(member);
        } else {
            // Add Mode
            if (member != null && contact != null)
                member.setGroupId(contact.getContactId());
            members.add(member);
            selectedMembers.add(member);
        }
        refreshMemberList();
    }

    /**
     * Handles two results: a picked profile picture, given by name in "IMAGE_NAME", and a list of
     * contacts under "CONTACTS" that become new members.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PROFILE_IMAGE) {
            if (resultCode == RESULT_OK) {
                String selectedProfileImage = null;
                if (data != null && data.hasExtra("IMAGE_NAME"))
                    selectedProfileImage = data.getStringExtra("IMAGE_NAME");
                // A missing name still goes through the loader with null, which is given the
                // placeholder avatar.
                MediaStorage.loadImageWithOptions(
                        getApplicationContext(),
                        selectedProfileImage, null,
                        MediaStorage.MediaFolder.PROFILE,
                        AvatarPlaceholder.getPlaceholder(getApplicationContext()), profileImage, true);
                imageName = selectedProfileImage;
                // Delete the previously picked image
                if (previousImageName != null) {
                    MediaStorage.getInstance().deleteMediaFile(getApplicationContext(),
                            previousImageName, MediaStorage.MediaFolder.PROFILE);
                }
                previousImageName = selectedProfileImage;
            }

        } else if (requestCode == REQUEST_CODE_MEMBER_IMPORT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<ContactEntity> contacts =
                            data.getParcelableArrayListExtra("CONTACTS");
                    if (contacts != null) {
                        // Each imported contact becomes an unsaved member with a random color,
                        // linked to the source through its contact id. The member is added through
                        // the add path of onMemberSaved.
                        for (ContactEntity c : contacts) {
                            GroupMemberEntity groupMemberEntity =
                                    new GroupMemberEntity();
                            groupMemberEntity.setName(c.getName());
                            groupMemberEntity.setProfileImage(c.getProfileImage());
                            groupMemberEntity.setColor(AppUtils.generateColor());
                            groupMemberEntity.setFromContactId(c.getContactId());
                            onMemberSaved(1, groupMemberEntity, false);
                        }
                    }
                }
            }
        }
        // Runs after any result, including a cancelled pick, so the tutorial moves on to adding
        // members.
        if (showGroupTutorial && showcasePending) {
            showcasePending = false;
            showAddMemberShowcase(100);
        }
    }

    /**
     * During the contact tutorial the first back press is consumed to show the save showcase, and
     * that tutorial is marked done. In edit mode the discard dialog decides instead. For a new
     * group, a picked picture that was never saved is deleted before leaving.
     */
    @Override
    public void onBackPressed() {
        try {
            if (showContactTutorial) {
                showSaveShowcase(0);
                PreferenceHelper.putBoolean(getApplicationContext(), AddContactActivity.class.getSimpleName(), true);
                showContactTutorial = false;
                return;
            }
            if (contact != null) {
                confirmDiscardChanges();
                return;
            }
            if (imageName != null && (contact == null || contact.getProfileImage() == null ||
                    !contact.getProfileImage().equals(imageName)))
                MediaStorage.getInstance().deleteMediaFile(getApplicationContext(), imageName,
                        MediaStorage.MediaFolder.PROFILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * The keyboard is hidden first for every click. Edit and delete buttons carry their member as
     * the view tag, and a missing tag is ignored.
     */
    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(this, v);
        switch (v.getId()) {
            case R.id.ibEditMember: {
                GroupMemberEntity groupMemberEntity = (GroupMemberEntity) v.getTag();
                if (groupMemberEntity != null)
                    showEditMemberDialog(groupMemberEntity);
                break;
            }
            case R.id.ibDeleteMember: {
                GroupMemberEntity member = (GroupMemberEntity) v.getTag();
                if (member != null)
                    confirmDeleteMember(member);
                break;
            }
            case R.id.tvAddMembers:
            case R.id.tvNoMembers:
                AddMemberDialog.createNew(1, this)
                        .show(getSupportFragmentManager(), AddMemberDialog.class.getSimpleName());
                break;
            // When neither tutorial is active, the first save tap may show an interstitial instead
            // of saving. Because saveAdShown is then true, the next tap saves. After a successful
            // save the pending tutorial flags are stored and the screen closes.
            case R.id.tvSave: {
                boolean isAdShown = false;
                if (!showContactTutorial && !showGroupTutorial & !saveAdShown) {
                    saveAdShown = true;
                    isAdShown = ActivityUtils.AdHelper.showInterstitialAd(this, false);
                }
                if (!isAdShown) {
                    if (saveGroup()) {
                        if (showGroupTutorial) {
                            PreferenceHelper.putBoolean(getApplicationContext(), AddGroupActivity.class.getSimpleName(), true);
                            showGroupTutorial = false;
                        }
                        if (showContactTutorial) {
                            PreferenceHelper.putBoolean(getApplicationContext(), AddContactActivity.class.getSimpleName(), true);
                            AnalyticsTracker.sendFirstContactEvent(true);
                        }
                        finish();
                    }
                }
                break;
            }
            case R.id.rlAddImage:
            case R.id.civProfilePic:
                pickProfileImage(true);
                break;
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.ibEmojiButton:
                ViewUtils.toggleEmojiPopup(this, emojiPopup, rootView, nameInput);
                break;
        }
    }

    /**
     * Tutorial flags are read before anything can store them. The lists are created before
     * bindViews because the adapter keeps a reference to members. In edit mode the fields are
     * filled and the members loaded; a new group starts named "Group" with today's date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        adsPending = false;
        showGroupTutorial = !PreferenceHelper.getBoolean(getApplicationContext(), AddGroupActivity.class.getSimpleName());
        showContactTutorial = !PreferenceHelper.getBoolean(getApplicationContext(), AddContactActivity.class.getSimpleName());

        members = new ArrayList<>();
        selectedMembers = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CONTACT"))
            contact = intent.getParcelableExtra("CONTACT");
        bindViews();
        if (contact != null) {
            fillContactFields();
            loadMembers(contact.getContactId());
        } else {
            nameInput.append("Group");
            aboutDateText.setText(dateFormat.format(
                    new Date(System.currentTimeMillis())));
        }
        // The contact tutorial takes priority; the group tutorial continues from the showcase
        // callbacks or from onActivityResult.
        if (showContactTutorial) {
            showProfileImageShowcase();
        } else if (showGroupTutorial) {
            showAddMemberShowcase(0);
        }
    }

    /**
     * Dismissing the profile picture showcase hands the group tutorial over to the add-member
     * showcase.
     */
    @Override
    public void onOuterCircleClick(View targetView) {
        if (targetView == profileImage && showGroupTutorial) {
            showAddMemberShowcase(100);
        }
    }

    /**
     * Retries the pick after any answer to request 5001; without the permission it does nothing
     * and does not prompt again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5001)
            pickProfileImage(false);
    }

    @Override
    public void onTargetCancel(View targetView) {
        if (targetView == profileImage && showGroupTutorial) {
            showAddMemberShowcase(100);
        }
    }

    /**
     * A tap on a showcase target is passed on as a real click on that view.
     */
    @Override
    public void onTargetClick(View targetView) {
        try {
            if (targetView == addMembersText) {
                addMembersText.performClick();
            } else if (targetView == saveText) {
                saveText.performClick();
            } else if (targetView == profileImage) {
                profileImage.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTargetLongClick(View targetView) {

    }
}
