/*
 * Persists edited conversations, then reloads them for one contact and delivers them on the main
 * dispatcher. The view model turns the input map into key-to-messageId conditions. Those keys then
 * link each reloaded row back to its original slot in the result map.
 */
package app.contacts

import android.content.Context
import com.norvador.whatsmock.room.db.DatabaseManager
import com.norvador.whatsmock.room.entities.ConversationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes the given conversations, reloads them for the contact and hands them,
 * keyed as in the input map, to [UpdateAndFetchApply] on the main thread.
 */
internal class FetchUpdatedConversationsJob(
    private val context: Context,
    private val conversationsMap: HashMap<Int, ConversationEntity>,
    private val viewModel: ConversationViewModel,
    private val contactId: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The write must finish before the read below, so the reload sees the saved values.
        DatabaseManager.getInstance(context).updateConversations(ArrayList(conversationsMap.values))
        val whereConditions = viewModel.extractTimestamps(conversationsMap)
        val conversations = DatabaseManager.getInstance(context).getConversationsByIds(contactId, ArrayList(whereConditions.values))
        val updatedConversations = HashMap<Int, ConversationEntity>()
        conversations.forEach { conversation ->
            val entry = whereConditions.entries.find {
                it.value == conversation.messageId
            }
            // Rows with no matching condition are left out of the result.
            if (entry != null) {
                updatedConversations.put(entry.key, conversation)
            }
        }
        withContext(Dispatchers.Main, UpdateAndFetchApply(viewModel, updatedConversations))
    }
}
