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
import android.content.DialogInterface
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

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest : DataLayerTestBase() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(150) { idle(); if (condition()) return true; Thread.sleep(20) }
        return false
    }

    private fun contact(name: String, group: Boolean = false): ContactEntity {
        val id = saveContact(name, group)
        return ContactEntity(contactId = id, name = name, muted = group)
    }

    // Opens the chat with the intent the chats list builds
    private fun openChat(contact: ContactEntity): ConversationActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContactActions.openContact(host, contact)
        val intent = shadowOf(host).nextStartedActivity
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()
        idle()
        return chat
    }

    private fun type(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.etMessage).setText(text)
        idle()
    }

    private fun click(chat: Activity, id: Int) {
        chat.findViewById<View>(id).performClick()
        idle()
    }

    // The message rows on screen: text, whether the bubble sits on the right, time, tick visible
    private fun bubbles(chat: Activity): List<Bubble> {
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            val text = row.findViewById<TextView>(R.id.tvMessage) ?: return@mapNotNull null
            val bubble = row.findViewById<View>(R.id.rlConversationContainer)
            val tick = row.findViewById<View>(R.id.ivMessageStatus)
            Bubble(text.text.toString(), bubble.left > 1080 - bubble.right, row.findViewById<TextView>(R.id.tvTime).text.toString(), tick.visibility == View.VISIBLE)
        }
    }

    data class Bubble(val text: String, val right: Boolean, val time: String, val tick: Boolean)

    private fun messages(contactId: Long): List<ConversationEntity> =
        messagesOf(contactId).filter { it.direction != ConversationEntity.Direction.DIVIDER }.sortedBy { it.messageId }

    // The last-message line of a chat in the chats list
    private fun lastMessageInChatsList(name: String): String? {
        ConversationSettings.getInstance().hasVersionChanged(context)
        PreferenceHelper.putBoolean(context, "AppName", true)
        PreferenceHelper.putBoolean(context, MainActivity::class.java.simpleName, true)
        PromotionPreferences.getInstance().setTermsAccepted(context, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rvContact)
        var text: String? = null
        waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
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
        assertTrue(bubbles(chat).toString() + messages(bob.contactId).map { it.text }, waitFor { bubbles(chat).size == 2 })
        val (mine, his) = bubbles(chat)
        assertEquals("Hello Bob", mine.text)
        assertTrue(mine.toString(), mine.right && mine.tick && mine.time.isNotEmpty())
        assertEquals("Hi there", his.text)
        assertTrue(!his.right && !his.tick && his.time.isNotEmpty())
        assertEquals(listOf("Hello Bob", "Hi there"), messages(bob.contactId).map { it.text })
        assertEquals("", chat.findViewById<EditText>(R.id.etMessage).text.toString())
        chat.onBackPressed()
        drain()
        assertEquals("Hi there", lastMessageInChatsList("Bob"))
    }

    private fun <T : DialogFragment> dialog(chat: FragmentActivity, type: Class<T>): T? =
        chat.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    @Test
    fun anIncomingMessageInAGroupAsksWhichMemberSentIt() {
        val group = contact("Friends", group = true)
        val ann = GroupMemberEntity()
        ann.setName("Ann")
        ann.setGroupId(group.contactId)
        DatabaseTasks.GroupMemberTasks.insertGroupMembers(context, listOf(ann))
        drain()
        val chat = openChat(group)
        type(chat, "Hi all")
        click(chat, R.id.ibSendIncoming)
        val picker = dialog(chat, GroupMembersDialog::class.java)!!
        assertTrue(waitFor { allViews(picker.requireView()).any { (it.tag as? GroupMemberEntity)?.name == "Ann" } })
        allViews(picker.requireView()).first { (it.tag as? GroupMemberEntity)?.name == "Ann" }.performClick()
        assertTrue(waitFor { messages(group.contactId).isNotEmpty() })
        val message = messages(group.contactId).single()
        assertEquals(ConversationEntity.Direction.INCOMING, message.direction)
        assertEquals(await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group.contactId))!!.single().contactId, message.receivedTime)
    }

    // Picks a file in the media picker the chat opens and answers "From who?" with Me
    private fun pickMedia(chat: ConversationActivity, name: String, type: MediaPickerActivity.MediaType) {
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
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)).apply { addRow(arrayOf("/sdcard/clip.mp4", 65000L)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun imagesStickersVideosAudioFilesAndVoiceMessagesAreSent() {
        Robolectric.setupContentProvider(Videos::class.java, MediaStore.AUTHORITY)
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val bob = contact("Bob")
        val chat = openChat(bob)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseImage)
        pickMedia(chat, "photo.jpg", MediaPickerActivity.MediaType.IMAGE)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseSticker)
        pickMedia(chat, "sticker.webp", MediaPickerActivity.MediaType.STICKER)
        click(chat, R.id.btMedia)
        pickMedia(chat, "song.mp3", MediaPickerActivity.MediaType.AUDIO)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseVideo)
        val video = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/video/7")))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // a fake voice message: 42 seconds from my friend, seen
        click(chat, R.id.recordButton)
        val audio = dialog(chat, AudioDialog::class.java)!!.requireView()
        audio.findViewById<EditText>(R.id.etAudioLength).setText("42")
        audio.findViewById<RadioButton>(R.id.rbIncoming).isChecked = true
        audio.findViewById<RadioButton>(R.id.rbSeen).isChecked = true
        audio.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(messages(bob.contactId).map { it.messageType }.toString(), waitFor { messages(bob.contactId).size == 5 })
        val sent = messages(bob.contactId)
        assertEquals(listOf(ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.STICKER, ConversationEntity.MessageType.AUDIO,
            ConversationEntity.MessageType.VIDEO, ConversationEntity.MessageType.AUDIO), sent.map { it.messageType })
        assertEquals(listOf("photo.jpg", "sticker.webp", "song.mp3"), sent.take(3).map { it.mediaPath })
        assertEquals(listOf("/sdcard/clip.mp4", "01:05"), listOf(sent[3].caption, sent[3].duration))
        assertEquals(ConversationEntity.Direction.INCOMING, sent[3].direction)
        assertEquals(listOf(ConversationEntity.Direction.INCOMING, ConversationEntity.MessageStatus.SEEN), listOf(sent[4].direction, sent[4].status))
        assertEquals("42", sent[4].duration)
    }
}
