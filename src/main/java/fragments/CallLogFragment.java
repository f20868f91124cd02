/*
 * Shows the stored call log in a list and narrows it by the shared search query. onCreateView
 * builds the list around one adapter that is kept for the fragment's whole life. onViewCreated
 * subscribes to the database's call-log stream for the view's lifetime and registers with
 * SearchQueryHolder. A new list and a new query both end in filterCallLogs, which rebuilds the
 * shown rows from the latest full list. onDestroyView must unregister from the holder, which is
 * reached through getInstance() and keeps its observers.
 */
package fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.models.CallLog;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import app.adapter.CallLogAdapter;
import app.ads.AdsManager;
import app.fragments.BaseFragment;
import app.observers.SearchQueryHolder;

// The Calls tab: the call log, filtered by the toolbar search
public class CallLogFragment extends BaseFragment implements Observer {

    /**
     * Built once per fragment and reattached in each onCreateView, so it outlives a view rebuild
     * until the next filter pass replaces its rows.
     */
    private final CallLogAdapter adapter = new CallLogAdapter(new ArrayList<>(), null, null);
    /**
     * The latest unfiltered list from the database. A null emission is replaced by an empty list,
     * so this is never null.
     */
    private List<CallLog> callLogs = new ArrayList<>();
    /**
     * Assigned in onCreateView. filterCallLogs dereferences it, so filtering may only run while a
     * view exists.
     */
    private View emptyView;

    /**
     * The title is kept in the arguments under FRAGMENT_TITLE, so it survives the framework
     * recreating the fragment.
     */
    public static Fragment newInstance(String title) {
        Fragment fragment = new CallLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        emptyView = view.findViewById(R.id.tvNoCallLogs);
        RecyclerView recyclerView = view.findViewById(R.id.rvCallLog);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view's lifecycle owner stops the callbacks once the view is
        // destroyed, so they never reach a stale emptyView.
        DatabaseTasks.CallLogTasks.observeCallLogs(requireContext()).observe(getViewLifecycleOwner(), list -> {
            callLogs = list != null ? list : new ArrayList<>();
            // The ads manager's prank-call flag is set true exactly while the call log is empty.
            AdsManager.getInstance().setPrankCallPending(callLogs.isEmpty());
            // Reapplies the current query, so fresh data respects a search that is already typed.
            filterCallLogs(SearchQueryHolder.getInstance().getQuery());
        });
        // Paired with deleteObserver in onDestroyView. Without that removal the holder would keep
        // this fragment referenced after its view is gone.
        SearchQueryHolder.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        SearchQueryHolder.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    // getNumber() is the caller's name
    private void filterCallLogs(String search) {
        List<CallLog> filtered = new ArrayList<>();
        for (CallLog callLog : callLogs) {
            String name = callLog.getNumber();
            // A null or empty query keeps every entry. Otherwise the match is a case-insensitive
            // substring test in the default locale, so the query "an" keeps "Joanna". When a query
            // is set, an entry with a null name is dropped.
            if (TextUtils.isEmpty(search) || (name != null && name.toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault())))) {
                filtered.add(callLog);
            }
        }
        adapter.setCallLogs(filtered);
        adapter.notifyDataSetChanged();
        // The empty message follows the unfiltered list. A search with no hits therefore shows an
        // empty list, not the message.
        emptyView.setVisibility(callLogs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Ignores other observables, and ignores notifications that arrive while no view exists.
        if (observable instanceof SearchQueryHolder && getView() != null) {
            filterCallLogs(((SearchQueryHolder) observable).getQuery());
        }
    }
}
