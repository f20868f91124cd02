/*
 * Robolectric tests that drive the chat screen (ConversationActivity) through its real views,
 * dialogs and started intents, then check both what the screen shows and what the data layer
 * stored. Each test saves a contact through the base class and opens the chat with the intent
 * ContactActions builds. It then acts by setting text, clicking views, picking popup-menu entries
 * and answering dialogs. Replies from other screens, such as the media picker or the edit screen,
 * are fed back with receiveResult. Work that may still be pending is awaited with the base class's
 * idle, drain, bg and waitFor before each assertion. Screen rows are read by laying the
 * RecyclerView out at a fixed 1080x1920 size, and stored messages are read sorted by id with
 * divider rows left out.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DataLayerTestBase
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.app.DatePickerDialog
import android.content.Context
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.MenuItem
import android.view.MotionEvent
import android.os.SystemClock
import com.devlomi.record_view.RecordButton
import com.norvador.whatsmock.utils.MediaStorage
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import android.widget.ListView
import android.widget.SeekBar
import app.dialogs.EditTextDialog
import java.util.Calendar
import android.database.Cursor
import android.database.MatrixCursor
import android.provider.MediaStore
import android.content.Intent
import android.net.Uri
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ads.ConversationSettings
import app.dialogs.AudioDialog
import app.dialogs.ConversationStatusDialog
import java.util.Date
import app.dialogs.GroupMembersDialog
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import org.robolectric.shadows.ShadowDialog
import helpers.ContactActions
import helpers.PreferenceHelper
import managers.PromotionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Extends DataLayerTestBase, which supplies context, saveContact, messagesOf, manager, message,
 * bg, await, idle, drain and the two-argument waitFor used throughout.
 */
@RunWith(RobolectricTestRunner::class)
class ChatScreenTest : DataLayerTestBase() {

    /**
     * Every wait in this class goes through this overload, so all conditions are polled with the
     * same first argument, 300, passed to the base-class waitFor.
     */
    private fun waitFor(condition: () -> Boolean) = waitFor(300, condition)

    /**
     * The returned entity carries only the stored id, the name and the group flag, which is all
     * openChat and the assertions need; other fields keep their defaults.
     */
    private fun contact(name: String, group: Boolean = false): ContactEntity {
        val id = saveContact(name, group)
        return ContactEntity(contactId = id, name = name, group = group)
    }

    // Opens the chat with the intent the chats list builds
    private fun openChat(contact: ContactEntity): ConversationActivity {
        // A bare Activity stands in for the chats list only so that openContact has something to
        // start from. Its next started intent is then replayed into a real ConversationActivity,
        // so the chat receives exactly the extras the app sends.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContactActions.openContact(host, contact)
        val intent = shadowOf(host).nextStartedActivity
        // setup() runs the activity through create, start and resume, so the views below exist
        // before any test touches them.
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
        idle()
        return chat
    }

