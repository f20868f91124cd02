/*
 * Runs a two-page status editor on a ViewPager: page 0 lists statuses and page 1 lists the entries
 * of the status picked there. One support button changes role with the page. On page 0 it opens a
 * contact picker that inserts a new status. On page 1 it toggles a floating menu that starts
 * image, text or video creation. Picked media comes back through onActivityResult and is saved as
 * an entry record through DatabaseTasks, with the parent id read from the page-1 fragment.
 * Permission results re-run the same opener with requesting turned off, and one-time showcase tips
 * are tracked by preference flags named after the fragment classes.
 */
package com.norvador.whatsmock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.StatusEntity;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.utils.ActivityUtils;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.fam.FloatingActionsMenu;
import com.norvador.whatsmock.views.fam.FloatingMenuListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.adapter.TabPagerAdapter;

import app.ads.AdsManager;
import app.ads.PermissionHelper;

import app.dialogs.ContactListDialog;
import app.dialogs.EditTextDialog;
import app.dialogs.ThemedAlertDialogBuilder;

import app.fragments.StatusEntryFragment;
import app.fragments.StatusListFragment;

import helpers.ContactActions;
import helpers.PreferenceHelper;

public class EditStatusActivity extends AdBannerActivity implements View.OnLongClickListener, View.OnClickListener, ContactListDialog.ContactListener, StatusListFragment.Listener, AdsManager.AdsListener {

