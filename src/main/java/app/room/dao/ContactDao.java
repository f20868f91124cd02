/*
 * Abstract data-access class for ContactEntity. Its abstract methods declare writes, per-contact
 * deletes of dependent rows, and reads returned as a List, a Cursor or LiveData. The one concrete
 * method is built only from those abstract calls and strings the per-contact deletes together, so
 * each contact's dependent rows go before the contact itself.
 */
package app.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.chat.ConversationItem;

import com.norvador.whatsmock.room.entities.ContactEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactDao {

    public abstract long insert(ContactEntity contact);

    public abstract void deleteAll();

    public abstract void delete(ContactEntity contact);

    public abstract void update(ContactEntity contact);

    public abstract void updateContacts(ArrayList<ContactEntity> userContacts);

    public abstract void updateLastUpdated(long contactId, long lastUpdated);

    public abstract void deleteGroupMembers(long contactId);

    public abstract void deleteConversations(long contactId);

    public abstract void deleteAutoConversations(long contactId);

    public abstract LiveData<ContactEntity> observeContact(long contactId);

    public abstract List<ContactEntity> getAllContacts();

    public abstract List<ContactEntity> getNonGroupContacts();

    public abstract Cursor getAllContactsCursor();

    public abstract Cursor getContactCursor(long contactId);

    public abstract LiveData<List<ContactEntity>> observeAllContacts();

    public abstract LiveData<List<ContactEntity>> observeNonGroupContacts();

    public abstract LiveData<List<ContactEntity>> observeNonGroupContactsWithoutStatus();

    public abstract LiveData<List<ConversationItem>> observeArchivedContactsWithConversations(int isArchived);

    // Despite its name, deletes each contact with its members' conversations, auto conversations and memberships
    public boolean insertContactList(ArrayList<ContactEntity> contactList) {
        // An empty list deletes nothing and still returns true.
        for (ContactEntity contact : contactList) {
            // All three dependent deletes are keyed by getContactId, so each entity must carry the
            // id it was stored under.
            deleteConversations(contact.getContactId());
            deleteAutoConversations(contact.getContactId());
            deleteGroupMembers(contact.getContactId());
            delete(contact);
        }
        // true is the only value returned; a failing delete ends the method with its exception
        // instead.
        return true;
    }
}
