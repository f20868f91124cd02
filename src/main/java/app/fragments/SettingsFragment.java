/*
 * Builds the settings screen: onCreateView inflates the layout, bindViews wires every tappable row
 * to onClick, and onClick dispatches by view id to sharing, rating, link opening, other screens, a
 * clear-all confirmation, the profile picture picker and the app-name editor. The profile picture
 * path lives in AppPreferences, and loadProfileImage saves it and redraws the avatar. That reload
 * runs at bind time, after the picker returns, and on each ContactObservable notification. Storage
 * read permission gates every image load, and a permission request is followed by one retry that
 * does not prompt again.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvador.whatsmock.AdBannerActivity;
import com.norvador.whatsmock.AppInfoActivity;
import com.norvador.whatsmock.MainActivity;
import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.SettingsActivity;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.utility_activities.ProfileImagePickerActivity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;

import app.ads.AnalyticsTracker;
import app.ads.AppPreferences;
import app.ads.PermissionHelper;
import app.observers.ProfileImageCache;
import app.observers.ContactObservable;
import app.dialogs.EditTextDialog;
import app.dialogs.ThemedAlertDialogBuilder;
import helpers.ContactActions;
import helpers.ShareHelper;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, EditTextDialog.EditTextListener,
        Observer {

    /**
     * Null until bindViews runs; loadProfileImage writes into it inside a catch-all try, so an
     * update arriving before the view exists is only logged.
     */
    private CircleImageView profileImage;
    private TextView appName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so the singleton observable only calls
        // update() on an attached fragment and drops its reference in onDetach.
        ContactObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ContactObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the edit badge and the square view open the picker with prompting allowed,
            // because this is a direct user tap.
            case R.id.rlEditImage:
            case R.id.squareView:
                openImagePicker(true);
                break;
            case R.id.llShare:
                ShareHelper.shareApp(getActivity());
                AnalyticsTracker.sendAppShareEvent(AnalyticsTracker.SharePlatform.SHARE_INTENT);
                break;
            case R.id.tvOurApps:
                ContactActions.openOurApps(getActivity());
                break;
            case R.id.llGetPro:
                // The upgrade flow belongs to the host activity, so a host that is not an
                // AdBannerActivity silently ignores the tap.
                if (getActivity() instanceof AdBannerActivity) {
                    ((AdBannerActivity) getActivity()).showProUpgrade(false);
                }
                break;
            case R.id.llRate:
                ShareHelper.rateApp(getActivity());
                AnalyticsTracker.sendRateEvent(SettingsFragment.class.getSimpleName());
                break;
            case R.id.llSettings:
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                }
                break;
            case R.id.llClearAll:
                if (getActivity() != null) {
                    // Deletion happens only from the positive button, and that handler checks
                    // getActivity again because the fragment can be detached while the dialog is
                    // open.
                    new ThemedAlertDialogBuilder(getActivity())
                            .setTitle(getString(R.string.delete_all_conversation))
                            .setMessage(getString(R.string.are_you_sure))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (getActivity() != null) {
                                        // Conversations are cleared first, then statuses, then
                                        // media files asynchronously, all with the application
                                        // context, which outlives the hosting activity.
                                        DatabaseTasks.clearDatabase(getActivity().getApplicationContext());
                                        DatabaseTasks.StatusTasks.clearStatuses(getActivity().getApplicationContext());
                                        MediaStorage.deleteAllFilesAsync(getActivity().getApplicationContext(), false);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).show();
                }
                break;
            // Shares through one installed app chosen by package name; this branch logs a share
            // event and the next one logs none.
            case R.id.llWhatsappShare:
                ShareHelper.shareAppVia(getActivity(), "com.whatsapp");
                AnalyticsTracker.sendAppShareEvent(AnalyticsTracker.SharePlatform.WHATSAPP);
                break;
            case R.id.llFbShare:
                ShareHelper.shareAppVia(getActivity(), "com.facebook.katana");
                break;
            case R.id.llFollowInstagram:
                // Each follow row opens a fixed profile page in the same way and records which
                // social platform was chosen.
                AppUtils.openUrl(getActivity(), "https://www.instagram.com/sampledev/");
                AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.INSTAGRAM);

                break;
            case R.id.llFollowTwitter:
                AppUtils.openUrl(getActivity(), "https://twitter.com/SampleDev");
                AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.TWITTER);

                break;
            case R.id.llFollowYoutube:
                AppUtils.openUrl(getActivity(), "https://www.youtube.com/channel/UCexamplechannel0000000");
                AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.YOUTUBE);
                break;
            case R.id.llAppInfo:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), AppInfoActivity.class);
                    startActivity(intent);
                }
                break;
            // The row and the name label open the same editor, with request code 1 and this
            // fragment as listener, so the result comes back through onConfirm.
            case R.id.llAppName:
            case R.id.tvAppName:
                String defaultAppName;
                // getString throws when the fragment is not attached, so the default name falls
                // back to an empty string instead of ending the click.
                try {
                    defaultAppName = getString(R.string.whatsmock);
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultAppName = "";
                }
                EditTextDialog dialog = EditTextDialog.newInstance(1,
                        "", "", defaultAppName,
                        null, true, this);
                dialog.show(getParentFragmentManager(), EditTextDialog.class.getSimpleName());


                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves attaching the view to the fragment manager, and the
        // root's layout params from the XML are not applied against the container.
        View view = inflater.inflate(R.layout.fragment_settings, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.tvOurApps).setOnClickListener(this);
        view.findViewById(R.id.rlEditImage).setOnClickListener(this);
        view.findViewById(R.id.llRate).setOnClickListener(this);
        view.findViewById(R.id.llShare).setOnClickListener(this);
        view.findViewById(R.id.llClearAll).setOnClickListener(this);
        view.findViewById(R.id.llAppInfo).setOnClickListener(this);
        view.findViewById(R.id.llAppName).setOnClickListener(this);

        // The upgrade row is forced visible whatever its layout default is.
        View proUpgradeLayout = view.findViewById(R.id.llGetPro);
        proUpgradeLayout.setVisibility(View.VISIBLE);
        proUpgradeLayout.setOnClickListener(this);

        view.findViewById(R.id.llFbShare).setOnClickListener(this);
        view.findViewById(R.id.llWhatsappShare).setOnClickListener(this);

        view.findViewById(R.id.llFollowInstagram).setOnClickListener(this);
        view.findViewById(R.id.llFollowYoutube).setOnClickListener(this);
        view.findViewById(R.id.llFollowTwitter).setOnClickListener(this);

        view.findViewById(R.id.llSettings).setOnClickListener(this);
        view.findViewById(R.id.squareView).setOnClickListener(this);


        profileImage = view.findViewById(R.id.civProfilePic);
        appName = view.findViewById(R.id.tvAppName);
        appName.setOnClickListener(this);

        // The placeholder goes in first so the avatar is never blank, and the saved picture
        // replaces it only if permission is already granted; no prompt is shown at bind time.
        profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));
        if (PermissionHelper.getInstance().hasStorageReadPermission(getActivity())) {
            loadProfileImage(AppPreferences.getInstance().getMyProfilePic());
        }

        // The label keeps a literal default unless the host is MainActivity, which supplies the
        // stored name; any failure is logged and leaves the label as it was.
        try {
            String applicationName = "WhatsMock";
            if (getActivity() instanceof MainActivity) {
                applicationName = ((MainActivity) getActivity()).getAppName();
            }
            appName.setText(applicationName);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The title is put into the arguments bundle under FRAGMENT_TITLE; this class never reads it
     * back.
     */
    public static Fragment newInstance(String title) {
        Fragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * requestPermission is true for a user tap and false for the retry from
     * onRequestPermissionsResult. For example, a tap without permission sends request 5001, the
     * callback calls back with false, and the picker then opens if permission was granted, or
     * nothing happens if it was denied, so a denial cannot cause a prompt loop.
     */
    private void openImagePicker(boolean requestPermission) {
        if (isAdded() && getActivity() != null) {
            if (PermissionHelper.getInstance().hasStorageReadPermission(getActivity().getApplicationContext())) {
                Intent intent = new Intent(getActivity(), ProfileImagePickerActivity.class);
                // The picker gets a freshly generated file name and returns the name it used under
                // the same key, which onActivityResult reads back.
                intent.putExtra("IMAGE_NAME", AppUtils.generateImageName());
                startActivityForResult(intent, 6004);
            } else if (requestPermission) {
                PermissionHelper.getInstance().requestStorageReadPermission(getActivity(), "Permission Required", 5001);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to request 5001 triggers the retry, whatever grantResults holds, because
        // openImagePicker checks the permission again itself.
        if (requestCode == 5001)
            openImagePicker(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results that carry data and RESULT_OK change the avatar; a cancel or a
        // missing name leaves it as it is.
        if (requestCode == 6004 && data != null) {
            if (resultCode == MainActivity.RESULT_OK) {
                try {
                    String imageName = data.getStringExtra("IMAGE_NAME");
                    if (imageName != null) {
                        loadProfileImage(imageName);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The path is saved to preferences before any check, so it persists even when the file is
     * missing. It is then resolved against the PROFILE media folder, and an empty result shows the
     * placeholder.
     */
    private void loadProfileImage(String imagePath) {
        try {
            if (getActivity() != null) {
                AppPreferences.getInstance().setMyProfilePic(imagePath);
                String resolvedPath = MediaStorage.getInstance().resolveFilePath(getActivity().getApplicationContext(),
                        imagePath, null,
                        MediaStorage.MediaFolder.PROFILE, false);

                if (PermissionHelper.getInstance().hasStorageReadPermission(getContext()) && !TextUtils.isEmpty(resolvedPath)) {
                    File file = new File(resolvedPath);
                    // Clearing the bitmap resets the ImageView's remembered URI; without it,
                    // setImageURI with the same path as before would skip the reload and show a
                    // stale picture.
                    profileImage.setImageBitmap(null);
                    // A file of 50 bytes or fewer counts as missing and shows the placeholder. A
                    // real file is shown, and ProfileImageCache is refreshed with its path.
                    if (file.exists() && file.length() > 50) {
                        profileImage.setImageURI(Uri.parse(resolvedPath));

                        ProfileImageCache.getInstance().refresh(resolvedPath);
                    } else {

                        profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));
                    }
                } else {
                    profileImage.setImageBitmap(null);

                    profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * An empty value falls back to the default name string, so clearing the field restores the
     * default. The label and the stored name change only when the host is MainActivity.
     */
    @Override
    public void onConfirm(int requestCode, String value, Object param) {
        try {
            if (TextUtils.isEmpty(value)) {
                value = getString(R.string.whatsmock);
            }
            if (getActivity() instanceof MainActivity) {
                appName.setText(value);
                ((MainActivity) getActivity()).setAppName(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            // The notification argument is ignored; any ContactObservable change reloads the
            // picture from the path in preferences.
            if (observable instanceof ContactObservable) {
                loadProfileImage(AppPreferences.getInstance().getMyProfilePic());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
