/*
 * Shows the user's own status row above a list of other statuses, each fed by LiveData from the
 * status database tasks. filterStatuses reorders the list in place: statuses without entries are
 * dropped, and fully seen ones move to the end behind a null marker. The recent-status header and
 * the activity's status dot follow whether any unseen status remains. The own row draws a ring
 * with one segment per entry, and clicks open StatusViewActivity or the camera options.
 * AdsManager's status-pending flag is set when the view is created and cleared once a status with
 * entries arrives.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StatusAdapter;
import app.ads.AdsManager;
import app.ads.AppPreferences;
import app.ads.ConversationSettings;
import app.ads.EncryptionNotice;
import app.ads.PermissionHelper;

import com.norvador.whatsmock.MainActivity;
import com.norvador.whatsmock.StatusViewActivity;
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

import app.observers.ContactObservable;
import app.observers.ProfileImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MyStatusFragment extends BaseFragment implements View.OnClickListener, java.util.Observer, View.OnLongClickListener {

    private RecyclerView statusRecyclerView;
    private CircleImageView profileImage;
    private SplitBorderLayout splitBorderLayout;
    private ImageView addStatusButton;
    private StatusAdapter adapter;
    /**
     * The latest list from the database, reordered in place by filterStatuses; after filtering it
     * may hold one null element between unseen and seen statuses.
     */
    private List<Status> statuses;
    private TextView recentStatusText;
    /**
     * The user's own status from observeLatestStatus. When it is null or has no entries, the ring
     * is turned off and the add button is shown.
     */
    private Status myStatus;
    private TextView nameText;
    private TextView lastMessageText;
    private View divider;

    /**
     * Mutates the list object that LiveData delivered instead of copying it, and does nothing
     * until both the activity and the list exist.
     */
    private void filterStatuses() {
        if (getActivity() != null && statuses != null) {
            // Iterates backwards so that removing an element does not shift indexes that are still
            // to be visited.
            for (int i = statuses.size() - 1; i >= 0; i--) {
                Status status = statuses.get(i);
                if (status != null && (status.getEntries() == null || status.getEntries().size() == 0)) {
                    statuses.remove(status);
                }
            }
            List<Status> viewedStatuses = new ArrayList<>();
            // Moves each status whose seen count equals its entry count into viewedStatuses,
            // keeping their order; i-- re-checks the index the removal just refilled. Example: [A
            // unseen, B seen, C seen] leaves statuses [A] and viewedStatuses [B, C].
            for (int i = 0; i < statuses.size(); i++) {
                Status status = statuses.get(i);
                if (AppUtils.countSeenEntries(status) == status.getEntries().size()) {
                    viewedStatuses.add(statuses.remove(i));
                    i--;
                }
            }
            // Everything left at this point has an unseen entry, so the header and the activity
            // dot appear only when such a status exists.
            if (statuses.size() > 0) {
                recentStatusText.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).setStatusDotVisible(true);
            } else {
                recentStatusText.setVisibility(View.GONE);
                ((MainActivity)getActivity()).setStatusDotVisible(false);
            }
            // Appends a null marker followed by the seen statuses, so the example becomes [A,
            // null, B, C]; if nothing was fully seen, no marker is added.
            if (viewedStatuses.size() > 0) {
                statuses.add(null);
                statuses.addAll(viewedStatuses);
            }
        }
    }

    private void bindViews(View view) {
        profileImage = view.findViewById(R.id.civProfilePic);
        splitBorderLayout = view.findViewById(R.id.rlProfilePicContainer);
        addStatusButton = view.findViewById(R.id.ivAddButton);
        recentStatusText = view.findViewById(R.id.tvRecentStatus);
        nameText = view.findViewById(R.id.tvName);
        lastMessageText = view.findViewById(R.id.tvLastMessage);
        divider = view.findViewById(R.id.viewDivider);
        statusRecyclerView = view.findViewById(R.id.rvStatusList);
        statusRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        // rlMainContainer is the own-status row, and its clicks open myStatus.
        view.findViewById(R.id.rlMainContainer).setOnClickListener(this);
    }

    private void loadMyStatus() {
        LiveData<Status> liveData = DatabaseTasks.StatusTasks.observeLatestStatus(getContext());
        observeMyStatusData(liveData);
    }

    /**
     * The adapter starts empty and is refilled on every emission; the observer is bound to the
     * view lifecycle, so it stops with the view.
     */
    private void observeStatuses() {
        LiveData<List<Status>> liveData = DatabaseTasks.StatusTasks.observeStatuses(getActivity());
        adapter = new StatusAdapter(new ArrayList<>(), this, this);
        statusRecyclerView.setAdapter(adapter);

        liveData.observe(getViewLifecycleOwner(), new Observer<List<Status>>() {
            @Override
            public void onChanged(List<Status> statuses) {
                MyStatusFragment.this.statuses = statuses;
                filterStatuses();
                notifyAdapter();

                // The parameter is the same list that filterStatuses just changed, so this check
                // sees the filtered size, including any null marker.
                if (statuses != null && statuses.size() > 0) {
                    AdsManager.getInstance().setStatusPending(false);
                }
            }
        });
    }

    public static Fragment newInstance(String title) {
        Fragment fragment = new MyStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the data and does a full refresh on the UI thread, which lets both the LiveData
     * observer and the Observable update callback call it.
     */
    private void notifyAdapter() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.replaceStatuses(statuses);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * When notifications are enabled in ConversationSettings, it hides the divider and clears the
     * header background; otherwise the layout defaults stay.
     */
    private void hideDividerIfAllowed() {
        try {
            Context context = getContext();
            ConversationSettings settings = ConversationSettings.getInstance();
            if (settings.isNotificationsEnabled(context)) {
                divider.setVisibility(View.GONE);
                recentStatusText.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshMyStatus() {
        if (getActivity() != null) {
            // Posted to the UI thread because the ring and the avatar are views; the count
            // returned by countSeenEntries is not used here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.countSeenEntries(myStatus);
                    updateStatusRing();
                    loadProfileImage();
                }
            });
        }
    }

    /**
     * Example: three entries with getVersion() of 1 draw three segments with one marked seen and
     * hide the add button. A null or entry-less status draws no ring and shows the add button.
     */
    private void updateStatusRing() {
        if (myStatus == null || myStatus.getEntries() == null || myStatus.getEntries().size() == 0) {
            splitBorderLayout.setShowBorder(false);
            splitBorderLayout.setTotalSplits(0);
            splitBorderLayout.setSeen(0);

            addStatusButton.setVisibility(View.VISIBLE);
        } else {
            splitBorderLayout.setShowBorder(true);
            splitBorderLayout.setTotalSplits(myStatus.getEntries().size());
            splitBorderLayout.setSeen(myStatus.getVersion());

            addStatusButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tries three sources in order: the image of the last entry in the own status, then the stored
     * profile picture, then the placeholder drawable.
     */
    private void loadProfileImage() {
        if (getActivity() != null) {
            try {
                if (myStatus != null && myStatus.getEntries() != null && myStatus.getEntries().size() > 0) {
                    StatusEntryEntity lastStatus = myStatus.getEntries().get(myStatus.getEntries().size() - 1);
                    String lastStatusPreview = lastStatus.getImageUrl();
                    if (!TextUtils.isEmpty(lastStatusPreview)) {
                        try {
                            MediaStorage.loadImageWithOptions(getActivity().getApplicationContext(), lastStatusPreview,
                                    String.valueOf(myStatus.getEntity().getStatusId()), MediaStorage.MediaFolder.STATUS,
                                    AvatarPlaceholder.getPlaceholder(getContext()), profileImage, true);
                            // Returns only if loading did not throw; a failure falls through to
                            // the profile picture.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Use profile pic as fallback
                if (PermissionHelper.getInstance().hasStorageReadPermission(getActivity())) {
                    // The profile picture is used only with storage read permission; without it,
                    // control goes on to the placeholder.
                    String myDP = MediaStorage.getInstance().resolveFilePath(getActivity().getApplicationContext(),
                            AppPreferences.getInstance().getMyProfilePic(), null, MediaStorage.MediaFolder.PROFILE, false);
                    if (!TextUtils.isEmpty(myDP)) {
                        File file = new File(myDP);
                        // Files of 50 bytes or less are skipped and go on to the placeholder;
                        // other files are decoded sampled toward 128 by 128.
                        if (file.exists() && file.length() > 50) {
                            profileImage.setImageBitmap(MediaStorage.decodeSampledBitmap(myDP, 128, 128));
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whenever no earlier branch returned, including after any exception in the
            // block above.
            profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getContext()));
        }
    }

    /**
     * Each emission replaces myStatus and redraws the row; the pending flag is cleared only when
     * the status has at least one entry.
     */
    private void observeMyStatusData(LiveData<Status> liveData) {
        liveData.observe(getViewLifecycleOwner(), new Observer<Status>() {
            @Override
            public void onChanged(Status status) {
                myStatus = status;
                refreshMyStatus();
                if (myStatus != null && myStatus.getEntries() != null && myStatus.getEntries().size() > 0) {
                    AdsManager.getInstance().setStatusPending(false);
                }
            }
        });
    }

    private void openStatus(Status status) {
        try {
            // The viewer opens only for a status with entries and an entity. It gets the id,
            // getVersion() as the viewed count, and whether the status is the user's own, compared
            // by reference with myStatus.
            if (status != null && status.getEntries() != null && status.getEntries().size() > 0 && status.getEntity() != null) {
                Intent intent = new Intent(getActivity(), StatusViewActivity.class);
                intent.putExtra("STATUS_ID", status.getEntity().getStatusId());
                intent.putExtra("STATUS_VIEWED_COUNT", status.getVersion());
                intent.putExtra("IS_MY_STATUS", (status == myStatus));
                startActivity(intent);
            } else {
                // A null or entry-less status opens the camera options instead, but only when the
                // host is MainActivity.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).openCameraOptions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        // Paired with deleteObserver in onDetach, so the two singletons stop notifying the
        // fragment once it leaves its activity.
        ProfileImageCache.getInstance().addObserver(this);
        ContactObservable.getInstance().addObserver(this);
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlMainContainer:
                openStatus(myStatus);
                break;
            case R.id.rlRoot:
                // List rows carry their Status in the view tag; any other tag is ignored.
                if (view.getTag() instanceof Status) {
                    openStatus((Status) view.getTag());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, null);
        bindViews(view);
        // Marks the status as pending until one of the two observers sees data with entries and
        // clears it.
        AdsManager.getInstance().setStatusPending(true);
        observeStatuses();
        loadMyStatus();
        return view;
    }

    @Override
    public void onDetach() {
        ProfileImageCache.getInstance().deleteObserver(this);
        ContactObservable.getInstance().deleteObserver(this);
        super.onDetach();
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Name and last message are reloaded on every resume rather than observed, so changes made in
     * other screens show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            nameText.setText(EncryptionNotice.getInstance().getMyName(getContext()));
            lastMessageText.setText(EncryptionNotice.getInstance().getMyLastMessage(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideDividerIfAllowed();
    }

    /**
     * A ProfileImageCache change reloads the own avatar, and a ContactObservable change redraws
     * the list with its current data.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ProfileImageCache) {
            loadProfileImage();
        } else if (o instanceof ContactObservable) {
            notifyAdapter();
        }
    }
}
