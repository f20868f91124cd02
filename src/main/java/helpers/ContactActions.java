/*
 * Static helpers that build intents for the app's screens and start them in one of three ways. The
 * first is a plain startActivity. The second is startActivityForResult with a request code that
 * the caller's onActivityResult must recognise. The third is a launcher whose registered callback
 * receives the result. Contacts travel as the extra "CONTACT", and call or picker settings travel
 * as a caller-supplied Bundle merged in with putExtras. Only openContact, openArchived and
 * openOurApps check for a null activity; the others use it without a check.
 */
package helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import app.ads.PermissionHelper;

import com.norvador.whatsmock.AddAutoConversationActivity;
import com.norvador.whatsmock.AddDescriptionActivity;
import com.norvador.whatsmock.ArchivedContactsActivity;
import com.norvador.whatsmock.CallActivity;
import com.norvador.whatsmock.ContactListActivity;
import com.norvador.whatsmock.ContactsChooserActivity;
import com.norvador.whatsmock.ConversationActivity;
import com.norvador.whatsmock.ReceiveCallActivity;
import com.norvador.whatsmock.ReceiveVideoCallActivity;
import com.norvador.whatsmock.VideoCallActivity;
import com.norvador.whatsmock.VideoCallLibraryActivity;
import com.norvador.whatsmock.EditStatusActivity;
import com.norvador.whatsmock.FontSettingsActivity;
import com.norvador.whatsmock.ProfileActivity;
import com.norvador.whatsmock.UIEditorActivity;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utility_activities.MediaPickerActivity;
import com.norvador.whatsmock.utility_activities.ProfileImagePickerActivity;

// Navigation: opens the app's screens.
public class ContactActions {

    /**
     * Builds an explicit intent for the given activity class, which callers then extend with
     * putExtra.
     */
    private static Intent screen(Activity activity, Class<?> screen) {
        return new Intent(activity, screen);
    }

    /**
     * Opens the chat screen for a contact. A null activity makes this a no-op.
     */
    public static void openContact(Activity activity, ContactEntity contact) {
        if (activity == null) return;
        activity.startActivity(screen(activity, ConversationActivity.class).putExtra("CONTACT", contact));
    }

