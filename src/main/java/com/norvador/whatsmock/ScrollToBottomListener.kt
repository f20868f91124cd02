/*
 * Scroll listener for a linear list. It shows the scroll-to-bottom button only while the end of
 * the list is out of view, and at the top of a long list it asks the activity to reload
 * conversations.
 */
package com.norvador.whatsmock

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R

class ScrollToBottomListener(private val layoutManager: LinearLayoutManager, private val activity: ConversationActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstEntryPos = layoutManager.findFirstVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // One past the last visible index: with the first visible item at 10 and 8 children this
        // gives 18, so with 18 items the end is in view and the button is hidden.
        val lastEntryPos = firstEntryPos + layoutManager.childCount
        if (firstEntryPos > 0) {
            if (lastEntryPos >= totalItemCount) {
                activity.findViewById<RelativeLayout>(R.id.rlScrollToBottom).visibility = View.GONE
            } else {
                activity.findViewById<RelativeLayout>(R.id.rlScrollToBottom).visibility = View.VISIBLE
            }
        } else if (totalItemCount >= 30) {
            activity.reloadConversations(false)
        }
    }
}
