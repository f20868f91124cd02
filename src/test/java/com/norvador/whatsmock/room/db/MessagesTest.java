/*
 * Tests message storage in two ways: through ConversationViewModel, whose LiveData the next()
 * helper observes, and through DatabaseTasks with drain() and direct reads in bg(). The cases
 * cover saving and paging a chat, editing a map of changed messages and reloading it, and marking
 * messages seen. They also cover flagging runs of messages as continued, deleting and clearing,
 * and forwarding text and image messages with their media files. messagesOf returns a chat newest
 * first, and the index-based assertions rely on that order.
 */
package com.norvador.whatsmock.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.contacts.ConversationViewModel;
import com.norvador.whatsmock.utils.MediaStorage;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends DataLayerTestBase {

    /** The next value the LiveData takes after the call has been started. */
    private static <T> T next(LiveData<T> liveData, Runnable call) throws Exception {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        // observeForever on the main thread hands over any value the LiveData already holds at
        // once, so seen counts it and only a later value ends the wait.
        int seen = values.size();
        call.run();
        long end = System.currentTimeMillis() + 10000;
        while (values.size() == seen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // If nothing new arrives within 10 s, the last old value is returned; if there was none at
        // all, get(-1) throws.
        return values.get(values.size() - 1);
    }

    @Test
    public void messagesAreSavedPagedUpdatedAndMarkedSeen() throws Exception {
        long anna = saveContact("Anna", false);
        ConversationViewModel viewModel = new ConversationViewModel();
        // The first page of a new chat holds only the TODAY divider that came with the contact.
        assertEquals("TODAY", next(viewModel.getConversations(),
                () -> viewModel.loadConversationsPaginated(context, anna, true, 20)).getConversationEntities().get(0).getText());
        for (int i = 1; i <= 3; i++) {
            // Odd i gives OUTGOING, so m1 and m3 are outgoing and m2 is incoming.
            ConversationEntity sent = message(anna, "m" + i, i % 2 == 0 ? ConversationEntity.Direction.INCOMING : ConversationEntity.Direction.OUTGOING);
            next(viewModel.getConversations(), () -> viewModel.addConversation(context, sent));
            // addConversation is expected to write the generated id back into the entity it was
            // given.
            assertTrue(sent.getMessageId() > 0);
        }

        // With a page size of 2, the newest page (number 0) holds m2 and m3; the call with false
        // is then expected to fetch the older page, TODAY and m1.
        ConversationViewModel.ConversationLiveData page = next(viewModel.getConversations(),
                () -> viewModel.loadConversationsPaginated(context, anna, true, 2));
        assertEquals(0, page.getPageNumber());
        assertEquals("m2", page.getConversationEntities().get(0).getText()); // oldest of the page first
        assertEquals("m3", page.getConversationEntities().get(1).getText());
        page = next(viewModel.getConversations(), () -> viewModel.loadConversationsPaginated(context, anna, false, 2));
        assertEquals("TODAY", page.getConversationEntities().get(0).getText());
        assertEquals("m1", page.getConversationEntities().get(1).getText());

        ConversationEntity edited = page.getConversationEntities().get(1);
        edited.setExtended(true);
        edited.setText("m1 edited");
        HashMap<Integer, ConversationEntity> changes = new HashMap<>();
        // The key 7 is only a label; the reloaded map is expected to return the fresh row under
        // the same key.
        changes.put(7, edited);
        HashMap<Integer, ConversationEntity> reloaded = next(viewModel.getConversationsMap(),
                () -> viewModel.updateAndFetchUpdatedConversation(context, anna, changes));
        assertEquals("m1 edited", reloaded.get(7).getText());
        assertTrue(reloaded.get(7).isExtended());

        // Every message, the divider included, is expected to become SEEN; the count of 4 is the
        // divider plus m1 to m3.
        DatabaseTasks.setConversationState(context, anna, ConversationEntity.MessageStatus.SEEN);
        drain();
        for (ConversationEntity message : messagesOf(anna)) {
            assertEquals(ConversationEntity.MessageStatus.SEEN, message.getStatus());
        }
        assertEquals(4, messagesOf(anna).size());
    }

    @Test
    public void flagsAreUpdatedAndListsDeleted() throws Exception {
        long anna = saveContact("Anna", false);
        DatabaseTasks.saveConversation(context, message(anna, "a", ConversationEntity.Direction.OUTGOING));
        DatabaseTasks.saveConversation(context, message(anna, "b", ConversationEntity.Direction.OUTGOING));
        DatabaseTasks.saveConversation(context, message(anna, "c", ConversationEntity.Direction.INCOMING));
        drain();
        List<ConversationEntity> messages = messagesOf(anna); // newest first
        // Newest first the chat is c, b, a, divider; reversed and cut to indexes 1 to 3 it becomes
        // a, b, c, which leaves the divider out.
        ArrayList<ConversationEntity> oldestFirst = new ArrayList<>(messages);
        java.util.Collections.reverse(oldestFirst);

        // a run of messages from one side is marked as continued, except its first
        DatabaseTasks.updateConversationFlags(context, oldestFirst.subList(1, 4), bg(() -> manager().getAllContactsSync()).get(0), null);
        drain();
        drain(); // the flags task queues its update behind itself
        messages = messagesOf(anna);
        // a opens the outgoing run and b continues it, while c is incoming and so starts a new
        // run; only b is flagged.
        assertFalse(messages.get(2).isExtended());
        assertTrue(messages.get(1).isExtended());
        assertFalse(messages.get(0).isExtended());

        ArrayList<ConversationEntity> toDelete = new ArrayList<>();
        toDelete.add(messages.get(0));
        toDelete.add(messages.get(1));
        // messages.get(0) and get(1) are c and b, so deleting them leaves a and the divider.
        DatabaseTasks.updateConversationLists(context, null, toDelete, null);
        drain();
        assertEquals(2, messagesOf(anna).size());

        // removeConversation clears the chat but keeps the divider, as the count of 1 expects.
        DatabaseTasks.removeConversation(context, anna, result -> { });
        drain();
        assertEquals(1, messagesOf(anna).size()); // the divider stays
    }

    @Test
    public void forwardedMessagesAreCopiedToEachContact() throws Exception {
        long anna = saveContact("Anna", false);
        long bob = saveContact("Bob", false);
        long carl = saveContact("Carl", false);
        DatabaseTasks.saveConversation(context, message(anna, "joke", ConversationEntity.Direction.INCOMING));
        ConversationEntity photo = message(anna, null, ConversationEntity.Direction.INCOMING);
        photo.setMessageType(ConversationEntity.MessageType.IMAGE);
        photo.setMediaPath("photo.jpg");
        DatabaseTasks.saveConversation(context, photo);
        drain();
        // The image must exist on disk under Anna's media folder before forwarding, since each
        // copy is checked for the same 3 bytes.
        Files.write(Paths.get(MediaStorage.getInstance().resolveFilePath(context, "photo.jpg", String.valueOf(anna), MediaStorage.MediaFolder.MEDIA, true)), new byte[] { 1, 2, 3 });
        ArrayList<ConversationEntity> picked = new ArrayList<>(messagesOf(anna));
        ArrayList<ContactEntity> to = new ArrayList<>();
        to.add(await(DatabaseTasks.observeContact(context, bob)));
        to.add(await(DatabaseTasks.observeContact(context, carl)));

        // All three of Anna's messages are picked, the divider included, and Anna's own chat is
        // expected to stay at 3.
        DatabaseTasks.forwardConversations(context, picked, to);
        drain();

        // Each recipient is expected to get the text as an OUTGOING copy and its own copy of the
        // image file, resolved under that recipient's id.
        for (long id : new long[] { bob, carl }) {
            ConversationEntity copy = messagesOf(id).stream().filter(m -> m.getMessageType() == ConversationEntity.MessageType.TEXT).findFirst().get();
            assertEquals("joke", copy.getText());
            assertEquals(ConversationEntity.Direction.OUTGOING, copy.getDirection());
            ConversationEntity photoCopy = messagesOf(id).stream().filter(m -> m.getMessageType() == ConversationEntity.MessageType.IMAGE).findFirst().get();
            assertEquals(3, new File(MediaStorage.getInstance().resolveFilePath(context, photoCopy.getMediaPath(), String.valueOf(id), MediaStorage.MediaFolder.MEDIA, false)).length());
        }
        assertEquals(3, messagesOf(anna).size());
    }
}
