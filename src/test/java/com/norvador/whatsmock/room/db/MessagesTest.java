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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.contacts.ConversationViewModel;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends DataLayerTestBase {

    /** The next value the LiveData takes after the call has been started. */
    private static <T> T next(LiveData<T> liveData, Runnable call) throws Exception {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        int seen = values.size();
        call.run();
        long end = System.currentTimeMillis() + 10000;
        while (values.size() == seen && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return values.get(values.size() - 1);
    }

    @Test
    public void messagesAreSavedPagedUpdatedAndMarkedSeen() throws Exception {
        long anna = saveContact("Anna", false);
        ConversationViewModel viewModel = new ConversationViewModel();
        assertEquals("TODAY", next(viewModel.getConversations(),
                () -> viewModel.loadConversationsPaginated(context, anna, true, 20)).getConversationEntities().get(0).getText());
        for (int i = 1; i <= 3; i++) {
            ConversationEntity sent = message(anna, "m" + i, i % 2 == 0 ? ConversationEntity.Direction.INCOMING : ConversationEntity.Direction.OUTGOING);
            next(viewModel.getConversations(), () -> viewModel.addConversation(context, sent));
            assertTrue(sent.getMessageId() > 0);
        }

        ConversationViewModel.ConversationLiveData page = next(viewModel.getConversations(),
                () -> viewModel.loadConversationsPaginated(context, anna, true, 2));
        assertEquals(0, page.getPageNumber());
        assertEquals("m2", page.getConversationEntities().get(0).getText()); // oldest of the page first
        assertEquals("m3", page.getConversationEntities().get(1).getText());
        page = next(viewModel.getConversations(), () -> viewModel.loadConversationsPaginated(context, anna, false, 2));
        assertEquals("TODAY", page.getConversationEntities().get(0).getText());
        assertEquals("m1", page.getConversationEntities().get(1).getText());

        ConversationEntity edited = page.getConversationEntities().get(1);
        edited.setStarred(true);
        edited.setText("m1 edited");
        HashMap<Integer, ConversationEntity> changes = new HashMap<>();
        changes.put(7, edited);
        HashMap<Integer, ConversationEntity> reloaded = next(viewModel.getConversationsMap(),
                () -> viewModel.updateAndFetchUpdatedConversation(context, anna, changes));
        assertEquals("m1 edited", reloaded.get(7).getText());
        assertTrue(reloaded.get(7).isStarred());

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
        ArrayList<ConversationEntity> oldestFirst = new ArrayList<>(messages);
        java.util.Collections.reverse(oldestFirst);

        // a run of messages from one side is marked as continued, except its first
        DatabaseTasks.updateConversationFlags(context, oldestFirst.subList(1, 4), bg(() -> manager().getAllContactsSync()).get(0), null);
        drain();
        drain(); // the flags task queues its update behind itself
        messages = messagesOf(anna);
        assertFalse(messages.get(2).isStarred());
        assertTrue(messages.get(1).isStarred());
        assertFalse(messages.get(0).isStarred());

        ArrayList<ConversationEntity> toDelete = new ArrayList<>();
        toDelete.add(messages.get(0));
        toDelete.add(messages.get(1));
        DatabaseTasks.updateConversationLists(context, null, toDelete, null);
        drain();
        assertEquals(2, messagesOf(anna).size());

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
        drain();
        ArrayList<ConversationEntity> picked = new ArrayList<>();
        picked.add(messagesOf(anna).get(0));
        ArrayList<ContactEntity> to = new ArrayList<>();
        to.add(await(DatabaseTasks.observeContact(context, bob)));
        to.add(await(DatabaseTasks.observeContact(context, carl)));

        DatabaseTasks.forwardConversations(context, picked, to);
        drain();

        for (long id : new long[] { bob, carl }) {
            ConversationEntity copy = messagesOf(id).get(0);
            assertEquals("joke", copy.getText());
            assertEquals(ConversationEntity.Direction.OUTGOING, copy.getDirection());
        }
        assertEquals(2, messagesOf(anna).size());
    }
}
