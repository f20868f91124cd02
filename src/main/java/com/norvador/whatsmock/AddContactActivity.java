/*
 * Creates a new contact, or edits the one passed in the "CONTACT" extra, and returns the saved
 * entity to the caller under the same key. onCreate reads the extra and binds the views, then
 * either fills the form from the contact or sets defaults. The last-seen radio group controls
 * whether the time container or the custom-status container is visible, and getLastSeenType turns
 * the checked button into a presence value at save time. Profile images come back from a picker
 * under request code 6004, after a storage permission check under code 5001, and image files that
 * are no longer referenced are deleted from the profile media folder. A one-time showcase flag,
 * stored in preferences under the class simple name, changes what save and back do until it is
 * set.
 */
package com.norvador.whatsmock;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.utils.ActivityUtils;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.CustomEditText;
import com.norvador.whatsmock.views.CustomTextView;
import com.vanniktech.emoji.EmojiPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialogs.SafeTimePickerDialog;
import app.dialogs.ThemedAlertDialogBuilder;

import app.ads.AdsManager;
import app.ads.AnalyticsTracker;
import app.ads.PermissionHelper;

import helpers.ContactActions;
import helpers.Logger;
import helpers.PreferenceHelper;
import helpers.ViewUtils;

public class AddContactActivity extends AdBannerActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        TimePickerDialog.OnTimeSetListener, AdsManager.AdsListener {

    /**
     * Name of the profile image file currently shown. It is null until an image is loaded or
     * picked, and it is written to the contact on save.
     */
    private String imageName;

