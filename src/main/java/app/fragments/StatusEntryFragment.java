/*
 * Shows a single status, meaning a header with name, avatar and a segmented border plus a list of
 * its entries, and lets the user edit an entry's seen count or delete it. The data comes from a
 * LiveData, which is the latest status when statusId is null and the status with that id
 * otherwise. observeStatus swaps sources so only one LiveData feeds the page. Each emission stores
 * the status, redraws the list and header, and tells AdsManager whether the status has no entries.
 * Callers switch, reset or clear the shown status through onStatusSelected, onStatusDeleted and
 * clearStatusData.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;
import com.norvador.whatsmock.views.AvatarPlaceholder;
import com.norvador.whatsmock.views.CircleImageView;
import com.norvador.whatsmock.views.SplitBorderLayout;

import app.ads.AdsManager;
import app.ads.AppPreferences;
import app.ads.PermissionHelper;
import app.adapter.StatusEntryAdapter;
import app.dialogs.ThemedAlertDialogBuilder;

import java.io.File;
import java.util.ArrayList;

public class StatusEntryFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The most recent emitted value, which may be null; refreshUi, updateHeader and
     * clearStatusData all read it.
     */
    private Status status;
    private RecyclerView statusList;
    private SplitBorderLayout profileBorder;
    private CircleImageView profileImage;
    private TextView nameView;
    private TextView lastMessageView;
    private StatusEntryAdapter adapter;
    /**
     * Null means follow the latest status. It is set from the arguments or by onStatusSelected,
     * and refreshUi overwrites it with the id of whatever status is shown.
     */
    private Long statusId = null;
    /**
     * Kept so the next observeStatus call can detach the observers of the previous source.
     */
    private LiveData<Status> observedStatus;


    private void bindViews(View view) {
        //Setup list
        statusList = view.findViewById(R.id.rvStatusEntry);
        statusList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        profileBorder = view.findViewById(R.id.rlProfilePicContainer);
        profileImage = view.findViewById(R.id.civProfilePic);
        nameView = view.findViewById(R.id.tvName);
        lastMessageView = view.findViewById(R.id.tvLastMessage);

        View addButton = view.findViewById(R.id.ivAddButton);
        addButton.setVisibility(View.GONE);
    }


    /**
     * A null id is left out of the bundle, so onCreate keeps statusId null and the page follows
     * the latest status.
     */
    public static Fragment newInstance(String title, Long statusId) {
        Fragment fragment = new StatusEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        if (statusId != null) {
            bundle.putLong("STATUS_ID", statusId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The containsKey check is needed because getLong returns 0 for an absent key, which
            // would otherwise be taken as a real status id.
            if (args.containsKey("STATUS_ID")) {
                statusId = args.getLong("STATUS_ID");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_entry, null);
        bindViews(view);
        return view;
    }

    /**
     * Must run only while a view exists, because observeStatus uses getViewLifecycleOwner, which
     * throws before onCreateView and after the view is destroyed.
     */
    private void loadStatus() {

        LiveData<Status> statusLiveData;
        if (statusId == null) {
            statusLiveData = DatabaseTasks.StatusTasks.observeLatestStatus(getContext());
        } else {
            statusLiveData = DatabaseTasks.StatusTasks.observeStatusById(getContext(), statusId);
        }

        observeStatus(statusLiveData);


    }

    private void observeStatus(LiveData<Status> lvStatus) {
        // Only the selected status may fill the page: stop listening to the one selected before
        if (observedStatus != null) observedStatus.removeObservers(getViewLifecycleOwner());
        observedStatus = lvStatus;
        // The observer is bound to the view lifecycle, so deliveries stop when the view is
        // destroyed. A null status, or one with zero entries, marks the status as pending in
        // AdsManager: three entries give false, none give true.
        lvStatus.observe(getViewLifecycleOwner(), new Observer<Status>() {
            @Override
            public void onChanged(Status status) {
                StatusEntryFragment.this.status = status;
                refreshUi();
                AdsManager.getInstance().setStatusPending(status == null || status.getEntries() == null || status.getEntries().size() == 0);
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created before loadStatus because refreshUi does nothing while the
        // adapter is null, and an early emission would otherwise be dropped.
        adapter = new StatusEntryAdapter(new ArrayList<>(), this, this);
        statusList.setAdapter(adapter);
        loadStatus();

    }

    private void refreshUi() {
        if (adapter != null && getActivity() != null) {
            // runOnUiThread runs the block at once when it is already on the main thread, which is
            // where LiveData delivers.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status != null) {
                        // Runs before updateHeader, which reads status.getSeenCount() for the
                        // border.
                        AppUtils.countSeenEntries(status);
                        if (status.getStatusEntity() != null) {
                            // A page that followed the latest status now holds its concrete id,
                            // and onStatusSelected and onStatusDeleted compare against that id.
                            // The observed LiveData is not switched here.
                            statusId = status.getStatusEntity().getStatusId();
                        }
                        adapter.replaceEntries(status.getEntries());
                        adapter.notifyDataSetChanged();
                    }
                    updateHeader();
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSeenCount:
                // The adapter puts the entry on the tapped view's tag; a null tag is ignored.
                StatusEntryEntity entity = (StatusEntryEntity) view.getTag();
                if (entity != null)
                    showSeenCountDialog(entity);
                break;
            case R.id.ibDelete:
                entity = (StatusEntryEntity) view.getTag();
                if (entity != null)
                    confirmDelete(entity);
                break;
        }

    }

    /**
     * The numeric input is capped at five digits, so the count at most 99999 always fits an int.
     * Appending the current count leaves the cursor after it, and pressing OK with an empty field
     * saves nothing.
     */
    private void showSeenCountDialog(final StatusEntryEntity entity) {
        try {
            if (getActivity() != null) {
                final EditText input = new EditText(getActivity());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(5);
                input.setFilters(filterArray);
                input.setPadding(20, 20, 20, 20);
                input.setText("");
                input.append(String.valueOf(entity.getViewCount()));
                final AlertDialog.Builder builder = new ThemedAlertDialogBuilder(getActivity());
                builder.setTitle(getActivity().getString(R.string.enter_seen_count));
                builder.setPositiveButton(getActivity().getString(R.string.okay), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String seenCount = input.getText().toString();
                        if (!TextUtils.isEmpty(seenCount))
                            saveSeenCount(entity, seenCount);
                    }
                });
                builder.setView(input).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion happens only from the positive button; cancel does nothing.
     */
    private void confirmDelete(final StatusEntryEntity entity) {
        new ThemedAlertDialogBuilder(getContext())
                .setCancelable(true)
                .setTitle(R.string.remove_status)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteEntry(entity);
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
    * The database row is deleted first, then its media file is deleted from the STATUS folder
    * under a subfolder named by the entry's status id. Failures are only logged.
    */
   private void deleteEntry(StatusEntryEntity entity) {
        try {
            DatabaseTasks.StatusTasks.deleteStatusEntry(getActivity(), entity);
            MediaStorage.getInstance().deleteMediaFile(getActivity().getApplicationContext(),
                    entity.getImageUrl(), String.valueOf(entity.getStatusId()),
                    MediaStorage.MediaFolder.STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses unconsumed, so default handling still applies.
        return false;

    }

    /**
     * With entries, the subtitle reads the entry count followed by the added label, and the border
     * gets one segment per entry with seen segments from getSeenCount. For three entries the
     * subtitle starts with "3" and the border has 3 splits. A missing status resets the header to
     * the own-status defaults.
     */
    private void updateHeader() {
        if (getActivity() != null && status != null) {

            if (status.getEntries() != null && status.getEntries().size() > 0) {
                String statusCount = status.getEntries().size() + " " + lastMessageView.getContext().getString(R.string.status_added);
                lastMessageView.setText(statusCount);
                profileBorder.setTotalSplits(status.getEntries().size());
                profileBorder.setShowBorder(true);
                profileBorder.setSeen(status.getSeenCount());
            } else {
                lastMessageView.setText(R.string.no_status_added);
                profileBorder.setTotalSplits(0);
                profileBorder.setSeen(0);

                profileBorder.setShowBorder(false);
            }

            // A contact's status is titled with the contact name and the status label and shows
            // that contact's picture. A status without a contact id is the user's own and shows
            // the picture from preferences, decoded at 128 by 128. A null status entity keeps the
            // default title and leaves the avatar untouched.
            String name = profileImage.getContext().getString(R.string.my_status);
            if (status.getStatusEntity() != null) {
                if (status.getStatusEntity().getContactId() != null) {
                    name = status.getContactName() + " (" + profileImage.getContext().getString(R.string.status) + ")";
                    String profilePath = status.getContactProfilePic();
                    if (!TextUtils.isEmpty(profilePath)) {
                        MediaStorage.loadImageWithOptions(getActivity().getApplicationContext(),
                                profilePath, null, MediaStorage.MediaFolder.PROFILE,
                                AvatarPlaceholder.getPlaceholder(getContext()), profileImage, true);
                        profileImage.setBorderWidth(0);
                    } else {
                        profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));

                    }
                } else {
                    if (getActivity() != null) {
                        //Self profile
                        if (PermissionHelper.getInstance().hasStorageReadPermission(getContext())) {
                            String scaledMyProfilePhoto = MediaStorage.getInstance().resolveFilePath(getActivity().getApplicationContext(),
                                    AppPreferences.getInstance().getMyProfilePic(), null,
                                    MediaStorage.MediaFolder.PROFILE, false);
                            if (!TextUtils.isEmpty(scaledMyProfilePhoto)) {
                                File mySmallPhoto = new File(scaledMyProfilePhoto);
                                // The same 50-byte floor as the settings screen applies, so
                                // smaller or missing files show the placeholder.
                                if (mySmallPhoto.exists() && mySmallPhoto.length() > 50) {
                                    profileImage.setImageBitmap(
                                            MediaStorage.decodeSampledBitmap(scaledMyProfilePhoto, 128, 128));
                                } else {
                                    profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));

                                }
                            } else {
                                profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));

                            }

                        } else {
                            profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));

                        }
                    }

                }

            }
            nameView.setText(name);
        } else {
            nameView.setText(nameView.getContext().getString(R.string.my_status));
            lastMessageView.setText(nameView.getContext().getString(R.string.no_status_added));
            profileBorder.setTotalSplits(0);
            profileBorder.setShowBorder(false);
        }
    }

    /**
     * Null returns the page to the latest status. Only contact statuses produce an id, so choosing
     * the user's own status also means following the latest one. If the current id is 7, choosing
     * contact status 7 returns at once, while choosing 9 clears the list right away so old entries
     * are not shown while status 9 loads.
     */
    public void onStatusSelected(Status status) {
        if (status == null) {
            statusId = null;
            loadStatus();
        } else {
            Long selectedStatusId = null;

            if (status.getStatusEntity() != null && status.getStatusEntity().getContactId() != null) {
                selectedStatusId = status.getStatusEntity().getStatusId();
            }
            if (selectedStatusId != null && selectedStatusId.equals(statusId)) {
                return;
            }
            statusId = selectedStatusId;
            if (adapter != null) {
                adapter.replaceEntries(null);
                adapter.notifyDataSetChanged();
            }

            loadStatus();
        }

    }

    /**
     * Integer.valueOf can still throw NumberFormatException; that is caught and the entry is left
     * unsaved.
     */
    private void saveSeenCount(StatusEntryEntity statusEntryEntity, String seenCount) {
        if (getActivity() != null) {
            try {
                statusEntryEntity.setViewCount(Integer.valueOf(seenCount));
                DatabaseTasks.StatusTasks.updateStatusEntry(getActivity(), statusEntryEntity);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only a contact status can match the shown id; if the shown one was deleted, the page falls
     * back to the latest status.
     */
    public void onStatusDeleted(Status deletedStatus) {
        Long deletedId = null;
        if (deletedStatus != null && deletedStatus.getStatusEntity() != null
                && deletedStatus.getStatusEntity().getContactId() != null) {
            deletedId = deletedStatus.getStatusEntity().getStatusId();
        }

        if (deletedId != null && deletedId.equals(statusId)) {
            onStatusSelected(null);
        }
    }

    /**
     * The media folder is deleted only with storage permission and a non-zero status id, but the
     * entries are removed from the database either way. Nothing happens when no status has been
     * loaded.
     */
    public void clearStatusData() {
        if (status != null) {
            if (PermissionHelper.getInstance().hasStorageReadPermission(getActivity())) {
                if (getActivity() != null) {
                    if (status.getStatusEntity() != null && status.getStatusEntity().getStatusId() != 0) {
                        MediaStorage.getInstance().deleteFolder(getActivity().getApplicationContext(),
                                String.valueOf(status.getStatusEntity().getStatusId()), MediaStorage.MediaFolder.STATUS);
                    }
                }

            }

            if (status.getEntries() != null && status.getEntries().size() > 0) {
                DatabaseTasks.StatusTasks.deleteStatusEntries(getActivity(), status.getEntries());

            }


        }
    }

    /**
     * Returns null while following the latest status before any non-null emission, and afterwards
     * the id of the status on screen.
     */
    public Long getStatusId() {
        return statusId;
    }
}
