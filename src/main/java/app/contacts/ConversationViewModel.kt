package app.contacts

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseManager
import com.norvador.whatsmock.room.entities.ConversationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import java.util.Date

class ConversationViewModel : ViewModel() {
    internal val mutex = Mutex()
    data class ConversationLiveData(val conversationEntities: ArrayList<ConversationEntity>, val pageNumber: Int, val insetOnTop: Boolean)
    val conversations: MutableLiveData<ConversationLiveData> = MutableLiveData()
    val conversationsMap: MutableLiveData<HashMap<Int, ConversationEntity>> = MutableLiveData()

    internal var oldestTimestamp: Long = Long.MAX_VALUE // Default to max value to get the latest messages


    fun addConversation(context: Context, conversationEntity: ConversationEntity) {
        CoroutineScope(Dispatchers.IO).launch {
            val conversationList = ArrayList<ConversationEntity>()
            // The divider is built and saved before the message, so the day divider is stored
            // ahead of the first message in an empty conversation.
            val todayDivider = buildTodayDivider(context, conversationEntity.contactId)
            if(todayDivider != null) {
                conversationList.add(todayDivider)
            }
            conversationList.add(conversationEntity)

            val id = DatabaseManager.getInstance(context).saveConversation(conversationEntity)
            // The list already holds this same object, so the id set here is visible in the
            // emitted list.
            conversationEntity.messageId = id;

            withContext(Dispatchers.Main) {
                // Page 1 with insetOnTop false adds the new rows at the bottom rather than on top.
                conversations.value = ConversationLiveData(conversationList, 1, false)
            }
        }
    }

    internal fun buildTodayDivider(context: Context, contactId: Long): ConversationEntity? {
        var todayDivider: ConversationEntity? = null;
        val liveData = conversations.value
        // A divider is added only when no conversation rows are loaded yet.
        if(liveData?.conversationEntities == null || liveData.conversationEntities.isEmpty()) {
            todayDivider = ConversationEntity();
            todayDivider.contactId = contactId;
            todayDivider.status = ConversationEntity.MessageStatus.WAITING;
            todayDivider.text = context.getString(R.string.today);
            todayDivider.timestamp = Date(System.currentTimeMillis());
            todayDivider.direction = ConversationEntity.Direction.DIVIDER;
            todayDivider.messageType = ConversationEntity.MessageType.ENCRYPTION;
            val id = DatabaseManager.getInstance(context).saveConversation(todayDivider);
            todayDivider.messageId = id;
        }
        return todayDivider;
    }

    // Map each index to the message id of its conversation
    internal fun extractTimestamps(conversationsUpdateMap: HashMap<Int, ConversationEntity>):
            HashMap<Int, Long> {
        val timestampsMap = HashMap<Int, Long>()
        for (entry in conversationsUpdateMap.entries) {
            timestampsMap[entry.key] = entry.value.messageId
        }

        return timestampsMap
    }

    // Fetch updated conversations by their message ids
    fun fetchUpdatedConversation(
        context: Context,
        contactId: Long,
        idMap: HashMap<Int, Long>
    ) {
        CoroutineScope(Dispatchers.IO).launch {

            // Fetch Updated Entries from DB using message ids
            val updatedConversationEntities =
                DatabaseManager.getInstance(context).getConversationsByIds(contactId, ArrayList(idMap.values))

            val conversationEntityHashMap: HashMap<Int, ConversationEntity> = HashMap()

            // Assign Index to the entries based on the message ids
            // matching here will help us to get the updated entities indices based on entry's message id
            for (timestamp in updatedConversationEntities) {
                for (entry in idMap.entries) {
                    if (entry.value == timestamp.messageId) {
                        conversationEntityHashMap[entry.key] = timestamp
                        break
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // Update the live data
                conversationsMap.postValue(conversationEntityHashMap)
            }

        }
    }

    fun loadConversationsPaginated(
        context: Context,
        contactId: Long,
        isFirstTimeLoad: Boolean,
        pageSize: Int,
    ) {
        CoroutineScope(Dispatchers.IO).launch {

            // Lock the mutex to prevent concurrent access
            mutex.lock()

            try {
                // Determine page number
                val pageNumber: Int

                if (isFirstTimeLoad) {
                    // Initialize for the first time load
                    oldestTimestamp = Long.MAX_VALUE // Start with the latest to fetch the most recent messages
                    // Page 0 marks a fresh list and page 1 an older page inserted on top.
                    pageNumber = 0;
                } else {
                    pageNumber = 1;
                }

                // Fetch conversations from the database
                val newConversations =
                    DatabaseManager.getInstance(context)
                        .getConversationsInRange(
                            contactId,
                            oldestTimestamp,
                            pageSize,
                        )

                // Check if there are new conversations
                if (newConversations.isNotEmpty()) {

                    // Update the oldestTimestamp for the next load to be the earliest fetched message for pagination
                    val conversationList = ArrayList<ConversationEntity>(newConversations.reversed())

                    // The cursor holds a message id. Rows returned as 50, 49, 48 become 48, 49,
                    // 50, so the next page starts from 48.
                    oldestTimestamp = conversationList[0].messageId;

                    withContext(Dispatchers.Main) {
                        // Update the list with new conversations
                        conversations.value =
                            ConversationLiveData(conversationList, pageNumber, true)
                    }
                } else if (pageNumber == 0) {
                    // If no new conversations, reset the list
                    withContext(Dispatchers.Main) {
                        conversations.value = ConversationLiveData(ArrayList(), pageNumber, true)
                    }
                }
            } finally {
                // Always unlock the mutex
                mutex.unlock()
            }
        }
    }

    fun updateAndFetchUpdatedConversation(
        context: Context,
        contactId: Long,
        conversationsUpdateMap: HashMap<Int, ConversationEntity>,
    ) {
        CoroutineScope(Dispatchers.IO).launch(
            block = FetchUpdatedConversationsJob(
                context,
                conversationsUpdateMap,
                this@ConversationViewModel,
                contactId
            )
        )
    }
}