    /**
     * Used both to parse a stored last-seen time and to render the picked one, for example 21:05.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Produces the default about date for new contacts: full month name, day and four-digit year.
     */
    private final SimpleDateFormat aboutFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.getDefault());

    private CustomEditText nameInput;
    private CustomEditText aboutInput;
    private CustomEditText phoneInput;
    private CustomEditText customInput;
    private RelativeLayout customContainer;
    private RelativeLayout timeContainer;

    private CustomTextView aboutDateText;
    private CustomTextView timeText;
    private CircleImageView profilePic;
    private TextView saveButton;
    private TextView titleText;
    private RadioGroup lastSeenGroup;

    private RadioButton hideLastSeenButton;
    private RadioButton onlineButton;
    private RadioButton typingButton;
    private RadioButton timeButton;
    private RadioButton customButton;

    /**
     * Holds the last-seen time the time picker opens at, and onTimeSet writes the picked time into
     * it.
     */
    private Calendar calendar;
    /**
     * Stays true until the preference under this class's simple name is set. While it is true,
     * save skips the interstitial and back shows the save showcase.
     */
    private boolean showShowcase;
    /**
     * Set on the first save tap, so the interstitial is tried at most once for each screen
     * instance.
     */
    private boolean saving = false;
    /**
     * Contact being edited, or null when creating one. saveContact uses it to choose between
     * insert and update.
     */
    private ContactEntity contact;
    /**
     * Image picked earlier in this session, kept so that a later pick can delete the file it
     * replaces.
     */
    private String previousImageName;

    private ViewGroup rootView;
    private ImageView emojiButton;
    private EmojiPopup emojiPopup;

    /**
     * Opens the image picker with request 6004 if read permission is already granted. Otherwise it
     * asks for permission with code 5001, but only when request is true, so a call with false
     * never prompts.
     */
    private void requestProfilePermission(boolean request) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
            ContactActions.pickImage(this, 6004);
        } else if (request) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries with request false: a grant opens the picker, and a denial ends quietly instead
        // of asking again.
        if (requestCode == 5001) {
            requestProfilePermission(false);
        }
    }

    /**
     * Checks the buttons in a fixed order and falls back to NONE when the hide button is checked
     * or nothing is checked.
     */
    private ContactEntity.Presence getLastSeenType() {
        ContactEntity.Presence type = ContactEntity.Presence.NONE;
        if (onlineButton.isChecked()) {
            type = ContactEntity.Presence.ONLINE;
        } else if (typingButton.isChecked()) {
            type = ContactEntity.Presence.TYPING;
        } else if (timeButton.isChecked()) {
            type = ContactEntity.Presence.LAST_SEEN;
        } else if (customButton.isChecked()) {
            type = ContactEntity.Presence.CUSTOM;
        }
        return type;
    }

    private void bindViews() {
        nameInput = findViewById(R.id.etName);
        aboutInput = findViewById(R.id.etAbout);
        phoneInput = findViewById(R.id.etPhone);
        customInput = findViewById(R.id.etCustom);
        aboutDateText = findViewById(R.id.tvAboutDate);
        timeText = findViewById(R.id.tvTime);
        saveButton = findViewById(R.id.tvSave);
        titleText = findViewById(R.id.tvCreateUser);
        profilePic = findViewById(R.id.civProfilePic);
        hideLastSeenButton = findViewById(R.id.rbHideLastSeen);
        lastSeenGroup = findViewById(R.id.rgLastSeen);
        onlineButton = findViewById(R.id.rbOnline);
        typingButton = findViewById(R.id.rbTyping);
        timeButton = findViewById(R.id.rbTime);
        customButton = findViewById(R.id.rbCustom);
        timeContainer = findViewById(R.id.rlTimeContainer);
        customContainer = findViewById(R.id.rlCustomContainer);
        rootView = findViewById(R.id.rootView);
        emojiButton = findViewById(R.id.ibEmojiButton);

        findViewById(R.id.rlAddImage).setOnClickListener(this);
        findViewById(R.id.ibBack).setOnClickListener(this);
        findViewById(R.id.btEditTime).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        profilePic.setOnClickListener(this);
        lastSeenGroup.setOnCheckedChangeListener(this);

        // The emoji popup types into the name field only.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .build(nameInput);
    }

    /**
     * Fills the form from the contact being edited and retitles the screen. An empty stored name
     * falls back to "User".
     */
    private void populateFields() {
        titleText.setText(getString(R.string.edit_contact));
        if (!TextUtils.isEmpty(contact.getName())) {
            nameInput.append(contact.getName());
        } else {
            nameInput.append("User");
        }
        aboutInput.setText(contact.getAbout());
        aboutDateText.setText(contact.getAboutDate());
        phoneInput.setText(contact.getPhoneNumber());
        imageName = contact.getProfileImage();
        MediaStorage.loadImageWithOptions(getApplicationContext(), imageName, null,
                MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(getApplicationContext()),
                profilePic,true);

        // For LAST_SEEN, the custom status holds an HH:mm string, and parsing it seeds calendar so
        // the picker opens at that time. On a parse failure the label shows 09:00, while calendar
        // keeps the current time.
        if (contact.getPresence() == ContactEntity.Presence.LAST_SEEN) {
            calendar = Calendar.getInstance();
            try {
                calendar.setTime(timeFormat.parse(contact.getCustomStatus()));
                timeText.setText(timeFormat.format(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
                timeText.setText("09:00");
            }
        } else if (contact.getPresence() == ContactEntity.Presence.CUSTOM) {
            customInput.setText(contact.getCustomStatus());
        }

        // Detach the listener so restoring the saved state does not trigger the showcase
        lastSeenGroup.setOnCheckedChangeListener(null);
        switch (contact.getPresence()) {
            case NONE:
                hideLastSeenButton.setChecked(true);
                break;
            case ONLINE:
                onlineButton.setChecked(true);
                break;
            case TYPING:
                typingButton.setChecked(true);
                break;
            case LAST_SEEN:
                timeButton.setChecked(true);
                break;
            case CUSTOM:
                customButton.setChecked(true);
                break;
        }
        lastSeenGroup.setOnCheckedChangeListener(this);
        // Applied by hand because the listener was detached while the button was being checked.
        updateLastSeenVisibility(lastSeenGroup.getCheckedRadioButtonId());
    }

    /**
     * Posting waits until profilePic has been laid out before the showcase is attached to it. A
     * tap on the showcase target comes back through onTargetClick.
     */
    private void showProfilePicShowcase() {
        try {
            profilePic.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (profilePic != null) {
                            AdsManager.getInstance().showShowcase(AddContactActivity.this, profilePic,
                                    getString(R.string.add_image), "", true, false, false, AddContactActivity.this);
                        }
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
     * Yes closes the screen only when saveContact succeeds, so a blank name keeps it open. No
     * closes without saving.
     */
    private void showSaveChangesDialog() {
        new ThemedAlertDialogBuilder(this)
                .setMessage(R.string.save_changes)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (saveContact()) {
                            finish();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * The delay is in milliseconds, and every caller in this class passes 0.
     */
    private void showSaveShowcase(long delay) {
        try {
            saveButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (saveButton != null) {
                            AdsManager.getInstance().showShowcase(AddContactActivity.this, saveButton,
                                    getString(R.string.showcase_title_save_conversation),
                                    "", true, true, false, AddContactActivity.this);
                        }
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
     * Takes a radio button id, not a position. Both containers are hidden first, so only the one
     * for rbTime or rbCustom becomes visible; any other id leaves both hidden.
     */
    private void updateLastSeenVisibility(int index) {
        timeContainer.setVisibility(View.GONE);
        customContainer.setVisibility(View.GONE);
        switch (index) {
            case R.id.rbTime:
                timeContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.rbCustom:
                customContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies the form into the edited contact or a new one, stores it, and sets RESULT_OK with the
     * entity under "CONTACT". Returns false without saving when the name is empty.
     */
    private boolean saveContact() {

        if (TextUtils.isEmpty(nameInput.getText())) {
            Logger.showToast(getApplicationContext(), getString(R.string.username_required));
            return false;
        }

        // This local is the image stored on the contact before this save. It is separate from the
        // field of the same name.
        String previousImageName = null;
        ContactEntity contact;
        if (this.contact != null) {
            contact = this.contact;
            previousImageName = contact.getProfileImage();
        } else {
            contact = new ContactEntity();
        }

        // Every save stamps the last-seen time with the current moment.
        contact.setLastSeenTime(System.currentTimeMillis());
        contact.setName(nameInput.getText().toString());
        
        String about = !TextUtils.isEmpty(aboutInput.getText()) ? aboutInput.getText().toString() : "";
        String phone = !TextUtils.isEmpty(phoneInput.getText()) ? phoneInput.getText().toString() : "";
        contact.setAbout(about);
        contact.setPhoneNumber(phone);
        contact.setAboutDate(aboutDateText.getText().toString());
        ContactEntity.Presence type = getLastSeenType();
        // The custom status is only overwritten for LAST_SEEN and CUSTOM; other presences keep
        // whatever value it already had.
        if (type == ContactEntity.Presence.LAST_SEEN) {
            String time = timeText.getText().toString();
            contact.setCustomStatus(time);
        } else if (type == ContactEntity.Presence.CUSTOM) {
            String custom = customInput.getText().toString();
            contact.setCustomStatus(custom);
        }
        contact.setPresence(type);
        contact.setProfileImage(imageName);

        if (this.contact == null) {
            DatabaseTasks.saveContact(getApplicationContext(), contact);
        } else {
            DatabaseTasks.updateContact(getApplicationContext(), contact);
        }

        // The profile picture was replaced, so the old file is no longer referenced
        if (previousImageName != null && !previousImageName.equals(imageName)) {
            MediaStorage.getInstance().deleteMediaFile(getApplicationContext(), previousImageName, MediaStorage.MediaFolder.PROFILE);
        }

        Intent intent = new Intent();
        intent.putExtra("CONTACT", contact);
        setResult(RESULT_OK, intent);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful pick from request 6004. The new name arrives in the
        // "IMAGE_NAME" extra and stays null if that extra is absent.
        if (requestCode == 6004 && resultCode == RESULT_OK) {
            String intentImageName = null;
            if (data != null && data.hasExtra("IMAGE_NAME")) {
                intentImageName = data.getStringExtra("IMAGE_NAME");
            }

            MediaStorage.loadImageWithOptions(getApplicationContext(), intentImageName, null,
                    MediaStorage.MediaFolder.PROFILE, AvatarPlaceholder.getPlaceholder(getApplicationContext()),
                    profilePic,true);
            imageName = intentImageName;

            // Drop the image picked earlier in this session, it has been replaced
            if (previousImageName != null) {
                MediaStorage.getInstance().deleteMediaFile(getApplicationContext(), previousImageName, MediaStorage.MediaFolder.PROFILE);
            }

            // Remembers this pick so that a later replacement in the same session removes its
            // file.
            previousImageName = imageName;
        }
    }

    /**
     * During the first-run showcase, back shows the save showcase, marks the showcase done and
     * stays on screen. When editing, it asks whether to save. When creating, it deletes any picked
     * image and then leaves.
     */
    @Override
    public void onBackPressed() {
        try {
            if (showShowcase) {
                showSaveShowcase(0);
                if (showShowcase) {
                    // Persisting the flag means the showcase appears only on the first visit.
                    PreferenceHelper.putBoolean(getApplicationContext(), AddContactActivity.class.getSimpleName(), true);
                    showShowcase = false;
                }
                return;
            } else if (contact != null) {
                showSaveChangesDialog();
                return;
            } else if (imageName != null && (contact == null || contact.getProfileImage() == null || !contact.getProfileImage().equals(imageName))) {
                // Discard an image picked for a contact that is never saved
                MediaStorage.getInstance().deleteMediaFile(getApplicationContext(), imageName,
                        MediaStorage.MediaFolder.PROFILE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the image-discard branch or after a caught exception.
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Receives the checked button's id, which updateLastSeenVisibility expects.
        updateLastSeenVisibility(checkedId);
        if (showShowcase) {
            showSaveShowcase(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, whatever the target.
        AppUtils.hideKeyboard(this, v);
        switch (v.getId()) {
            case R.id.tvSave:
                // An interstitial may be shown on the first save attempt; saving then waits for the next tap
                boolean adShown = false;
                // Tried only on the first tap and never while the showcase is active. When an ad
                // is shown, this tap does not save, and the next tap saves directly because saving
                // is already set.
                if (!showShowcase && !saving) {
                    saving = true;
                    adShown = ActivityUtils.AdHelper.showInterstitialAd(this, false);
                }

                if (!adShown) {
                    if (saveContact()) {

                        // A save made while the showcase is active marks it done and sends the
                        // first-contact analytics event.
                        if (showShowcase) {
                            PreferenceHelper.putBoolean(getApplicationContext(),
                                    AddContactActivity.class.getSimpleName(), true);
                            AnalyticsTracker.sendFirstContactEvent(true);
                        }
                        finish();
                    }
                }
                break;

            case R.id.civProfilePic:
            case R.id.rlAddImage:
                requestProfilePermission(true);
                break;

            case R.id.ibBack:
                onBackPressed();
                break;

            case R.id.btEditTime:
                // Opens a 24-hour picker at calendar's hour and minute, and the choice arrives in
                // onTimeSet.
                TimePickerDialog timePickerDialog = new SafeTimePickerDialog(this, this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                timePickerDialog.show();
                break;

            case R.id.ibEmojiButton:
                ViewUtils.toggleEmojiPopup(this, emojiPopup, rootView, nameInput);
                break;
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hour 7 and minute 5, for example, render as 07:05 in the label that saveContact stores.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        timeText.setText(timeFormat.format(calendar.getTime()));
    }

    /**
     * Forwards a tap on a showcase target to the real view's click. The profile picture showcase
     * therefore opens the picker, and the save showcase runs the save path.
     */
    @Override
    public void onTargetClick(View ignore) {
        try {
            if (ignore == profilePic) {
                profilePic.performClick();
            } else if (ignore == saveButton) {
                saveButton.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOuterCircleClick(View ignore) {
    }

    @Override
    public void onTargetCancel(View ignore) {
    }

    @Override
    public void onTargetLongClick(View ignore) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsPending = false;
        // True on every visit until a save or back press during the showcase sets the preference.
        showShowcase = !PreferenceHelper.getBoolean(getApplicationContext(), AddContactActivity.class.getSimpleName());
        setContentView(R.layout.activity_add_contact);

        Intent intent = getIntent();
        // Present only when editing; without it the screen creates a new contact.
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT");
        }

        bindViews();

        if (contact != null) {
            populateFields();
        } else {
            // Defaults for a new contact: the name "User" and today's date as the about date.
            nameInput.append("User");
            aboutDateText.setText(aboutFormat.format(new Date(System.currentTimeMillis())));
        }

        // Only a LAST_SEEN contact filled in by populateFields has a calendar at this point. Every
        // other case starts the picker at 09:00.
        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            timeText.setText("09:00");
        }

        if (showShowcase) {
            showProfilePicShowcase();
        }
    }
}