    /**
     * Starts the outgoing audio call screen; every key in the bundle becomes an intent extra.
     */
    public static void startAudioCall(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, CallActivity.class).putExtras(bundle));
    }

    /**
     * Same pattern as startAudioCall, for the video call screen.
     */
    public static void openVideoCall(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, VideoCallActivity.class).putExtras(bundle));
    }

    /**
     * Opens ProfileActivity with the same "CONTACT" extra that the chat screen receives.
     */
    public static void openContactInfo(Activity activity, ContactEntity contact) {
        activity.startActivity(screen(activity, ProfileActivity.class).putExtra("CONTACT", contact));
    }

    public static void openArchived(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, ArchivedContactsActivity.class));
    }

    /**
     * The editor is launched through the given launcher, so its result goes to that launcher's
     * callback. The "PAGE" extra carries the page number the caller passes.
     */
    public static void startUiEditor(Activity activity, int page, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(screen(activity, UIEditorActivity.class).putExtra("PAGE", page));
    }

    /**
     * Opens the system contacts list through an implicit ACTION_VIEW on the contacts content URI.
     * The system picks which app handles it.
     */
    public static void importContacts(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    public static void showCallLogOptions(Activity activity, Object unused) {
        activity.startActivity(new Intent(activity, ContactListActivity.class));
    }

    public static void openCamera(Activity activity, Object unused) {
        activity.startActivity(new Intent(activity, EditStatusActivity.class));
    }

    /**
     * The result comes back through the launcher's callback rather than through onActivityResult.
     */
    public static void openFontSizePicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(activity, FontSettingsActivity.class));
    }

    // Picks the image the splash screen shows
    public static void changeSplashBackground(Activity activity, boolean requestPermission) {
        // With read permission, the picker opens at once and is told to store the pick as
        // "splash_background.png". Without permission, a request with code 5008 is made only when
        // requestPermission is true; otherwise nothing happens.
        if (PermissionHelper.getInstance().hasStorageReadPermission(activity)) {
            activity.startActivity(new Intent(activity, MediaPickerActivity.class).putExtra("IMAGE_NAME", "splash_background.png"));
        } else if (requestPermission) {
            PermissionHelper.getInstance().requestStorageReadPermission(activity, "Permission Required", 5008);
        }
    }

    // Picks a profile image; the picker returns the stored file's IMAGE_NAME
    public static void pickImage(Activity activity, int requestCode) {
        // The result reaches the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, ProfileImagePickerActivity.class), requestCode);
    }

    // The same, with the result delivered to the fragment
    public static void pickImage(Activity activity, Fragment fragment, int requestCode) {
        // Started from the fragment, so the result is delivered to the fragment's own
        // onActivityResult.
        fragment.startActivityForResult(new Intent(activity, ProfileImagePickerActivity.class), requestCode);
    }

    // Picks an image for a status (SUB_DIR, IMAGE_TYPE = its folder); the picker returns IMAGE_NAME and IMAGE_CAPTION
    public static void pickImage(Activity activity, Bundle bundle, int requestCode) {
        // The bundle's keys become extras of MediaPickerActivity, and the result comes back under
        // requestCode.
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class).putExtras(bundle), requestCode);
    }

    // Picks contacts; the chooser returns them as "CONTACTS"
    public static void pickContact(Activity activity) {
        // The result arrives under the fixed request code 6016, which the calling activity must
        // match.
        activity.startActivityForResult(new Intent(activity, ContactsChooserActivity.class), 6016);
    }

    public static void openEditor(Activity activity, int page) {
        // Same screen as startUiEditor, but the result reaches onActivityResult under the fixed
        // code 6015 instead of going through a launcher.
        activity.startActivityForResult(screen(activity, UIEditorActivity.class).putExtra("PAGE", page), 6015);
    }

    public static void openTextInput(Activity activity, String text, String title, String hint, String details, int requestCode) {
        // The four strings go in as extras under DESCRIPTION, DESCRIPTION_TITLE, DESCRIPTION_HINT
        // and DESCRIPTION_DETAILS. A null argument is stored as a null extra.
        activity.startActivityForResult(new Intent(activity, AddDescriptionActivity.class).putExtra("DESCRIPTION", text)
                .putExtra("DESCRIPTION_TITLE", title).putExtra("DESCRIPTION_HINT", hint)
                .putExtra("DESCRIPTION_DETAILS", details), requestCode);
    }

    public static void openOurApps(Activity activity) {
        if (activity == null) return;
        // Opens the developer's store page with an implicit ACTION_VIEW. A null activity makes
        // this a no-op.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Norvador")));
    }

    public static void openAutoConversation(Activity activity, ContactEntity contact) {
        // Opens the auto-reply script screen for the given contact.
        activity.startActivity(screen(activity, AddAutoConversationActivity.class).putExtra("CONTACT", contact));
    }

    public static void openVideoLibrary(Activity activity, ContactEntity contact, ActivityResultLauncher<Intent> launcher) {
        // The library screen receives the contact and reports back through the launcher's
        // callback.
        launcher.launch(new Intent(activity, VideoCallLibraryActivity.class).putExtra("CONTACT", contact));
    }

    public static void openReceivedAudioCall(Activity activity, Bundle bundle) {
        // Opens the incoming audio call screen with the caller's settings bundle as extras.
        activity.startActivity(new Intent(activity, ReceiveCallActivity.class).putExtras(bundle));
    }

    public static void openReceivedVideoCall(Activity activity, Bundle bundle) {
        // Opens the incoming video call screen with the caller's settings bundle as extras.
        activity.startActivity(new Intent(activity, ReceiveVideoCallActivity.class).putExtras(bundle));
    }

    public static void openMediaPicker(Activity activity, Bundle bundle) {
        // Shortcut that always uses request code 6003 for the result.
        openMediaPickerForResult(activity, bundle, 6003);
    }

    public static void openMediaPickerForResult(Activity activity, Bundle bundle, int requestCode) {
        // Starts the same MediaPickerActivity as the bundle form of pickImage, under the caller's
        // request code.
        activity.startActivityForResult(new Intent(activity, com.norvador.whatsmock.utility_activities.MediaPickerActivity.class).putExtras(bundle), requestCode);
    }
}
