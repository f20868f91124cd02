/*
 * Exercises contact storage end to end on a fresh Room database from DataLayerTestBase. Each test
 * writes through DatabaseTasks or the manager and waits with drain() or await(). It then reads
 * back through direct manager calls inside bg(), through LiveData observers or through the content
 * provider. The tests pin down what saving a contact adds (a dated divider message), what a rename
 * carries over to group members, what deleting a contact removes, how chats split by the archived
 * flag, and which URIs the provider answers.
 */
package com.norvador.whatsmock.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.norvador.whatsmock.providers.DataProvider;
import com.norvador.whatsmock.room.entities.AutoConversationEntity;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.GroupMemberEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.ConversationItem;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends DataLayerTestBase {

    @Test
    public void savedContactComesBackWithItsTodayDivider() throws Exception {
        ContactEntity contact = new ContactEntity();
        contact.setName("Anna");
        contact.setPhoneNumber("+1 555 0100");
        contact.setPresence(ContactEntity.Presence.ONLINE);
        DatabaseTasks.saveContact(context, contact);
        // saveContact only queues the insert on the DatabaseTasks executor; without drain() the
        // synchronous read below could find no contact yet.
        drain();

        List<ContactEntity> all = bg(() -> manager().getAllContactsSync());
        assertEquals(1, all.size());
        ContactEntity stored = all.get(0);
        assertEquals("Anna", stored.getName());
        assertEquals("+1 555 0100", stored.getPhoneNumber());
        assertEquals("online", stored.getDisplayStatus(context));
        List<ConversationEntity> messages = messagesOf(stored.getContactId());
        // The new contact is expected to hold exactly one message, which the test never wrote
        // itself: a divider reading TODAY with type ENCRYPTION.
        assertEquals(1, messages.size());
        assertEquals("TODAY", messages.get(0).getText());
        assertEquals(ConversationEntity.Direction.DIVIDER, messages.get(0).getDirection());
        assertEquals(ConversationEntity.MessageType.ENCRYPTION, messages.get(0).getMessageType());
    }

    @Test
    public void renamingAContactRenamesItsGroupMemberships() throws Exception {
        long anna = saveContact("Anna", false);
        long group = saveContact("Friends", true);
        GroupMemberEntity member = new GroupMemberEntity();
        member.setName("Anna");
        member.setFromContactId(anna);
        // The member carries no group id; the test expects saveContactGroupMembers to attach it to
        // the group contact passed in, since it is read back below by the group's id.
        DatabaseTasks.saveContactGroupMembers(context, await(DatabaseTasks.observeContact(context, group)), Collections.singletonList(member));
        drain();

        ContactEntity contact = await(DatabaseTasks.observeContact(context, anna));
        contact.setName("Anna B.");
        contact.setProfileImage("anna.png");
        // No drain() follows updateContact because the next await() drains first, so the new name
        // and image are stored before the members are read.
        DatabaseTasks.updateContact(context, contact);

        List<GroupMemberEntity> members = await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group));
        assertEquals(1, members.size());
        assertEquals("Anna B.", members.get(0).getName());
        assertEquals("anna.png", members.get(0).getProfileImage());
        assertEquals("Anna B.", await(DatabaseTasks.observeContact(context, anna)).getName());
    }

    @Test
    public void deletingContactsRemovesWhatHangsOnThem() throws Exception {
        long anna = saveContact("Anna", false);
        long bob = saveContact("Bob", false);
        long group = saveContact("Friends", true);
        GroupMemberEntity member = new GroupMemberEntity();
        member.setName("Anna");
        member.setFromContactId(anna);
        member.setGroupId(group);
        DatabaseTasks.GroupMemberTasks.insertGroupMember(context, member);
        long memberId = await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group)).get(0).getGroupMemberId();
        // The group message is tied to Anna's membership through the member id, so deleting Anna
        // is expected to take it along with the membership.
        ConversationEntity inGroup = message(group, "hi from Anna", ConversationEntity.Direction.INCOMING);
        inGroup.setGroupMemberId(memberId);
        DatabaseTasks.saveConversation(context, inGroup);
        DatabaseTasks.saveConversation(context, message(anna, "hello", ConversationEntity.Direction.OUTGOING));
        AutoConversationEntity auto = new AutoConversationEntity();
        auto.setContactId(group);
        auto.setGroupMemberId(memberId);
        DatabaseTasks.AutoConversationTasks.insertAutoConversation(context, auto);

        ArrayList<ContactEntity> selected = new ArrayList<>();
        selected.add(await(DatabaseTasks.observeContact(context, anna)));
        // The call is expected to delete the selected contact and everything hanging on it: her
        // own chat, her membership in Friends, the group message sent through that membership and
        // the auto conversation that names her member id.
        DatabaseTasks.deleteStatusesForContacts(context, selected);
        drain();

        List<ContactEntity> left = bg(() -> manager().getAllContactsSync());
        assertEquals(2, left.size());
        assertTrue(messagesOf(anna).isEmpty());
        assertEquals(1, messagesOf(group).size()); // only the group's own divider is left
        assertTrue(await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group)).isEmpty());
        assertTrue(await(DatabaseTasks.AutoConversationTasks.observeAutoConversations(group, context)).isEmpty());
        // Bob's divider plus the group's divider gives 1 + 1 = 2, showing that nothing tied to the
        // other contacts was removed.
        assertEquals(2, messagesOf(bob).size() + messagesOf(group).size());
    }

    @Test
    public void chatListShowsEachChatWithItsLatestMessage() throws Exception {
        long anna = saveContact("Anna", false);
        long bob = saveContact("Bob", false);
        // Anna gets two messages; her chat row is expected to show the second one as its subtitle.
        DatabaseTasks.saveConversation(context, message(anna, "first", ConversationEntity.Direction.INCOMING));
        DatabaseTasks.saveConversation(context, message(anna, "latest", ConversationEntity.Direction.OUTGOING));
        ContactEntity archived = await(DatabaseTasks.observeContact(context, bob));
        archived.setArchived(true);
        ArrayList<ContactEntity> list = new ArrayList<>();
        list.add(archived);
        DatabaseTasks.updateContacts(context, list);

        List<ConversationItem> chats = await(DatabaseTasks.observeChats(context, false));
        assertEquals(1, chats.size());
        assertEquals("Anna", chats.get(0).getContact().getName());
        assertEquals("latest", chats.get(0).getSubtitle());
        // Bob is only archived, so he moves from the main list to the archived one; with no
        // messages of his own, his subtitle is his TODAY divider.
        List<ConversationItem> archivedChats = await(DatabaseTasks.observeChats(context, true));
        assertEquals(1, archivedChats.size());
        assertEquals("Bob", archivedChats.get(0).getContact().getName());
        assertEquals("TODAY", archivedChats.get(0).getSubtitle());
    }

    @Test
    public void contentProviderAnswersContactQueries() throws Exception {
        long anna = saveContact("Anna", false);
        saveContact("Bob", false);
        // Robolectric creates the provider and registers it under this authority; the queries
        // below are called on the returned instance.
        DataProvider provider = Robolectric.setupContentProvider(DataProvider.class, "com.norvador.whatsmock.providers.ContentProvider");

        try (Cursor all = bg(() -> provider.query(DataProvider.Companion.getContentUri(), null, null, null, null))) {
            assertEquals(2, all.getCount());
        }
        // Appending Anna's id to the content URI selects her single row, which is read through its
        // name column.
        try (Cursor one = bg(() -> provider.query(Uri.withAppendedPath(DataProvider.Companion.getContentUri(), String.valueOf(anna)), null, null, null, null))) {
            assertTrue(one.moveToFirst());
            assertEquals("Anna", one.getString(one.getColumnIndexOrThrow("name")));
        }
        // A path the provider does not match is expected to give null rather than an empty cursor.
        assertNull(provider.query(Uri.parse("content://com.norvador.whatsmock.providers.ContentProvider/other"), null, null, null, null));
    }
}
