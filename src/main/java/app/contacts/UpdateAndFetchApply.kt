/*
 * A suspend function object that, when launched as a coroutine block, posts a given
 * index-to-conversation map to the view model's LiveData.
 */
package app.contacts

import com.norvador.whatsmock.room.entities.ConversationEntity
import kotlinx.coroutines.CoroutineScope

internal class UpdateAndFetchApply(
    private val viewModel: ConversationViewModel,
    private val conversationsUpdateMap: HashMap<Int, ConversationEntity>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // postValue hands the map to observers on the main thread, so this can run on a background
        // dispatcher.
        viewModel.conversationsMap.postValue(conversationsUpdateMap)
    }

}