    /**
     * Request codes are matched in onActivityResult and onRequestPermissionsResult, so each value
     * must differ from the others; REQ_PERMISSION_EMOJI is the code used by the text-status path.
     */
    private static final int REQ_CHOOSE_IMAGE = 6008;
    private static final int REQ_CHOOSE_VIDEO = 5016;
    private static final int REQ_PERMISSION_IMAGE = 5009;
    private static final int REQ_PERMISSION_VIDEO = 5015;
    private static final int REQ_PERMISSION_EMOJI = 5008;
    /**
     * True while the showcase tip for that page is still to be shown; it is set false once the tip
     * has been displayed.
     */
    private boolean showStatusListTip, showStatusEntryTip;
    private ViewPager viewPager;
    /**
     * Set on the first back press on page 0 before the interstitial is tried, so a later back
     * press on page 0 skips the ad and exits.
     */
    private boolean exitPromptShown = false;
    private RelativeLayout touchOverlay;
    private FloatingActionsMenu floatingMenu;
    private RelativeLayout myStatusLayout, myFriendsLayout;
    private FloatingActionButton supportFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_status);

        adsPending = false;

        // The preference stored under a fragment's simple name becomes true once that page's tip
        // has run, so negating it means the tip is still pending.
        showStatusListTip = !PreferenceHelper.getBoolean(getApplicationContext(), StatusListFragment.class.getSimpleName());
        showStatusEntryTip = !PreferenceHelper.getBoolean(getApplicationContext(), StatusEntryFragment.class.getSimpleName());

        floatingMenu = findViewById(R.id.fam);
        touchOverlay = findViewById(R.id.rlTouchOverlay);

        myStatusLayout = findViewById(R.id.rlMyStatus);
        myFriendsLayout = findViewById(R.id.rlMyFriendsStatus);
        supportFab = findViewById(R.id.fabSupport);


        viewPager = findViewById(R.id.vpStatusViewPager);
        myStatusLayout.setOnClickListener(this);
        myFriendsLayout.setOnClickListener(this);

        findViewById(R.id.ibDelete).setOnClickListener(this);

        // The page-change listener added in setupViewPager only handles later page changes. The
        // three calls after setup therefore apply page 0's button, color and tip state by hand.
        setupViewPager();
        setupFabMenu();

        updateFabs(0);
        updateTabColors(0);

        maybeShowTip(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Skips ids the layout does not contain instead of failing on a null view.
     */
    private void registerClick(int id) {
        View view = findViewById(id);
        if(view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Acts only while the menu is expanded, so a click on a mini button while collapsed does
     * nothing. The id is stored on the menu before collapsing, and the listener in setupFabMenu
     * maps such ids to the openers.
     */
    private void handleFabClick(int id) {
        if(floatingMenu != null && floatingMenu.isExpanded()) {
            floatingMenu.setClickedButtonId(id);
            floatingMenu.collapse();
        }
    }

    /**
     * Does nothing when no entry id is available. The request flag is true from a button click and
     * false from a permission result, so a refused permission is never asked for twice in a row.
     * The picker's result returns under REQ_CHOOSE_IMAGE.
     */
    private void openImagePicker(boolean request) {
        try {
            if(getStatusEntryId() == null)
                return;
            if(PermissionHelper.getInstance().hasMediaPermissions(getApplicationContext(), true)) {
                ContactActions.pickImage(this, buildPickerArgs(), REQ_CHOOSE_IMAGE);
            } else if (request) {
                PermissionHelper.getInstance().requestCameraAndStorage(this, "Permission Required", REQ_PERMISSION_IMAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs only storage-read permission and passes the current status id to StatusTextActivity as
     * STATUS_ENTRY_ID. Nothing opens when the id is null.
     */
    private void openTextStatus(boolean request) {
        try {
            if(PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
                Long id = getStatusEntryId();

                if(id != null) {
                    Intent intent = new Intent(this, StatusTextActivity.class);

                    intent.putExtra("STATUS_ENTRY_ID", id);

                    startActivity(intent);
                }
            } else if (request) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", REQ_PERMISSION_EMOJI);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No entry id is checked here; saveVideoStatus checks it when the picked video is saved. The
     * pick is wrapped in the system chooser so the user picks the app that supplies the video.
     */
    private void openVideoPicker(boolean request) {
        try {
            if(PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

                intent = Intent.createChooser(intent, "Select Video");

                startActivityForResult(intent, REQ_CHOOSE_VIDEO);
            } else if (request) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", REQ_PERMISSION_VIDEO);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the status id from the page-1 fragment and returns that value, which can be null. If
     * getFragment(1) returns null or the lookup throws, it returns 0L instead, which passes the
     * null checks in the callers.
     */
    private Long getStatusEntryId() {
        try {
            StatusEntryFragment statusEntryFragment = (StatusEntryFragment) ((TabPagerAdapter)viewPager.getAdapter()).getFragment(1);
            if(statusEntryFragment != null) {
                return statusEntryFragment.getStatusId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0L;
    }

    /**
     * Order must match getTabFragments, because index 1 is assumed to be the entries page wherever
     * getFragment(1) is cast.
     */
    private List<String> getTabNames() {
        List<String> names = new ArrayList<>();

        names.add("STATUS_LIST");
        names.add("STATUS_ENTRIES");

        return names;
    }

    private List<Fragment> getTabFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(StatusListFragment.newInstance("STATUS_LIST"));

        fragments.add(StatusEntryFragment.newInstance("STATUS_ENTRIES", null));

        return fragments;
    }

    /**
     * SUB_DIR holds the status id as text, so images land in a per-status subfolder of STATUS; for
     * example, id 42 gives subfolder "42". openImagePicker builds these arguments only after its
     * null-id check.
     */
    private Bundle buildPickerArgs() {
        Bundle args = new Bundle();
        args.putString("SUB_DIR", String.valueOf(getStatusEntryId()));
        args.putSerializable("IMAGE_TYPE", MediaStorage.MediaFolder.STATUS);
        return args;
    }

    /**
     * The touch overlay is clickable only while the menu is open, so it catches outside taps that
     * collapse the menu and otherwise lets touches through.
     */
    private void setupFabMenu() {
        floatingMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.MenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                touchOverlay.setClickable(true);
            }

            @Override
            public void onMenuCollapsed() {
                touchOverlay.setClickable(false);
            }
        });

        floatingMenu.setFloatingMenuListener(new FloatingMenuListener() {
            @Override
            public void onMenuButtonClick(int id) {
                // Only the three create buttons are mapped, and each opener is called with request
                // true so a missing permission is requested.
                switch (id) {
                    case R.id.fabCreateImageStatus:
                        openImagePicker(true);
                        break;
                    case R.id.fabCreateTextStatus:
                        openTextStatus(true);
                        break;
                    case R.id.fabCreateVideoStatus:
                        openVideoPicker(true);
                        break;
                }
            }
        });

        supportFab.setOnClickListener(this);
        registerClick(R.id.fabCreateTextStatus);
        registerClick(R.id.fabCreateImageStatus);
        registerClick(R.id.fabCreateVideoStatus);
        touchOverlay.setOnClickListener(this);
        touchOverlay.setClickable(false);
    }

    /**
     * The dialog reports the chosen contact back through onContactPicked on this activity.
     */
    private void showContactPicker() {
        ContactListDialog.newInstance(1, this).show(getSupportFragmentManager(), ContactListDialog.class.getSimpleName());
    }

    @Override
    public void onContactPicked(ContactEntity contact) {
        // A new status stores only the contact id and the current time; its entries are added
        // later from page 1.
        StatusEntity entity = new StatusEntity();
        entity.setContactId(contact.getContactId());
        entity.setCreatedAt(new Date());
        DatabaseTasks.StatusTasks.insertStatus(getApplicationContext(), entity);
    }

    /**
     * Only the positive button clears anything; cancel and dismissing the dialog leave the data as
     * it is.
     */
    private void confirmClearStatuses() {
        new ThemedAlertDialogBuilder(this)
                .setCancelable(true)
                .setMessage(R.string.are_you_sure_remove_all_status)
                .setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAllStatuses();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Same confirm pattern as the status dialog, but it clears only the entries handled by the
     * page-1 fragment.
     */
    private void confirmClearEntries() {
        new ThemedAlertDialogBuilder(this)
                .setCancelable(true)
                .setMessage(R.string.are_you_sure_remove_all_status_entries)
                .setPositiveButton(R.string.clear_all, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearEntries();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * The database clear and the folder delete sit in separate try blocks, so a failure in one
     * still lets the other run. deleteFolder gets no subfolder here, unlike the per-status saves
     * that pass the status id.
     */
    private void clearAllStatuses() {
        try {
            DatabaseTasks.StatusTasks.clearStatuses(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            MediaStorage.getInstance().deleteFolder(getApplicationContext(), null, MediaStorage.MediaFolder.STATUS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to the page-1 fragment and does nothing if that fragment cannot be found.
     */
    private void clearEntries() {
        try {
            StatusEntryFragment fragment = (StatusEntryFragment) ((TabPagerAdapter)viewPager.getAdapter()).getFragment(1);
            if(fragment != null) {
                fragment.clearStatusData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The picker returns the stored file name in IMAGE_NAME and an optional caption in
     * IMAGE_CAPTION. Nothing is saved without a name, while a null caption is kept as is.
     */
    private void handleImageResult(Intent data) {
        String url = data.getStringExtra("IMAGE_NAME");
        String caption = data.getStringExtra("IMAGE_CAPTION");
        if(url != null) {
            saveImageStatus(url, caption);
        }
    }

    /**
     * The caption dialog cannot be cancelled by tapping outside it. The entry is saved only from
     * onConfirm, so pressing cancel drops the picked video. data is final so the listener can
     * capture it.
     */
    private void handleVideoResult(final Intent data) {
        if(data == null)
            return;

        EditTextDialog editTextDialog = EditTextDialog.newInstance(1, getString(R.string.add_a_caption),
                "", getString(R.string.no_caption), "", true, new EditTextDialog.EditTextListener() {
                    @Override
                    public void onConfirm(int type, String text, Object owner) {
                        saveVideoStatus(data, text);
                    }

                    @Override
                    public void onCancel(int type) {

                    }
                }
        );

        editTextDialog.setOkText(getString(R.string.add));

        editTextDialog.setCancelable(false);
        editTextDialog.show(getSupportFragmentManager(), EditTextDialog.class.getSimpleName());
    }

    /**
     * The parent id is read at save time, so the entry attaches to whatever status the page-1
     * fragment holds when the picker returns.
     */
    private void saveImageStatus(String url, String caption) {
        StatusEntryEntity entity = new StatusEntryEntity();
        entity.setText(caption);
        entity.setImageUrl(url);
        entity.setMediaType(StatusEntryEntity.MediaType.IMAGE);
        entity.setTime(new Date());
        entity.setStatusId(getStatusEntryId());

        DatabaseTasks.StatusTasks.insertStatusEntry(getApplicationContext(), entity);
    }

    /**
     * Resolves the picked video to a file path and duration, stores a thumbnail, and records an
     * entry pointing at both the thumbnail and the video.
     */
    private void saveVideoStatus(Intent fileData, String caption) {
        Uri selectedVideoUri = fileData.getData();

        if(selectedVideoUri == null)
            return;

        String name = AppUtils.generateImageName();

        String path = null;
        long duration = 0;

        // Stops without saving when the fragment reports no status; the 0L fallback from
        // getStatusEntryId is not stopped here.
        Long parentId = getStatusEntryId();

        if(parentId == null)
            return;

        // MediaStore.Images.Media.DATA names the same _data column that video rows use, so one
        // query gets both the file path and the duration.
        String[] filePathColumn = { MediaStore.Images.Media.DATA, MediaStore.Video.VideoColumns.DURATION };

        Cursor cursor = getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);

        if(cursor != null) {
            try {
                // Only the first row is read. If a column is missing, getColumnIndex gives -1 and
                // the read throws, which leaves path null and duration 0.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                int columnIndexVideo = cursor.getColumnIndex(filePathColumn[1]);

                path = cursor.getString(columnIndex);

                duration = cursor.getLong(columnIndexVideo);

                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Without a file path, the content URI itself is stored as the video location
        String videoPath = path == null ? selectedVideoUri.toString() : path;

        // A thumbnail is made only from a real file path. When only a content URI is known, a null
        // bitmap is passed on.
        Bitmap bitmap = path == null ? null : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

        // The thumbnail is filed under the status id subfolder with the generated name. That same
        // name becomes the entry's image URL, so the entry's picture is this thumbnail.
        MediaStorage.getInstance().saveBitmap(getApplicationContext(), bitmap, String.valueOf(parentId), name,
                MediaStorage.MediaFolder.STATUS, null);

        StatusEntryEntity entity = new StatusEntryEntity();

        entity.setText(caption);
        entity.setImageUrl(name);
        // MediaStore reports DURATION in milliseconds, and 0 remains when the query failed or
        // returned nothing.
        entity.setDuration(duration);
        entity.setVideoUri(videoPath);
        entity.setMediaType(StatusEntryEntity.MediaType.VIDEO);
        entity.setTime(new Date());
        entity.setStatusId(parentId);

        DatabaseTasks.StatusTasks.insertStatusEntry(getApplicationContext(), entity);
    }

    /**
     * Both buttons are reset to visible first. Page 0 then hides the menu and shows the add-person
     * icon, and page 1 keeps the menu and shows the camera icon. Any other position leaves both
     * visible with the icon unchanged.
     */
    private void updateFabs(int position) {
        floatingMenu.setVisibility(View.VISIBLE);
        supportFab.setVisibility(View.VISIBLE);

        switch (position) {
            case 0:
                floatingMenu.setVisibility(View.GONE);
                supportFab.setImageResource(R.drawable.ic_person_add_white_24dp);
                break;
            case 1:
                supportFab.setImageResource(R.drawable.ic_camera_alt_white_24dp);
                break;
            default:

        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), getTabFragments(), getTabNames()));

        // Each page change updates the buttons, the header colors and the pending tip in that
        // order.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateFabs(position);
                updateTabColors(position);

                maybeShowTip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The showcase is posted on the support button after delay milliseconds. The flag is saved and
     * cleared only after showShowcase returns, so if it throws the tip stays pending and runs
     * again on the next visit to page 0.
     */
    private void showStatusTip(long delay) {
        try{
            supportFab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        AdsManager.getInstance().showShowcase(EditStatusActivity.this, supportFab, getString(R.string.showcase_status_add_friend), "", true, false, false, EditStatusActivity.this);

                        PreferenceHelper.putBoolean(getApplicationContext(), StatusListFragment.class.getSimpleName(), true);

                        showStatusListTip = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same scheme as showStatusTip, but for the entries page and its own preference key.
     */
    private void showStatusEntryTip(long delay) {
        try {
            supportFab.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        AdsManager.getInstance().showShowcase(EditStatusActivity.this, supportFab, getString(R.string.showcase_status_add_status), "", true, false, false, EditStatusActivity.this);

                        PreferenceHelper.putBoolean(getApplicationContext(), StatusEntryFragment.class.getSimpleName(), true);

                        showStatusEntryTip = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each page uses a 100 ms delay; positions other than 0 and 1 show no tip.
     */
    private void maybeShowTip(int position) {
        switch (position) {
            case 0: {
                if (showStatusListTip)
                    showStatusTip(100);
                break;
            }

            case 1: {
                if (showStatusEntryTip)
                    showStatusEntryTip(100);
                break;
            }
        }
    }

    /**
     * Hands the clicked status to the entries fragment and then switches to page 1. A null status
     * or a missing fragment leaves the page unchanged.
     */
    @Override
    public void onStatusClick(Status status) {
        if(status != null) {
            try {
                StatusEntryFragment statusEntryFragment = (StatusEntryFragment) ((TabPagerAdapter) viewPager.getAdapter()).getFragment(1);

                if(statusEntryFragment != null) {
                    statusEntryFragment.onStatusSelected(status);

                    viewPager.setCurrentItem(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The two header layouts swap main_green and light_green2 between pages 0 and 1; other
     * positions keep their current colors.
     */
    private void updateTabColors(int position) {
        switch (position) {
            case 0: {
                myFriendsLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.main_green));
                myStatusLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_green2));
                break;
            }

            case 1: {
                myFriendsLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.light_green2));
                myStatusLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.main_green));
                break;
            }
        }
    }

    /**
     * Only RESULT_OK with non-null data goes on to be saved. Exceptions while saving are printed
     * rather than passed up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            switch (requestCode) {
                case REQ_CHOOSE_IMAGE:
                    if(resultCode == Activity.RESULT_OK && data != null) {
                        handleImageResult(data);
                    }
                    break;
                case REQ_CHOOSE_VIDEO:
                    if(resultCode == Activity.RESULT_OK && data != null) {
                        handleVideoResult(data);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * From page 1, back returns to page 0. On page 0 the first press tries an interstitial: if
     * showInterstitialAd returns false the activity exits at once, and if it returns true the
     * activity stays and the next press exits.
     */
    @Override
    public void onBackPressed() {
        if(viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0);
        } else {
            if (!exitPromptShown) {
                exitPromptShown = true;
                if (!ActivityUtils.AdHelper.showInterstitialAd(this, false)) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabSupport:
                // The support button's role depends on the page: page 0 adds a status through the
                // contact picker, and page 1 toggles the create menu.
                if (viewPager.getCurrentItem() == 0) { // status list
                    showContactPicker();
                } else if (viewPager.getCurrentItem() == 1){ // status entries
                    if(floatingMenu.isExpanded()) {
                        floatingMenu.collapse();
                    } else {
                        floatingMenu.expand();
                    }
                }
                break;
            case R.id.fabCreateImageStatus:
            case R.id.fabCreateTextStatus:
            case R.id.fabCreateVideoStatus:
                handleFabClick(v.getId());
                break;
            // Reached only while the menu is expanded, because setupFabMenu makes the overlay
            // clickable only then.
            case R.id.rlTouchOverlay:
                floatingMenu.collapse();
                break;
            case R.id.rlMyFriendsStatus:
                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.rlMyStatus:
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            // The delete button asks to clear either the current status's entries or all statuses,
            // depending on the page.
            case R.id.ibDelete:
                if(viewPager.getCurrentItem() == 1) {
                    confirmClearEntries();
                } else if(viewPager.getCurrentItem() == 0) {
                    confirmClearStatuses();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Tapping the showcase target does what the target itself would do. On page 0 it simulates a
     * click on the support button, and elsewhere it opens the create menu directly.
     */
    @Override
    public void onTargetClick(View view) {
        try {
            if(viewPager.getCurrentItem() == 0) {
                supportFab.performClick();
            } else {
                floatingMenu.expand();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onOuterCircleClick(View view) {

    }

    @Override
    public void onTargetCancel(View view) {

    }

    @Override
    public void onTargetLongClick(View view) {

    }

    /**
     * The result is not inspected. Each opener checks the permission again with request false, so
     * it opens if access is now granted and does nothing otherwise, without asking again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQ_PERMISSION_EMOJI:
                openTextStatus(false);
                break;
            case REQ_PERMISSION_IMAGE:
                openImagePicker(false);
                break;
            case REQ_PERMISSION_VIDEO:
                openVideoPicker(false);
                break;
        }
    }

    /**
     * Forwards the deleted status to the entries fragment; nothing happens if that fragment cannot
     * be found.
     */
    @Override
    public void onStatusDelete(Status status) {
        try {
            StatusEntryFragment statusEntryFragment = (StatusEntryFragment) ((TabPagerAdapter) viewPager.getAdapter()).getFragment(1);

            if(statusEntryFragment != null) {
                statusEntryFragment.onStatusDeleted(status);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
