/*
 * One-shot observer that appends the first emitted list of auto-conversation entities to the
 * activity's shared list, then asks the activity to schedule an auto message.
 */
package com.norvador.whatsmock

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity

class AdvancedAutoConversationsLoader(private val liveData: LiveData<List<AdvancedAutoConversationEntity>>, private val activity: ConversationActivity) : Observer<List<AdvancedAutoConversationEntity>> {
    override fun onChanged(entities: List<AdvancedAutoConversationEntity>) {
        // Unregistering on the first emission means later database changes are never appended
        // again as duplicates.
        liveData.removeObserver(this)
        synchronized(activity.getAutoConversations()) {
            if (!entities.isNullOrEmpty()) {
                activity.getAutoConversations().addAll(entities)
                activity.requestScheduleAutoMessage(false)
            }
        }
    }
}
