/*
 * The message arrives as a parcelable extra and is kept in one field; onCreate copies it into the
 * form, and onClick writes the form back into that same object. The IS_AUTO_CONVERSATION extra
 * picks the store. Auto-conversation writes are issued and the screen closes at once. Ordinary
 * messages close only when the database callback runs, posted back to the UI thread. Every path
 * ends in finishWith.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.widget.SwitchCompat
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AutoConversationEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import java.util.Calendar
import java.util.Date

// Edits one message (text, time, status, direction, starred, deleted) and stores it, or deletes it;
// returns POSITION and IS_DELETE
class EditConversationActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until onCreate finds the extra; onClick ignores taps while it is null.
     */
    private var conversation: ConversationEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_conversation)
        // Without a CONVERSATION extra there is nothing to edit, so the screen closes before any
        // listener is wired.
        val entity = intent.getParcelableExtra<ConversationEntity>("CONVERSATION")
        if (entity == null) {
            finish()
            return
        }
        conversation = entity
        findViewById<EditText>(R.id.etMessage).setText(entity.text)
        val time = Calendar.getInstance()
        // A message with no timestamp shows the current time, but saving keeps its timestamp null,
        // as onClick only edits an existing one.
        time.time = entity.timestamp ?: Date()
        // Zero-padded 24-hour form, e.g. 9:05 shows as 09:05, the same shape onClick splits on the
        // colon.
        findViewById<EditText>(R.id.etTime).setText(String.format("%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)))
        // Any other status, including null, preselects Seen.
        val statusId = when (entity.status) {
            ConversationEntity.MessageStatus.WAITING -> R.id.rbWaiting
            ConversationEntity.MessageStatus.SENT -> R.id.rbSent
            ConversationEntity.MessageStatus.DELIVERED -> R.id.rbDelivered
            else -> R.id.rbSeen
        }
        findViewById<RadioButton>(statusId).isChecked = true
        // Anything other than INCOMING, including null, preselects outgoing.
        findViewById<RadioButton>(if (entity.direction == ConversationEntity.Direction.INCOMING) R.id.rbIncoming else R.id.rbOutgoing).isChecked = true
        findViewById<SwitchCompat>(R.id.swStarred).isChecked = entity.isStarred
        findViewById<SwitchCompat>(R.id.swDeleted).isChecked = entity.isDeleted
        findViewById<View>(R.id.tvOk).setOnClickListener(this)
        findViewById<View>(R.id.ibDelete).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val entity = conversation ?: return
        // The DatabaseTasks calls take a list, so the single message is wrapped.
        val list = arrayListOf(entity)
        val isAuto = intent.getBooleanExtra("IS_AUTO_CONVERSATION", false)
        if (v.id == R.id.ibDelete) {
            // The message is converted to an AutoConversationEntity only to read its id, and the
            // screen closes without waiting for the delete.
            if (isAuto) DatabaseTasks.AutoConversationTasks.deleteAutoConversationById(applicationContext, AutoConversationEntity(entity).autoConversationId)
            if (isAuto) return finishWith(true)
            // Finishing waits for the task's callback, which is posted to the UI thread first.
            DatabaseTasks.updateConversationLists(applicationContext, null, list) { runOnUiThread { finishWith(true) } }
            return
        }
        entity.text = findViewById<EditText>(R.id.etMessage).text.toString()
        // Example: "14:30" gives hour 14 and minute 30; a part that is not a number keeps the old
        // value, and text without exactly one colon leaves the time unchanged.
        val hourMinute = findViewById<EditText>(R.id.etTime).text.toString().split(":")
        // Only hour and minute change; the date, seconds and milliseconds are kept. Calendar is
        // lenient, so "25:70" becomes 02:10 on the next day.
        if (entity.timestamp != null && hourMinute.size == 2) {
            val time = Calendar.getInstance()
            time.time = entity.timestamp
            time.set(Calendar.HOUR_OF_DAY, hourMinute[0].trim().toIntOrNull() ?: time.get(Calendar.HOUR_OF_DAY))
            time.set(Calendar.MINUTE, hourMinute[1].trim().toIntOrNull() ?: time.get(Calendar.MINUTE))
            entity.timestamp = time.time
        }
        // Buttons are tested in this order; if none is checked, the message becomes SEEN.
        entity.status = when {
            findViewById<RadioButton>(R.id.rbWaiting).isChecked -> ConversationEntity.MessageStatus.WAITING
            findViewById<RadioButton>(R.id.rbSent).isChecked -> ConversationEntity.MessageStatus.SENT
            findViewById<RadioButton>(R.id.rbDelivered).isChecked -> ConversationEntity.MessageStatus.DELIVERED
            else -> ConversationEntity.MessageStatus.SEEN
        }
        entity.direction = if (findViewById<RadioButton>(R.id.rbIncoming).isChecked) ConversationEntity.Direction.INCOMING else ConversationEntity.Direction.OUTGOING
        entity.isStarred = findViewById<SwitchCompat>(R.id.swStarred).isChecked
        entity.isDeleted = findViewById<SwitchCompat>(R.id.swDeleted).isChecked
        // Saved through insertAutoConversation, and the screen closes without waiting for the
        // write.
        if (isAuto) DatabaseTasks.AutoConversationTasks.insertAutoConversation(applicationContext, AutoConversationEntity(entity))
        if (isAuto) return finishWith(false)
        DatabaseTasks.updateConversationsWithCallback(applicationContext, list) { runOnUiThread { finishWith(false) } }
    }

    private fun finishWith(deleted: Boolean) {
        // POSITION is echoed from the launching intent, -1 when absent; IS_DELETE is true only on
        // the delete paths.
        setResult(RESULT_OK, Intent().putExtra("POSITION", intent.getIntExtra("POSITION", -1)).putExtra("IS_DELETE", deleted))
        finish()
    }
}
