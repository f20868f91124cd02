/*
 * Shows the conversations from the database in a RecyclerView, filters them by the shared search
 * query, and lets the user open a chat, view a profile picture or build a multi-selection. The
 * selection is held in an activity-scoped ContactListViewModel. onViewCreated builds the adapter
 * and observes the false-flag chat query: each emission stores the list, updates the empty-state
 * views and the ads flag, reapplies the current query and clears the selection. A second
 * observation of the true-flag query only switches the adapter's setShowArchived row. Between
 * onAttach and onDetach the fragment is a java.util.Observer of SearchQueryHolder and
 * ContactObservable: query changes refilter the list, contact changes only redraw it.
 */
package app.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import helpers.ContactActions
import app.adapter.ChatListAdapter
import app.ads.AdsManager
import app.ads.EncryptionNotice
import app.chat.ConversationItem
import app.contacts.ContactListViewModel
import app.observers.ContactObservable
import app.observers.SearchQueryHolder
import com.norvador.whatsmock.ContactProfileImageActivity
import com.norvador.whatsmock.MainActivity
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import java.util.Locale
import java.util.Observable
import java.util.Observer

class ContactsFragment : BaseFragment(), View.OnClickListener, Observer, ChatListAdapter.OnContactClickListener {

    /**
     * Rebuilt in place on every filter pass and passed to the adapter each time, so it always
     * holds the rows currently shown.
     */
    private val filteredContacts = ArrayList<ConversationItem>()
    private var adapter: ChatListAdapter? = null
    /**
     * Latest unfiltered emission of the false-flag chat query. It is null until that first
     * emission, so a filter pass before then leaves an empty list.
     */
    private var allContacts: List<ConversationItem>? = null

    private lateinit var contactsViewModel: ContactListViewModel


