/*
 * Shows archived chats with multi-select: a database-backed LiveData fills the adapter, while the
 * view model's selection LiveData shows or hides the options bar. A tap opens a chat, or toggles
 * its selection while anything is selected; a long press always toggles. The options bar acts on
 * the selection: unarchive, delete after a confirmation, or a popup to edit, mark as read or mark
 * as unread. Every new chat list clears the selection, and the screen closes once no archived
 * chats remain.
 */
package com.norvador.whatsmock

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ChatListAdapter
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import com.norvador.whatsmock.views.CustomTextView
import app.dialogs.ThemedAlertDialogBuilder
import helpers.ContactActions
import helpers.ViewUtils
import app.chat.ConversationItem
import app.ads.ConversationSettings
import app.contacts.ContactListViewModel

class ArchivedContactsActivity : BaseActivity(), View.OnClickListener, ChatListAdapter.OnContactClickListener {

    /**
     * Nullable until setupViews creates it; refreshAdapter checks it before notifying.
     */
    private var adapter: ChatListAdapter? = null
    private lateinit var contactsViewModel: ContactListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archived_contacts)
        // The view model must exist before observeData runs, because both observers read it.
        contactsViewModel = ViewModelProvider(this)[ContactListViewModel::class.java]
        setupViews()
        observeData()
    }

    private fun setupViews() {
        findViewById<RecyclerView>(R.id.rvContact).layoutManager = WrapContentLinearLayoutManager(this)
        adapter = ChatListAdapter(this, ArrayList(), this)
        findViewById<RecyclerView>(R.id.rvContact).adapter = adapter
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivMore).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivContactOptionBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivContactOptionUnArchive).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivContactOptionDelete).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivContactOptionMore).setOnClickListener(this)
    }

    private fun observeData() {
        // An empty or null result finishes the activity. Every emission also clears the selection,
        // so no selection is carried over to a new list.
        DatabaseTasks.observeChats(this, true).observe(this) { contacts ->
            if (contacts.isNullOrEmpty()) {
                finish()
            } else {
                adapter?.setContacts(contacts)
                refreshAdapter()
            }
            contactsViewModel.clearSelection()
        }
        // The selection drives the options bar: an empty selection hides it and redraws the rows,
        // and a non-empty one shows its size, e.g. three selected items display 3.
        contactsViewModel.getContacts().observe(this) { selected ->
            if (selected.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.clContactOptions).visibility = View.GONE
                refreshAdapter()
            } else {
                findViewById<CustomTextView>(R.id.tvSelectedCount).text = selected.size.toString()
                findViewById<ConstraintLayout>(R.id.clContactOptions).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only clicks on a row root with a non-null item are handled; any exception is printed and
     * swallowed.
     */
    override fun onContactClick(v: View?, pos: Int, contactItem: ConversationItem?) {
        if (v?.id == R.id.rlContactRoot && contactItem != null) {
            try {
                val selected = contactsViewModel.getContacts().value
                // Selection mode lasts as long as the selection is non-empty, so a tap then
                // changes the selection instead of opening the chat.
                if (!selected.isNullOrEmpty()) {
                    toggleContactSelection(contactItem, pos)
                } else {
                    ContactActions.openContact(this, contactItem.contact)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For a row root the event is consumed (true) even when the item is null; other views return
     * false.
     */
    override fun onContactLongClick(v: View?, pos: Int, contactItem: ConversationItem?): Boolean {
        if (v?.id != R.id.rlContactRoot) return false
        if (contactItem != null) toggleContactSelection(contactItem, pos)
        return true
    }

    /**
     * The contact's verified flag serves as the row's selected marker. Flipping it and then adding
     * to or removing from the view model keeps the two in step. Items without a contact are
     * ignored.
     */
    private fun toggleContactSelection(item: ConversationItem, pos: Int) {
        val contact = item.contact ?: return
        contact.verified = !contact.verified
        if (contact.verified) contactsViewModel.addContact(item) else contactsViewModel.removeContact(item)
        adapter?.notifyItemChanged(pos)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            R.id.ivMore -> onMoreClicked()
            R.id.ivContactOptionBack -> exitSelectionMode()
            R.id.ivContactOptionUnArchive -> onUnarchiveClicked()
            R.id.ivContactOptionDelete -> showDeleteConfirmation()
            R.id.ivContactOptionMore -> showContactOptionsMenu(v!!)
        }
    }

    private fun onMoreClicked() {
    }

    private fun exitSelectionMode() {
        contactsViewModel.clearSelection()
    }

    private fun onUnarchiveClicked() {
        contactsViewModel.getContactCount()
        contactsViewModel.saveContacts(this, false)
    }

    private fun showDeleteConfirmation() {
        // The count is read before deleting, so the dialog and the snackbar both report the number
        // selected when the dialog opened; e.g. 2 picks the plural forms for two chats.
        val count = contactsViewModel.getContactCount()
        ThemedAlertDialogBuilder(this)
            .setCancelable(true)
            .setMessage(resources.getQuantityString(R.plurals.delete_n_chat, count, count))
            .setTitle(R.string.remove_selected_contact)
            .setPositiveButton(R.string.delete) { _, _ ->
                contactsViewModel.deleteContacts(this)
                showSnackbar(findViewById(R.id.rvContact), resources.getQuantityString(R.plurals.n_chat_deleted, count, count))
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    private fun showContactOptionsMenu(view: View) {
        val popupMenu = PopupMenu(this, view)
        popupMenu.inflate(R.menu.contact_item_menu_new)
        if (ConversationSettings.getInstance().isNotificationsEnabled(this)) {
            ViewUtils.tintMenuIcons(this, popupMenu.menu)
        }
        // Editing targets a single contact, so the option is hidden when more than one is
        // selected.
        if (contactsViewModel.getContactCount() > 1) {
            popupMenu.menu.findItem(R.id.optEditContact).isVisible = false
        }
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.optEditContact -> {
                    val contacts = contactsViewModel.getContacts().value
                    if (!contacts.isNullOrEmpty()) {
                        // Opens the editor for the first selected contact, which is the only one
                        // whenever this option is visible.
                        AppUtils.openEditContact(this, contacts[0].contact)
                    }
                }
                R.id.optMarkAsRead -> {
                    val selected = contactsViewModel.getContacts().value
                    if (!selected.isNullOrEmpty()) {
                        for (item in selected) {
                            // A status is overwritten only when one is already set, but the
                            // database state is written for every item that has a contact, by
                            // contact id.
                            if (item.status != null) {
                                item.status = ConversationEntity.MessageStatus.SEEN
                            }
                            val c = item.contact
                            if (c != null) {
                                DatabaseTasks.setConversationState(this, c.contactId, ConversationEntity.MessageStatus.SEEN)
                            }
                        }
                    }
                    contactsViewModel.clearSelection()
                }
                R.id.optMarkAsUnRead -> {
                    val selected = contactsViewModel.getContacts().value
                    if (!selected.isNullOrEmpty()) {
                        for (item in selected) {
                            if (item.status != null) {
                                item.status = ConversationEntity.MessageStatus.DELIVERED
                            }
                            val c = item.contact
                            if (c != null) {
                                DatabaseTasks.setConversationState(this, c.contactId, ConversationEntity.MessageStatus.DELIVERED)
                            }
                        }
                    }
                    contactsViewModel.clearSelection()
                }
            }
            false
        }
        popupMenu.show()
    }

    /**
     * Posts notifyDataSetChanged to the UI thread; an exception is printed, not rethrown.
     */
    private fun refreshAdapter() {
        if (adapter != null) {
            runOnUiThread {
                try {
                    adapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