    /**
     * Setting the text directly skips the keyboard but still fires text watchers. The idle
     * afterwards lets any posted work, such as toggling the send buttons, run before the next
     * step.
     */
    private fun type(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.etMessage).setText(text)
        idle()
    }

    /**
     * A click only runs the listener; idle lets the dialogs, fragments and posts it schedules
     * settle so the caller can look them up right away.
     */
    private fun click(chat: Activity, id: Int) {
        chat.findViewById<View>(id).performClick()
        idle()
    }

    // The message rows on screen: text, whether the bubble sits on the right, time, tick visible
    private fun bubbles(chat: Activity): List<Bubble> {
        // A RecyclerView attaches child rows only during layout, so the list is measured and laid
        // out at a fixed phone-sized area before reading its children; rows that fall below 1920
        // px are not returned.
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows without a tvMessage view, such as date, text or encryption dividers, are dropped by
        // returning null from mapNotNull.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            val text = row.findViewById<TextView>(R.id.tvMessage) ?: return@mapNotNull null
            val bubble = row.findViewById<View>(R.id.rlConversationContainer)
            val tick = row.findViewById<View>(R.id.ivMessageStatus)
            // The text is right-trimmed because the screen appends padding after the message. A
            // bubble counts as on the right when its left gap is larger than its right gap; for
            // example, a bubble spanning 600 to 1040 has a left gap of 600 and a right gap of 40,
            // so right is true.
            Bubble(text.text.toString().trimEnd(), bubble.left > 1080 - bubble.right, row.findViewById<TextView>(R.id.tvTime).text.toString(), tick.visibility == View.VISIBLE)
        }
    }

    /**
     * Value type compared whole in assertions, so equality covers text, side, displayed time and
     * tick visibility at once.
     */
    data class Bubble(val text: String, val right: Boolean, val time: String, val tick: Boolean)

    /**
     * Sorting by messageId gives insertion order, which lets tests compare lists positionally;
     * divider rows are excluded, so only real messages are counted.
     */
    private fun messages(contactId: Long): List<ConversationEntity> =
        messagesOf(contactId).filter { it.direction != ConversationEntity.Direction.DIVIDER }.sortedBy { it.messageId }

    // The last-message line of a chat in the chats list
    private fun lastMessageInChatsList(name: String): String? {
        // The version check, two preference flags and the terms flag are set before MainActivity
        // starts so that its launch state is the same on every run. The list is then polled until
        // a row whose tvName equals the name is laid out.
        ConversationSettings.getInstance().hasVersionChanged(context)
        PreferenceHelper.putBoolean(context, "AppName", true)
        PreferenceHelper.putBoolean(context, MainActivity::class.java.simpleName, true)
        PromotionPreferences.getInstance().setTermsAccepted(context, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvContact)
        var text: String? = null
        waitFor {
            // Layout is repeated inside the poll because the list's data may arrive after the
            // first pass; each pass re-measures and re-reads the children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Returns null while no row with that exact name is on screen, which keeps waitFor
            // polling; when it times out the function returns null.
            text = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == name }?.findViewById<TextView>(R.id.tvLastMessage)?.text?.toString()
            text != null
        }
        return text
    }

    @Test
    fun textFromMeAndFromTheContactShowOnTheirSidesWithTimeAndTicks() {
        val bob = contact("Bob")
        val chat = openChat(bob)
        type(chat, "Hello Bob")
        click(chat, R.id.ibSendOutGoing)
        type(chat, "Hi there")
        click(chat, R.id.ibSendIncoming)
        // The first argument is only the failure message; it dumps the shown bubbles and stored
        // texts if the two rows never appear.
        assertTrue(bubbles(chat).toString() + messages(bob.contactId).map { it.text }, waitFor { bubbles(chat).size == 2 })
        // Destructuring relies on bubbles returning screen order, top row first, which matches
        // send order here.
        val (mine, his) = bubbles(chat)
        assertEquals("Hello Bob", mine.text)
        assertTrue(mine.toString(), mine.right && mine.tick && mine.time.isNotEmpty())
        assertEquals("Hi there", his.text)
        assertTrue(!his.right && !his.tick && his.time.isNotEmpty())
        assertEquals(listOf("Hello Bob", "Hi there"), messages(bob.contactId).map { it.text })
        // After sending, the input field is expected to be empty.
        assertEquals("", chat.findViewById<EditText>(R.id.etMessage).text.toString())
        // Leaving the chat and draining first lets any write-back finish before MainActivity reads
        // the chat list. The preview must then be the last message sent, the incoming "Hi there".
        chat.onBackPressed()
        drain()
        assertEquals("Hi there", lastMessageInChatsList("Bob"))
    }

    /**
     * Returns the first attached fragment of the given class, cast to it, or null when none is
     * showing; callers use !! where the dialog must be open.
     */
    private fun <T : DialogFragment> dialog(chat: FragmentActivity, type: Class<T>): T? =
        chat.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    /**
     * Pre-order walk of a view tree, the root first and then each child subtree in index order;
     * used to find views inside dialogs and popups that have no known id.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    @Test
    fun anIncomingMessageInAGroupAsksWhichMemberSentIt() {
        val group = contact("Friends", group = true)
        // The member is created without an id; the stored id is read back at the end through
        // observeGroupMembers for the comparison.
        val ann = GroupMemberEntity()
        ann.setName("Ann")
        ann.setGroupId(group.contactId)
        DatabaseTasks.GroupMemberTasks.insertGroupMembers(context, listOf(ann))
        drain()
        val chat = openChat(group)
        type(chat, "Hi all")
        click(chat, R.id.ibSendIncoming)
        val picker = dialog(chat, GroupMembersDialog::class.java)!!
        // The picker's rows are found by the GroupMemberEntity set as their view tag, not by their
        // text, and polled because the member list loads after the dialog opens.
        assertTrue(waitFor { allViews(picker.requireView()).any { (it.tag as? GroupMemberEntity)?.name == "Ann" } })
        allViews(picker.requireView()).first { (it.tag as? GroupMemberEntity)?.name == "Ann" }.performClick()
        assertTrue(waitFor { messages(group.contactId).isNotEmpty() })
        val message = messages(group.contactId).single()
        assertEquals(ConversationEntity.Direction.INCOMING, message.direction)
        // Compares against the id the database assigned, so this checks the link to the stored
        // member rather than to the in-memory object.
        assertEquals(await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group.contactId))!!.single().groupMemberId, message.groupMemberId)
    }

    // Picks a file in the media picker the chat opens and answers "From who?" with Me
    private fun pickMedia(chat: ConversationActivity, name: String, type: MediaPickerActivity.MediaType) {
        // The chat must have asked for MediaPickerActivity; its result is faked with the file name
        // and media type extras the chat reads.
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", name).putExtra("IMAGE_TYPE", type))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    // The gallery's video rows: a file path and a length
    class Videos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its uri, projection or selection, returns one row with a file path
         * and a duration of 65000 ms.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)).apply { addRow(arrayOf("/sdcard/clip.mp4", 65000L)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun imagesStickersVideosAudioFilesAndVoiceMessagesAreSent() {
        // Registers Videos under the media store authority, so the chat's lookup of a picked video
        // reads its single row.
        Robolectric.setupContentProvider(Videos::class.java, MediaStore.AUTHORITY)
        // Grants the image, storage and camera permissions before opening the chat, so the attach
        // options can start their pickers.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val bob = contact("Bob")
        val chat = openChat(bob)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseImage)
        pickMedia(chat, "photo.jpg", MediaPickerActivity.MediaType.IMAGE)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseSticker)
        pickMedia(chat, "sticker.webp", MediaPickerActivity.MediaType.STICKER)
        // Audio is reached through btMedia rather than the attach sheet, but it goes through the
        // same picker and "From who?" dialog.
        click(chat, R.id.btMedia)
        pickMedia(chat, "song.mp3", MediaPickerActivity.MediaType.AUDIO)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseVideo)
        // The video comes back as a content Uri only. Its path and length are resolved through the
        // Videos provider.
        val video = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/video/7")))
        // Here the negative answer of "From who?" is used, so the video is stored as incoming, as
        // asserted for sent[3].
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // a fake voice message: 42 seconds from my friend, seen
        click(chat, R.id.recordButton)
        // Clicking the record button opens AudioDialog, which builds a voice message from the
        // typed length, direction and status without recording anything.
        val audio = dialog(chat, AudioDialog::class.java)!!.requireView()
        audio.findViewById<EditText>(R.id.etAudioLength).setText("42")
        audio.findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
        audio.findViewById<RadioButton>(R.id.rbSeen).isChecked = true
        audio.findViewById<View>(R.id.tvOk).performClick()
        // Waits for five stored messages: image, sticker, song, video and voice message, in that
        // order of messageId.
        assertTrue(messages(bob.contactId).map { it.messageType }.toString(), waitFor { messages(bob.contactId).size == 5 })
        val sent = messages(bob.contactId)
        assertEquals(listOf(ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.STICKER, ConversationEntity.MessageType.AUDIO,
            ConversationEntity.MessageType.VIDEO, ConversationEntity.MessageType.AUDIO), sent.map { it.messageType })
        assertEquals(listOf("photo.jpg", "sticker.webp", "song.mp3"), sent.take(3).map { it.mediaPath })
        // The provider's 65000 ms equals 65 seconds, which is expected as "01:05". The video's
        // caption holds the provider's file path.
        assertEquals(listOf("/sdcard/clip.mp4", "01:05"), listOf(sent[3].caption, sent[3].duration))
        assertEquals(ConversationEntity.Direction.INCOMING, sent[3].direction)
        assertEquals(listOf(ConversationEntity.Direction.INCOMING, ConversationEntity.MessageStatus.SEEN), listOf(sent[4].direction, sent[4].status))
        // The typed length "42" is stored unchanged as the duration, with no minutes:seconds
        // formatting.
        assertEquals("42", sent[4].duration)
    }

    // What the settings screen stores (SettingsActivity is not in this build yet)
    private fun settings() = context.getSharedPreferences("conversation_settings", Context.MODE_PRIVATE)

    // Picks an entry of the chat's overflow menu
    private fun menu(chat: Activity, title: String) = popupItem(chat, R.id.ibMore, title)

    /**
     * Opens the popup anchored on the given button and clicks the entry whose MenuItem title
     * matches exactly. first throws if no entry has that title, which fails the test at this step.
     */
    private fun popupItem(chat: Activity, button: Int, title: String) {
        click(chat, button)
        val popup = shadowOf(context as Application).latestPopupWindow
        val list = allViews(popup.contentView).filterIsInstance<ListView>().first()
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        // performItemClick with a null view and id 0 is enough to reach the list's item-click
        // listener, which is what the menu reacts to.
        list.performItemClick(null, position, 0)
        idle()
    }

    /**
     * Same fixed 1080x1920 layout as bubbles, but every row is returned, including dividers, the
     * encryption notice and media rows.
     */
    private fun rows(chat: Activity): List<View> {
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Finds a divider row by the exact text of its tvDate view; text dividers are matched the same
     * way, so "Chapter one" is found here too.
     */
    private fun dateRow(chat: Activity, text: String) = rows(chat).firstOrNull { it.findViewById<TextView>(R.id.tvDate)?.text?.toString() == text }

    /**
     * Fills EditTextDialog's single field and confirms with tvOk; the dialog must already be
     * attached, or the !! fails.
     */
    private fun confirmText(chat: FragmentActivity, text: String) {
        val edit = dialog(chat, EditTextDialog::class.java)!!.requireView()
        edit.findViewById<EditText>(R.id.etAppName).setText(text)
        edit.findViewById<View>(R.id.tvOk).performClick()
        idle()
    }

    @Test
    fun dateAndTextDividersAreAddedAndEdited() {
        // With date_format 2, the test expects date dividers rendered as day/month/year, such as
        // "15/01/2024".
        settings().edit().putInt("date_format", 2).apply()
        val bob = contact("Bob")
        val chat = openChat(bob)
        menu(chat, "Add text divider")
        confirmText(chat, "Chapter one")
        // Adding a date divider opens a DatePickerDialog and then a TimePickerDialog. Calendar
        // months start at 0, so updateDate(2024, 0, 15) is 15 January 2024.
        menu(chat, "Add date divider")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 0, 15); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertTrue(waitFor { dateRow(chat, "15/01/2024") != null && dateRow(chat, "Chapter one") != null })
        // Clicking a text divider reopens the text dialog with the chosen divider, and confirming
        // replaces its text rather than adding a row.
        dateRow(chat, "Chapter one")!!.performClick()
        idle()
        confirmText(chat, "Chapter two")
        // Clicking a date divider opens the date picker again. Month 1 is February, and the time
        // picker is confirmed unchanged.
        dateRow(chat, "15/01/2024")!!.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 1, 20); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { dateRow(chat, "20/02/2024") != null && dateRow(chat, "Chapter two") != null })
        // The encryption notice is also stored with DIVIDER direction, so its message type is
        // excluded to leave only the two dividers added here.
        val dividers = messagesOf(bob.contactId).filter { it.direction == ConversationEntity.Direction.DIVIDER && it.messageType != ConversationEntity.MessageType.ENCRYPTION }
        // A date divider has a null text, so the set must be exactly the edited text plus null: no
        // old text and no duplicate rows.
        assertEquals(setOf("Chapter two", null), dividers.map { it.text }.toSet())
        val time = Calendar.getInstance().apply { this.time = dividers.first { it.text == null }.timestamp }
        // The expected 9:30 shows the second time picker opened on the divider's stored time.
        // Month 1 again means February.
        assertEquals(listOf(2024, 1, 20, 9, 30), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { time.get(it) })
    }

    /**
     * Sends as outgoing by default; passing false uses the incoming button instead.
     */
    private fun send(chat: Activity, text: String, outgoing: Boolean = true) {
        type(chat, text)
        click(chat, if (outgoing) R.id.ibSendOutGoing else R.id.ibSendIncoming)
    }

    /**
     * Matches the trimmed message text like bubbles does; first throws if that message is not on
     * screen.
     */
    private fun bubbleRow(chat: Activity, text: String) = rows(chat).first { it.findViewById<TextView>(R.id.tvMessage)?.text?.toString()?.trimEnd() == text }

    @Test
    fun oneMessageIsEditedInItsOwnScreen() {
        val bob = contact("Bob")
        val chat = openChat(bob)
        send(chat, "Hello")
        assertTrue(waitFor { bubbles(chat).size == 1 })
        bubbleRow(chat, "Hello").performClick()
        // Tapping a bubble starts EditConversationActivity for a result, and the same intent is
        // replayed to build that screen.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(EditConversationActivity::class.java.name, request.intent.component!!.className)
        val edit = Robolectric.buildActivity(EditConversationActivity::class.java, request.intent).setup().get()
        edit.findViewById<EditText>(R.id.etMessage).setText("Hello there")
        edit.findViewById<EditText>(R.id.etTime).setText("08:15")
        edit.findViewById<RadioButton>(R.id.rbDelivered).isChecked = true
        edit.findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
        edit.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(waitFor { edit.isFinishing })
        // The edit screen's result code and intent are delivered back to the chat by hand, as
        // Robolectric does not route results between these two activities.
        shadowOf(chat).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(waitFor { bubbles(chat).singleOrNull()?.text == "Hello there" })
        // The time "08:15" is shown as "8:15 AM", since this test sets no 24-hour option. Incoming
        // messages sit on the left without a tick.
        assertEquals(Bubble("Hello there", false, "8:15 AM", false), bubbles(chat).single())
        val saved = messages(bob.contactId).single()
        assertEquals(listOf(ConversationEntity.MessageStatus.DELIVERED, ConversationEntity.Direction.INCOMING), listOf(saved.status, saved.direction))
    }

    @Test
    fun selectedMessagesGetNewTicksAndTimeKeepingTheirDay() {
        val bob = contact("Bob")
        // 24 * 3600 * 1000 = 86,400,000 ms, one day back, so the old message falls on the previous
        // calendar day.
        val yesterday = Date(System.currentTimeMillis() - 24 * 3600 * 1000L)
        bg { manager().saveConversation(message(bob.contactId, "Old", ConversationEntity.Direction.OUTGOING).apply { timestamp = yesterday }) }
        val chat = openChat(bob)
        send(chat, "New")
        assertTrue(waitFor { bubbles(chat).size == 2 })
        // A long click starts selection, and a plain click while selecting adds a row, giving the
        // count of 2.
        bubbleRow(chat, "Old").performLongClick()
        bubbleRow(chat, "New").performClick()
        idle()
        assertEquals("2", chat.findViewById<TextView>(R.id.tvMarkCount).text.toString())
        popupItem(chat, R.id.ibEdit, "Edit delivery status")
        val status = dialog(chat, ConversationStatusDialog::class.java)!!.requireView()
        status.findViewById<RadioButton>(R.id.rbDelivered).isChecked = true
        status.findViewById<View>(R.id.tvOk).performClick()
        // The status dialog applies one status to every selected message, so all stored rows must
        // become DELIVERED.
        assertTrue(waitFor { messages(bob.contactId).all { it.status == ConversationEntity.MessageStatus.DELIVERED } })
        // The chat has taken the re-read rows once no selection overlay is left
        assertTrue(waitFor { rows(chat).none { it.findViewById<View>(R.id.rlMarkedOverlay)?.visibility == View.VISIBLE } })
        // The same two rows are selected again, which relies on the earlier selection having been
        // cleared after the status change.
        bubbleRow(chat, "Old").performLongClick()
        bubbleRow(chat, "New").performClick()
        popupItem(chat, R.id.ibEdit, "Edit time")
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(7, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Changing the time sets the hour and minute on each selected message. Each stored
        // timestamp must now have hour 7.
        assertTrue(waitFor { messages(bob.contactId).all { Calendar.getInstance().apply { time = it.timestamp }.get(Calendar.HOUR_OF_DAY) == 7 } })
        val days = messages(bob.contactId).map { Calendar.getInstance().apply { time = it.timestamp }.get(Calendar.DAY_OF_YEAR) }
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Each message must keep its own day: yesterday's message stays on yesterday and the new
        // one on today, in messageId order.
        assertEquals(listOf(Calendar.getInstance().apply { time = yesterday }.get(Calendar.DAY_OF_YEAR), today), days)
    }

    @Test
    fun selectedMessagesAreDeletedMarkedDeletedRepliedToAndForwarded() {
        val bob = contact("Bob")
        val chat = openChat(bob)
        send(chat, "One")
        send(chat, "Two")
        send(chat, "Three", outgoing = false)
        assertTrue(waitFor { bubbles(chat).size == 3 })
        bubbleRow(chat, "One").performLongClick()
        // In the delete dialog, the neutral button marks the message as deleted and keeps it
        // stored, while the positive button below removes it. The assertions on isDeleted and the
        // row count show both outcomes.
        click(chat, R.id.ibDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        drain()
        idle()
        bubbleRow(chat, "Two").performLongClick()
        click(chat, R.id.ibDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(messages(bob.contactId).map { it.text to it.isDeleted }.toString(), waitFor { messages(bob.contactId).size == 2 })
        // "One" stays stored with isDeleted true, "Two" is gone and "Three" is untouched.
        assertEquals(listOf("One" to true, "Three" to false), messages(bob.contactId).map { it.text to it.isDeleted })
        bubbleRow(chat, "Three").performLongClick()
        // Reply shows the selected text in the reply bar. The next sent message stores that text
        // and the quoted message's direction.
        click(chat, R.id.ibReply)
        assertEquals("Three", chat.findViewById<TextView>(R.id.tvReplyMessage).text.toString())
        send(chat, "Answer")
        assertTrue(waitFor { messages(bob.contactId).size == 3 })
        val answer = messages(bob.contactId).last()
        assertEquals(listOf<Any?>("Answer", "Three", ConversationEntity.Direction.INCOMING), listOf(answer.text, answer.replyText, answer.replyDirection))
        bubbleRow(chat, "Three").performLongClick()
        idle()
        // Forwarding starts ContactForwardListActivity with the selected messages as a parcelable
        // list under FORWARD_MESSAGES.
        click(chat, R.id.ibForward)
        val forward = shadowOf(chat).nextStartedActivity
        assertEquals(ContactForwardListActivity::class.java.name, forward.component!!.className)
        assertEquals(listOf("Three"), forward.getParcelableArrayListExtra<ConversationEntity>("FORWARD_MESSAGES")!!.map { it.text })
    }

    /**
     * Reads every contact on the background path and picks the one with the id; first throws if it
     * was not stored.
     */
    private fun storedContact(id: Long) = bg { manager().getAllContactsSync() }.first { it.contactId == id }

    @Test
    fun encryptionNoticeWallpaperUnreadCountAndDeleteAll() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val bob = contact("Bob")
        val chat = openChat(bob)
        send(chat, "Hello")
        // The encryption notice row appears once the chat has a message. isShown requires the view
        // and all its parents to be visible.
        assertTrue(waitFor { rows(chat).any { it.findViewById<View>(R.id.tvEncryption)?.isShown == true } })
        rows(chat).first { it.findViewById<View>(R.id.tvEncryption)?.isShown == true }.findViewById<View>(R.id.tvEncryption).performClick()
        idle()
        // Clicking the notice opens EditTextDialog. The new wording is expected at the end of the
        // notice text, after any fixed prefix.
        confirmText(chat, "Only we can read this")
        assertTrue(waitFor { rows(chat).any { it.findViewById<TextView>(R.id.tvEncryption)?.text?.toString()?.endsWith("Only we can read this") == true } })
        menu(chat, "Change wallpaper")
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertTrue(picker.intent.getBooleanExtra("IS_WALLPAPER", false))
        // The wallpaper result is sent with the IS_WALLPAPER flag the picker was started with. The
        // chosen file name is stored on the contact, and "Default wallpaper" resets it to null.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", "wall.jpg").putExtra("IS_WALLPAPER", true))
        drain()
        assertEquals("wall.jpg", storedContact(bob.contactId).wallpaper)
        menu(chat, "Default wallpaper")
        drain()
        assertEquals(null, storedContact(bob.contactId).wallpaper)
        menu(chat, "Set unread count")
        val symbol = ShadowDialog.getLatestDialog() as AlertDialog
        // The unread-count dialog has no known field id, so its first EditText is found by walking
        // the dialog's decor view.
        allViews(symbol.window!!.decorView).filterIsInstance<EditText>().first().setText("#")
        symbol.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        menu(chat, "Set unread count")
        val unread = ShadowDialog.getLatestDialog() as AlertDialog
        allViews(unread.window!!.decorView).filterIsInstance<EditText>().first().setText("7")
        unread.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        drain()
        // After "#" and then "7" are entered, the stored unread count is expected to be 7.
        assertEquals(7, storedContact(bob.contactId).unreadCount)
        menu(chat, "Delete all messages")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting all messages must empty both the store and the rows with a text bubble.
        assertTrue(waitFor { messages(bob.contactId).isEmpty() && bubbles(chat).isEmpty() })
    }

    @Test
    fun aRealVoiceNoteIsRecordedWhileTheButtonIsHeldAndSlidingCancels() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES)
        // Audio mode is enabled before the chat opens, so holding the record button records for
        // real instead of opening AudioDialog.
        ConversationSettings.getInstance().setAudioEnabled(context, true)
        val bob = contact("Bob")
        val chat = openChat(bob)
        val button = chat.findViewById<View>(R.id.recordButton)
        // Builds touch events at y = 10 with a down time of 0 and the current uptime, sent
        // straight to the record button. Only x changes between calls, to model a slide.
        fun touch(action: Int, x: Float) = button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10f, 0))
        touch(MotionEvent.ACTION_DOWN, 500f)
        // The shadow clock moves four seconds while the button is held. The 20 px move to 480 is
        // small enough not to count as a cancel.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        idle()
        touch(MotionEvent.ACTION_MOVE, 480f)
        touch(MotionEvent.ACTION_UP, 480f)
        // Releasing leads to the "From who?" dialog, and positive stores the note as outgoing.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { messages(bob.contactId).size == 1 })
        val note = messages(bob.contactId).single()
        // The stored duration is expected as "00:03" for this hold.
        assertEquals(listOf<Any?>(ConversationEntity.MessageType.AUDIO, ConversationEntity.Direction.OUTGOING, "00:03"), listOf(note.messageType, note.direction, note.duration))
        assertTrue(note.mediaPath.endsWith(".3gp"))
        // Resolves the note's stored name to a file in the contact's media folder and writes bytes
        // there, so the player has a file to open.
        val path = MediaStorage.getInstance().resolveFilePath(context, note.mediaPath, bob.contactId.toString(), MediaStorage.MediaFolder.MEDIA, true)
        File(path).writeText("voice")
        // ShadowMediaPlayer only prepares sources it knows; this registers the file with a 5000 ms
        // length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(5000, 0))
        val audioRow = rows(chat).first { it.findViewById<View>(R.id.ibPlayAudio) != null }
        val play = audioRow.findViewById<View>(R.id.ibPlayAudio)
        play.performClick()
        idle()
        // The play button's content description shows the player state: "Pause" while playing,
        // "Play" when paused.
        assertEquals("Pause", play.contentDescription)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        idle()
        play.performClick()
        idle()
        assertEquals("Play", play.contentDescription)
        // playing again goes on from where it was paused
        play.performClick()
        idle()
        assertEquals("Pause", play.contentDescription)
        // Two shadow seconds of playback before pausing put the seek bar at 2000 or more after
        // resuming, which shows playback resumed rather than restarting at 0.
        assertTrue(audioRow.findViewById<SeekBar>(R.id.sbAudio).progress >= 2000)
        play.performClick()
        // sliding away at once, before the recorder starts, keeps the note just sent
        touch(MotionEvent.ACTION_DOWN, 500f)
        // Sliding to x = 0 with no time passing is a cancel before recording began. The file of
        // the note sent earlier must stay on disk.
        touch(MotionEvent.ACTION_MOVE, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        idle()
        assertTrue(File(path).exists())
        // Sliding away after three seconds cancels a started recording, so no second message is
        // stored.
        touch(MotionEvent.ACTION_DOWN, 500f)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        touch(MotionEvent.ACTION_MOVE, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        drain()
        idle()
        assertEquals(1, messages(bob.contactId).size)
    }

    @Test
    fun realModeAndAudioAreSwitchedFromTheMenuAndTheChatIsSharedAsAScreenshot() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val bob = contact("Bob")
        val chat = openChat(bob)
        menu(chat, "Enable audio")
        assertTrue(ConversationSettings.getInstance().isAudioEnabled(context))
        // Enabling audio from the menu both saves the setting and makes the record button listen
        // for recording.
        assertTrue((chat.findViewById<View>(R.id.recordButton) as RecordButton).isListenForRecord)
        menu(chat, "Real mode")
        assertTrue(ConversationSettings.getInstance().isRealMode(context))
        type(chat, "Hi")
        // In real mode, typed text can only be sent as mine, so the incoming send button is hidden
        // once text is entered.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.ibSendIncoming).visibility)
        menu(chat, "Take screenshot")
        // Either toast is accepted, since the screenshot write may fail under Robolectric.
        assertTrue(ShadowToast.getTextOfLatestToast() in listOf("Screenshot saved", "Screenshot failed"))
        menu(chat, "Share screenshot")
        val share = shadowOf(chat).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        // Sharing starts ShareActivity with a file path under SCREENSHOT, and the file must be
        // non-empty.
        assertTrue(File(share.getStringExtra("SCREENSHOT")!!).length() > 0)
    }

    @Test
    fun theChatShowsTheFontSizeTimeFormatAndDateFormatOfTheSettings() {
        // The font size 22 and spacing 2 are written to app_preferences, and the time and date
        // formats to conversation_settings, before the chat opens so that it reads them at start.
        context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putInt("msg_font_size", 22).putInt("msg_font_spacing", 2).apply()
        settings().edit().putBoolean("24_hour_time", true).putInt("date_format", 4).apply()
        val bob = contact("Bob")
        // Calendar months start at 0, so this is 4 July 2023 at 21:07. The two messages and the
        // date divider share this timestamp.
        val when_ = Calendar.getInstance().apply { set(2023, 6, 4, 21, 7) }
        bg { manager().saveConversation(message(bob.contactId, "Late", ConversationEntity.Direction.INCOMING).apply { timestamp = when_.time }) }
        bg { manager().saveConversation(message(bob.contactId, "Sure", ConversationEntity.Direction.OUTGOING).apply { timestamp = when_.time }) }
        val divider = message(bob.contactId, null, ConversationEntity.Direction.DIVIDER).apply { timestamp = when_.time }
        bg { manager().saveConversation(divider) }
        val chat = openChat(bob)
        assertTrue(waitFor { bubbles(chat).size == 2 })
        // With 24_hour_time on, 21:07 is shown as is rather than as 9:07 PM.
        assertEquals(listOf("21:07", "21:07"), bubbles(chat).map { it.time })
        val text = bubbleRow(chat, "Late").findViewById<TextView>(R.id.tvMessage)
        // The size is set in sp, so the pixel textSize equals 22 times scaledDensity, within a 0.1
        // px tolerance.
        assertEquals(22f * text.resources.displayMetrics.scaledDensity, text.textSize, 0.1f)
        // the font spacing leaves room for the time, outgoing messages a little more
        val footer = context.getString(R.string.long_space) + "  "
        // Each message ends with a space, the long_space string and two spaces. Outgoing ones get
        // outgoing_extra_space before that, which is why bubbleRow compares right-trimmed text.
        assertEquals("Late $footer", text.text.toString())
        assertEquals("Sure ${context.getString(R.string.outgoing_extra_space)}$footer", bubbleRow(chat, "Sure").findViewById<TextView>(R.id.tvMessage).text.toString())
        // date_format 4 is expected to render the divider as year-month-day.
        assertTrue(dateRow(chat, "2023-07-04") != null)
    }

    @Test
    fun aFakeVoiceMessageFromNoMemberOfAGroupIsRefused() {
        val group = contact("Friends", group = true)
        val chat = openChat(group)
        click(chat, R.id.recordButton)
        val audio = dialog(chat, AudioDialog::class.java)!!.requireView()
        audio.findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
        audio.findViewById<View>(R.id.tvOk).performClick()
        drain()
        idle()
        assertEquals("Select a group member", ShadowToast.getTextOfLatestToast())
        assertTrue(messages(group.contactId).isEmpty())
        assertTrue(dialog(chat, AudioDialog::class.java) != null)
    }

    @Test
    fun inRealModeMediaIsSentAsMineWithoutAsking() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // With real mode set before opening, the picked image is stored at once as outgoing, with
        // no "From who?" dialog to answer.
        ConversationSettings.getInstance().setRealMode(context, true)
        val bob = contact("Bob")
        val chat = openChat(bob)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseImage)
        val picker = shadowOf(chat).nextStartedActivityForResult
        // Unlike pickMedia, no dialog button is clicked after the result is delivered.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("IMAGE_NAME", "p.jpg").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE))
        assertTrue(waitFor { messages(bob.contactId).size == 1 })
        assertEquals(ConversationEntity.Direction.OUTGOING, messages(bob.contactId).single().direction)
    }

    @Test
    fun aMessageDeletedInItsEditScreenLeavesTheChat() {
        val bob = contact("Bob")
        val chat = openChat(bob)
        send(chat, "Oops")
        send(chat, "Kept")
        assertTrue(waitFor { bubbles(chat).size == 2 })
        bubbleRow(chat, "Oops").performClick()
        val request = shadowOf(chat).nextStartedActivityForResult
        val edit = Robolectric.buildActivity(EditConversationActivity::class.java, request.intent).setup().get()
        // Deleting from the edit screen finishes it with IS_DELETE set in the result intent.
        edit.findViewById<View>(R.id.ibDelete).performClick()
        assertTrue(waitFor { edit.isFinishing })
        assertTrue(shadowOf(edit).resultIntent.getBooleanExtra("IS_DELETE", false))
        shadowOf(chat).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        // Once the result is delivered, the chat removes the deleted row, and only "Kept" remains
        // on screen and in the store.
        assertTrue(waitFor { bubbles(chat).map { it.text } == listOf("Kept") })
        assertEquals(listOf("Kept"), messages(bob.contactId).map { it.text })
    }
}