    companion object {
        /**
         * The title goes into the arguments Bundle under "FRAGMENT_TITLE", so the framework
         * restores it when it recreates the fragment.
         */
        fun newInstance(title: String?): Fragment = ContactsFragment().apply {
            arguments = Bundle().apply {
                putString("FRAGMENT_TITLE", title)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_contact, null)
        // Scoped to the activity, so the selection is shared with any other component that asks
        // the same activity's ViewModelProvider.
        contactsViewModel = ViewModelProvider(requireActivity())
            .get(ContactListViewModel::class.java)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        observeSelection()
    }

    private fun setupRecyclerView(view: View) {
        val rvContact = requireView().findViewById<RecyclerView>(R.id.rvContact)
        rvContact.layoutManager = WrapContentLinearLayoutManager(context)
        // Must run before observeContacts, because that observer uses adapter?.let and drops its
        // updates while the adapter is still null.
        loadContacts()
        observeContacts()
    }

    private fun observeContacts() {

        DatabaseTasks.observeChats(context, true).observe(viewLifecycleOwner) { chats ->
            adapter?.let {
                // Any row in the true-flag query turns the adapter's archived entry on, and an
                // empty or null result turns it off.
                it.setShowArchived(!chats.isNullOrEmpty())
                refreshAdapter()
            }
        }
    }

    private fun loadContacts() {
        val chats: LiveData<List<ConversationItem>> =
            DatabaseTasks.observeChats(context, false)
        setupAdapter(chats)
    }

    private fun refreshAdapter() {
        if (adapter != null) {
            // Observable callbacks may arrive off the main thread, so the redraw is posted to the
            // UI thread. If the fragment has no activity, the redraw is skipped.
            activity?.runOnUiThread {
                try {
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A null or empty query copies every contact. Otherwise the match is a case-insensitive
     * substring of the contact name in the default locale: "an" keeps "Anna" and "Dan" but not
     * "Bob". While a query is set, contacts with an empty or null name are always dropped.
     */
    private fun filterContacts(search: String?) {
        filteredContacts.clear()
        if (search == null || TextUtils.isEmpty(search)) {
            //add all
            allContacts?.let {
                filteredContacts.addAll(it)
            }
            adapter?.setContacts(filteredContacts)
            refreshAdapter()
        } else {
            allContacts?.let {
                if (!it.isNullOrEmpty()) {
                    for (item in it) {
                        val contact = item.contact
                        if (!TextUtils.isEmpty(contact.name)) {
                            val name = contact.name
                            if (name?.lowercase(Locale.getDefault())?.contains(search.lowercase(Locale.getDefault())) == true) {
                                filteredContacts.add(item)
                            }
                        }
                    }
                }
            }
            adapter?.setContacts(filteredContacts)
            refreshAdapter()
        }
    }

    private fun observeSelection() {
        // An empty selection, such as after clearSelection, redraws every row. Non-empty changes
        // are left to toggleContactSelection's single-row update.
        contactsViewModel.getContacts().observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                refreshAdapter()
            }
        }
    }

    private fun toggleContactSelection(item: ConversationItem?, position: Int) {
        item?.let {
            // The verified flag serves as the per-row selected marker. Its new value decides
            // whether the item is added to or removed from the view model selection. A null item
            // does nothing.
            it.contact.verified = !it.contact.verified

            if (it.contact.verified) {
                contactsViewModel.addContact(it)
            } else {
                contactsViewModel.removeContact(it)
            }

            adapter?.notifyItemChanged(position)
        }
    }

    private fun setupAdapter(chats: LiveData<List<ConversationItem>>) {
        context?.let {
            adapter = ChatListAdapter(
                it,
                ArrayList(),
                this
            )

            val rvContact = requireView().findViewById<RecyclerView>(R.id.rvContact)
            rvContact.adapter = adapter

            // Each emission discards the view model selection, so any database change ends a
            // selection in progress.
            chats.observe(viewLifecycleOwner) { chats ->
                allContacts = chats
                requireView().findViewById<TextView>(R.id.tvTapAndHold).apply {
                    text = EncryptionNotice.getInstance().getTapToEditText(context)
                    visibility = if (chats.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                if (chats.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvNoContacts).visibility = View.VISIBLE
                    // An empty list marks contact creation as pending in AdsManager, and a
                    // non-empty list clears that mark.
                    AdsManager.getInstance().setCreateContactPending(true)
                } else {
                    requireView().findViewById<TextView>(R.id.tvNoContacts).visibility = View.GONE
                    AdsManager.getInstance().setCreateContactPending(false)
                    (activity as? MainActivity)?.updateUnreadBadge(chats)
                }
                // Reapplies whatever query is active, so fresh data respects the current search.
                filterContacts(SearchQueryHolder.getInstance().query)
                contactsViewModel.clearSelection()
            }
        }
    }

    override fun onContactClick(view: View?, position: Int, item: ConversationItem?) {
        when (view?.id) {

            R.id.rlContactRoot -> {
                try {
                    //if already selected, operate in selection mode
                    val selected = contactsViewModel.getContacts().value
                    // A non-empty selection means selection mode, where a tap toggles the row
                    // instead of opening the chat.
                    if (!selected.isNullOrEmpty()) {
                        toggleContactSelection(item, position)
                    } else {
                        //open chat conversations
                        item?.let {
                            ContactActions.openContact(activity, it.contact)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.civProfilePic -> {
                item?.let {
                    try {
                        val intent = Intent(
                            activity,
                            ContactProfileImageActivity::class.java
                        )
                        intent.putExtra(
                            "CONTACT",
                            item.contact
                        )

                        // The tapped picture's transition name pairs it with the target activity's
                        // shared element.
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            requireActivity(),
                            view,
                            ViewCompat.getTransitionName(view)!!
                        )

                        // Because the activity starts it, the result for request code 6013 goes to
                        // the activity's onActivityResult, not this fragment's.
                        activity?.startActivityForResult(
                            intent,
                            6013,
                            options.toBundle()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            R.id.rlArchivedRoot -> {
                ContactActions.openArchived(activity)
            }

        }
    }

    override fun onContactLongClick(
        view: View?,
        position: Int,
        item: ConversationItem?
    ): Boolean {
        // A long press on a row always toggles it and consumes the event. This is how selection
        // mode starts from an empty selection. Other views return false.
        when (view?.id) {
            R.id.rlContactRoot -> {
                //if already selected, operate in selection mode
                toggleContactSelection(item, position)
                return true
            }
            else -> {
                return false
            }
        }
    }

    override fun onClick(view: View) {
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        return super.onContextItemSelected(item)
    }

    override fun onAttach(context: Context) {
        // Registered here and removed in onDetach, so update only fires while attached. Before
        // setupAdapter runs, the adapter is null and an update just clears filteredContacts.
        SearchQueryHolder.getInstance()
            .addObserver(this)
        ContactObservable.getInstance().addObserver(this@ContactsFragment)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        SearchQueryHolder.getInstance().deleteObserver(this)
        ContactObservable.getInstance().deleteObserver(this@ContactsFragment)
        super.onDetach()
    }

    /**
     * A SearchQueryHolder change re-filters with its new query. A ContactObservable change only
     * redraws, leaving the rows unchanged.
     */
    override fun update(observable: Observable?, data: Any?) {
        //search text changed
        if (observable is SearchQueryHolder) {
            filterContacts(observable.query)

        } else if (observable is ContactObservable) {

            refreshAdapter()
        }
    }
}
