/*
 * Lists the statuses from observeStatusList and passes user actions to the hosting activity. On
 * each emission the list is stored, countSeenEntries runs on every status, the adapter is refilled
 * on the UI thread, and AdsManager's status-pending flag is updated. Row clicks reach the host
 * through Listener, used only when the attached context implements it. The delete button asks for
 * confirmation, deletes the status entity in the database, then notifies the host. Observation
 * starts in onViewCreated, after bindViews has prepared the RecyclerView.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MyStatusAdapter;
import app.ads.AdsManager;
import app.dialogs.ThemedAlertDialogBuilder;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.Status;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class StatusListFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    private RecyclerView recyclerView;
    private MyStatusAdapter adapter;
    private List<Status> statuses;
    /**
     * Host callback set in onAttach when the context implements Listener and cleared in onDetach;
     * it may be null, so every use is checked.
     */
    private Listener listener;


    /**
     * Calls countSeenEntries on each status and discards the result; the list is neither filtered
     * nor reordered here.
     */
    private void updateSeenStates() {
        if (statuses != null) {
            for (int i = 0; i < statuses.size(); i++) {
                Status status = statuses.get(i);
                AppUtils.countSeenEntries(status);
            }
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
    }

    private void observeStatuses() {
        LiveData<List<Status>> liveData = DatabaseTasks.StatusTasks.observeStatusList(getActivity());
        adapter = new MyStatusAdapter(new ArrayList<>(), this, this);
        recyclerView.setAdapter(adapter);

        liveData.observe(getViewLifecycleOwner(), new Observer<List<Status>>() {
            @Override
            public void onChanged(List<Status> statuses) {
                StatusListFragment.this.statuses = statuses;
                updateSeenStates();
                notifyAdapter();
                // The flag is true when the list is null or holds exactly one status, and false
                // otherwise, including an empty list. Example: sizes 0, 1 and 2 give false, true
                // and false.
                AdsManager.getInstance().setStatusPending(StatusListFragment.this.statuses == null || StatusListFragment.this.statuses.size() == 1);
            }
        });
    }

    public static Fragment newInstance(String title) {
        Fragment fragment = new StatusListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the UI thread and passes the same list object held in statuses to replaceStatuses.
     */
    private void notifyAdapter() {
        if (adapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.replaceStatuses(statuses);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The delete runs only from the positive button; cancel or dismissal leaves the status
     * untouched.
     */
    private void confirmDelete(Status status) {
        new ThemedAlertDialogBuilder(getContext())
                .setCancelable(true)
                .setTitle(R.string.remove_status)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteStatus(status);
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
     * Needs status.getEntity() to be non-null, which onClick checks before showing the dialog. The
     * list itself changes only when the LiveData emits again; the listener is called right after
     * the delete is issued.
     */
    private void deleteStatus(Status status) {
        // Delete in DB
        if (getActivity() != null) {
            DatabaseTasks.StatusTasks.deleteStatus(getActivity(), status.getEntity());
            if (listener != null) {
                listener.onStatusDelete(status);
            }
        }
    }

    /**
     * Implemented by the host activity to handle row clicks and deletes.
     */
    public interface Listener {
        void onStatusClick(Status status);
        void onStatusDelete(Status status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener)context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlContactRoot:
                if (view.getTag() instanceof Status) {
                    Status status = (Status) view.getTag();
                    if (listener != null) {
                        listener.onStatusClick(status);
                    }
                }
                break;

            // A delete needs a Status tag with an entity; anything else is ignored.
            case R.id.ibDelete:
                if (view.getTag() instanceof Status) {
                    Status status = (Status) view.getTag();
                    if (status != null && status.getEntity() != null) {
                        confirmDelete(status);
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_list, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns false so long presses are not consumed.
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observation starts only after onCreateView has bound the RecyclerView, because
        // observeStatuses sets the adapter on it.
        observeStatuses();
    }
}
