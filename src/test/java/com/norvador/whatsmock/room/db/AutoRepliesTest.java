/*
 * Exercises the auto-reply tasks of DatabaseTasks against the test database. Scripted replies for
 * a contact are inserted, edited through replace, and deleted by id and in bulk. Advanced replies
 * with word, image or time triggers are saved with their trigger words, looked up by word, trigger
 * type and time, and deleted. Each test stores a contact with saveContact and reads back by
 * awaiting the observe methods.
 */
package com.norvador.whatsmock.room.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationEntity;
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.room.entities.WordType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.AdvancedAutoConversationItem;

@RunWith(RobolectricTestRunner.class)
public class AutoRepliesTest extends DataLayerTestBase {

    /**
     * Wraps an incoming message for the contact as a scripted reply line.
     */
    private static AutoConversationEntity scripted(long contactId, String text) {
        AutoConversationEntity line = new AutoConversationEntity(message(contactId, text, ConversationEntity.Direction.INCOMING));
        return line;
    }

    @Test
    public void scriptedRepliesAreInsertedUpdatedAndDeleted() throws Exception {
        long anna = saveContact("Anna", false);
        for (String text : new String[] { "hi", "how are you?", "bye" }) {
            DatabaseTasks.AutoConversationTasks.insertAutoConversation(context, scripted(anna, text));
        }
        List<AutoConversationEntity> lines = await(DatabaseTasks.AutoConversationTasks.observeAutoConversations(anna, context));
        assertEquals(3, lines.size());

        AutoConversationEntity edited = lines.get(1);
        edited.setText("how is it going?");
        // Replaces using a one-element list holding the edited second line, then deletes the first
        // line by its id.
        DatabaseTasks.AutoConversationTasks.replaceAutoConversations(context, new ArrayList<>(Arrays.asList(edited)));
        DatabaseTasks.AutoConversationTasks.deleteAutoConversationById(context, lines.get(0).getAutoConversationId());
        lines = await(DatabaseTasks.AutoConversationTasks.observeAutoConversations(anna, context));
        assertEquals(2, lines.size());
        // With the first line gone, the edited line now comes first and "bye" follows.
        assertEquals("how is it going?", lines.get(0).getText());

        // Bulk delete of both remaining lines leaves the contact with none.
        DatabaseTasks.AutoConversationTasks.deleteAutoConversations(context, lines);
        assertTrue(await(DatabaseTasks.AutoConversationTasks.observeAutoConversations(anna, context)).isEmpty());
    }

    /**
     * Builds an item from an incoming message with the given trigger type. Each word becomes a
     * SINGLE_WORD trigger, with 0 passed for both leading numbers. With no words, the item has an
     * empty trigger list.
     */
    private static AdvancedAutoConversationItem advanced(long contactId, String reply, AdvancedAutoConversationEntity.TriggerType type,
            String... words) {
        AdvancedAutoConversationEntity entity = new AdvancedAutoConversationEntity(message(contactId, reply, ConversationEntity.Direction.INCOMING));
        entity.setTriggerType(type);
        List<AutoConversationTriggerWordEntity> triggers = new ArrayList<>();
        for (String word : words) {
            triggers.add(new AutoConversationTriggerWordEntity(0, 0, word, WordType.SINGLE_WORD));
        }
        AdvancedAutoConversationItem item = new AdvancedAutoConversationItem();
        item.setEntity(entity);
        item.setTriggerWords(triggers);
        return item;
    }

    @Test
    public void advancedRepliesAreFoundByWordTypeAndTime() throws Exception {
        long anna = saveContact("Anna", false);
        DatabaseTasks.AdvancedAutoConversationTasks.saveAdvancedItem(context,
                advanced(anna, "hello you", AdvancedAutoConversationEntity.TriggerType.WORD, "hi", "hello"));
        DatabaseTasks.AdvancedAutoConversationTasks.saveAdvancedItem(context,
                advanced(anna, "nice photo", AdvancedAutoConversationEntity.TriggerType.IMAGE));
        AdvancedAutoConversationItem timed = advanced(anna, "good night", AdvancedAutoConversationEntity.TriggerType.TIME);
        // Only the timed reply gets a trigger time, 5000.
        timed.getEntity().setTriggerTime(5000);
        DatabaseTasks.AdvancedAutoConversationTasks.saveAdvancedItem(context, timed);

        // Looking up "HELLO" finds the reply triggered by "hello", so the lookup ignores case;
        // "bye" matches nothing.
        List<AdvancedAutoConversationEntity> byWord = await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByName(anna, "HELLO", context));
        assertEquals(1, byWord.size());
        assertEquals("hello you", byWord.get(0).getText());
        assertTrue(await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByName(anna, "bye", context)).isEmpty());
        assertEquals("nice photo", await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByType(anna,
                AdvancedAutoConversationEntity.TriggerType.IMAGE, context)).get(0).getText());
        // The reply timed at 5000 is returned for 4000 but not for 6000.
        assertEquals(1, await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedInRange(anna, 4000, context)).size());
        assertTrue(await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedInRange(anna, 6000, context)).isEmpty());

        List<AdvancedAutoConversationItem> items = await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedItems(anna, context));
        assertEquals(3, items.size());
        // The word reply was saved first and comes back first, with its two trigger words.
        assertEquals(2, items.get(0).getTriggerWords().size());
        // One entity is deleted on its own and the other two items in bulk.
        DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedAutoConversation(context, items.get(0).getEntity());
        DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedItems(context, items.subList(1, 3));
        assertTrue(await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedItems(anna, context)).isEmpty());
        // After deletion, the word "hi" no longer finds any reply.
        assertTrue(await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByName(anna, "hi", context)).isEmpty());
    }
}
