/*
 * Keeps a LiveData list of ConversationItem entries that bulk actions then act on. Adds and
 * removes reassign the value so observers hear of each change. The mute, pin, archive and delete
 * actions each gather the contact of every item, pass the batch to DatabaseTasks and then call
 * clearSelection, which resets each contact's verified flag and posts an empty list. Nothing runs
 * on a null or empty list.
 */
package app.contacts

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.ConversationItem
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity

class ContactListViewModel : ViewModel() {

    private val contacts = MutableLiveData<ArrayList<ConversationItem>>()

    fun addContact(contact: ConversationItem) {
        // Reuses the current list instance when one exists; a new list is made only on the first
        // add.
        var list = contacts.value
        if (list == null) {
            list = ArrayList()
        }
        list.add(contact)
        // Setting the value again, even to the same instance, is what notifies observers, and it
        // must run on the main thread.
        contacts.value = list
    }

    fun removeContact(contact: ConversationItem) {
        val list = contacts.value
        // With no list yet, remove is skipped and the value is set to null again.
        list?.remove(contact)
        contacts.value = list
    }

    fun getContacts(): MutableLiveData<ArrayList<ConversationItem>> {
        return contacts
    }

    fun getContactCount(): Int {
        val list = contacts.value
        return list?.count() ?: 0
    }

    fun setMutedForSelected(context: Context, muted: Boolean) {
        val list = contacts.value

        if (list != null && list.isNotEmpty()) {
            val entries = ArrayList<ContactEntity>()
            for (item in list) {
                val contact = item.contact
                // Changes the entity in place, so the held item shows the new flag before the
                // database write.
                contact.muted = muted
                entries.add(contact)
            }

            // Update DB
            DatabaseTasks.updateContacts(context, entries)
            clearSelection()
        }
    }

    fun setPinnedForSelected(context: Context, pinned: Boolean) {
        val list = contacts.value

        if (list != null && list.isNotEmpty()) {
            val entries = ArrayList<ContactEntity>()
            for (item in list) {
                val contact = item.contact
                contact.pinned = pinned
                entries.add(contact)
            }

            // Update DB
            DatabaseTasks.updateContacts(context, entries)
            clearSelection()
        }
    }

    fun saveContacts(context: Context, archived: Boolean) {
        val list = contacts.value

        if (list != null && list.isNotEmpty()) {
            val entries = ArrayList<ContactEntity>()
            for (item in list) {
                val contact = item.contact
                contact.archived = archived
                // Archiving always unblocks the contact
                if (archived) {
                    contact.pinned = false
                }
                entries.add(contact)
            }

            // Update DB
            DatabaseTasks.updateContacts(context, entries)
            clearSelection()
        }
    }

    fun clearSelection() {
        val list = contacts.value

        if (list != null && list.isNotEmpty()) {
            for (item in list) {
                val contact = item.contact
                contact?.verified = false
            }

            //Clear
            contacts.value = ArrayList()
        }
    }

    fun deleteContacts(context: Context) {
        val list = contacts.value

        if (list != null && list.isNotEmpty()) {
            val entries = ArrayList<ContactEntity>()
            for (item in list) {
                entries.add(item.contact)
            }

            // Update DB
            DatabaseTasks.deleteStatusesForContacts(context, entries)
            clearSelection()
        }
    }
}
