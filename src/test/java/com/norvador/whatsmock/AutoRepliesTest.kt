/*
 * Robolectric tests for the auto-reply features, run on the data layer of DataLayerTestBase.
 * Scripted lines are written, edited and deleted through AddAutoConversationActivity and then
 * played in real mode by ConversationActivity. Advanced replies are composed and edited in their
 * own screens and fire on words, a time of day or an image, optionally from a group member. Tests
 * drive real activities with clicks and typed text, and they answer dialogs and result requests by
 * hand. They check both the stored rows and the chat's messages. Time moves only through pass,
 * which steps the main looper's clock one second at a time.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ads.ConversationSettings
import app.chat.AdvancedAutoConversationItem
import app.dialogs.AudioDialog
import app.dialogs.EditTextDialog
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DataLayerTestBase
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity.TriggerType
import com.norvador.whatsmock.room.entities.AutoConversationEntity
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.views.CustomTimePickerDialog
import helpers.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AutoRepliesTest : DataLayerTestBase() {

    @Before
    fun tutorialsSeen() {
        // Both tutorial keys are set true before every test. The image-reading and audio-recording
        // permissions are granted so that each test starts past those checks.
        for (key in listOf("TUTORIAL_AUTO_CONVERSATION", "TUTORIAL_ADVANCED_AUTO_CONVERSATION")) PreferenceHelper.putBoolean(context, key, true)
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.RECORD_AUDIO)
    }

    // Lets the clock run forward, second by second, on the main looper
    private fun pass(seconds: Int) = repeat(seconds) { drain(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun waitFor(condition: () -> Boolean) = waitFor(150, condition)

    /**
     * Stores a non-group contact and builds its entity from the id that saveContact returns.
     */
    private fun contact(name: String) = ContactEntity(contactId = saveContact(name, false), name = name, group = false)

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // setup runs the activity through create, start and resume. idle then lets posted work
        // finish before the test touches any views.
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    private fun click(activity: Activity, id: Int) {
        // performClick runs the listeners as a real tap would, and the idle afterwards drains the
        // work they queue.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun type(activity: Activity, text: String) {
        // The text is set on etMessage directly, and the send button reads it from there.
        activity.findViewById<EditText>(R.id.etMessage).setText(text)
        idle()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rvConversation)
        // Forcing a measure and layout at 1080 by 4000 px makes the RecyclerView bind its rows as
        // children. Only laid-out rows are counted, and the tall height lets every row in these
        // tests fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Awaits a contact's current scripted lines from the database stream.
     */
    private fun script(contactId: Long) = await(DatabaseTasks.AutoConversationTasks.observeAutoConversations(contactId, context))

    private fun advanced(contactId: Long): List<AdvancedAutoConversationItem> =
        await(DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedItems(contactId, context))

    /**
     * Divider rows are dropped and the rest sorted by messageId. Each row becomes the first letter
     * of its direction, a colon and its text. An outgoing "Hi" is "O:Hi", an incoming line is
     * "I:Line one", and a message without text is "O:null".
     */
    private fun messages(contactId: Long) =
        messagesOf(contactId).filter { it.direction != ConversationEntity.Direction.DIVIDER }.sortedBy { it.messageId }.map { "${it.direction.name[0]}:${it.text}" }

    private fun scriptedScreen(contact: ContactEntity) =
        open(AddAutoConversationActivity::class.java, Intent(context, AddAutoConversationActivity::class.java).putExtra("CONTACT", contact))

    private fun realModeChat(contact: ContactEntity): ConversationActivity {
        // Real mode is switched on before the chat opens, so the activity sees it from its first
        // start.
        ConversationSettings.getInstance().setRealMode(context, true)
        return open(ConversationActivity::class.java, Intent(context, ConversationActivity::class.java).putExtra("CONTACT", contact))
    }

    private fun sendInChat(chat: Activity, text: String) {
        // Types and then presses send, the same path a user takes.
        type(chat, text)
        click(chat, R.id.ibSendOutGoing)
    }

    // Writes an advanced reply with its trigger, delays and words as the edit screen saves it
    private fun saveAdvanced(contactId: Long, text: String, trigger: TriggerType, delay: Long, typing: Long, time: Long = 0L, vararg words: String) {
        // The fields are filled as the edit screen saves them: an incoming, sent text with the
        // given trigger, delays and time.
        val entity = AdvancedAutoConversationEntity()
        entity.contactId = contactId
        entity.text = text
        entity.messageType = ConversationEntity.MessageType.TEXT
        entity.direction = ConversationEntity.Direction.INCOMING
        entity.status = ConversationEntity.MessageStatus.SENT
        entity.triggerType = trigger
        entity.messageDelay = delay
        entity.typingDuration = typing
        entity.triggerTime = time
        val item = AdvancedAutoConversationItem()
        item.entity = entity
        // Each word becomes its own trigger-word entity. Passing no words leaves the list empty,
        // as for the time and image triggers.
        item.triggerWords = ArrayList(words.map { AutoConversationTriggerWordEntity().apply { word = it } })
        DatabaseTasks.AdvancedAutoConversationTasks.saveAdvancedItem(context, item)
        // Drains after the save so the rows exist before any screen opens.
        drain()
    }

    /**
     * Walks the scripted screen end to end. A typed text, a picked image and a voice line become
     * three incoming lines in that order. An edit keeps the row ids, and the deletes remove one
     * line and then all of them.
     */
    @Test
    fun aScriptedConversationIsWrittenEditedAndDeletedLineByLine() {
        val bob = contact("Bob")
        val screen = scriptedScreen(bob)
        type(screen, "Hi, it's Bob")
        click(screen, R.id.ibSendOutGoing)
        click(screen, R.id.btAttach)
        click(screen, R.id.rlChooseImage)
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
        // Robolectric does not launch the picker, so its result is handed back by hand with the
        // image name and type that the picker returns.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra("IMAGE_NAME", "photo.jpg").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE))
        click(screen, R.id.ibSendOutGoing) // empty text: a voice line
        val audio = screen.supportFragmentManager.fragments.first { it is AudioDialog } as AudioDialog
        // Confirming the voice dialog is what stores the audio line.
        audio.requireView().findViewById<View>(R.id.tvOk).performClick()
        // Waits until both the stored script and the list show three lines.
        assertTrue(waitFor { script(bob.contactId).size == 3 && rows(screen).size == 3 })
        val lines = script(bob.contactId)
        assertEquals(listOf(ConversationEntity.MessageType.TEXT, ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.AUDIO), lines.map { it.messageType })
        assertTrue(lines.all { it.direction == ConversationEntity.Direction.INCOMING })

        // edit the text line: the same row changes
        rows(screen)[0].performClick()
        // Clicking a line requests EditConversationActivity with IS_AUTO_CONVERSATION set to true.
        val edit = shadowOf(screen).nextStartedActivityForResult.intent
        assertTrue(edit.getBooleanExtra("IS_AUTO_CONVERSATION", false))
        // The editor is opened from that same intent, since the request by itself starts nothing
        // here.
        val editor = open(EditConversationActivity::class.java, edit)
        editor.findViewById<EditText>(R.id.etMessage).setText("Hello, Bob here")
        click(editor, R.id.tvOk)
        assertTrue(waitFor { script(bob.contactId).map { it.text }.contains("Hello, Bob here") })
        // The same ids in the same order show that the edit updated the row in place rather than
        // deleting and reinserting it.
        assertEquals(lines.map { it.autoConversationId }, script(bob.contactId).map { it.autoConversationId })

        app.observers.ContactObservable.getInstance().notifyObservers() // a change notice carries no argument
        // delete the image line, then all
        assertTrue(waitFor { rows(screen).size == 3 })
        // Index 1 is the image line, because the lines keep the order text, image, audio.
        rows(screen)[1].findViewById<View>(R.id.ibDeleteConversation).performClick()
        assertTrue(waitFor { script(bob.contactId).map { it.messageType } == listOf(ConversationEntity.MessageType.TEXT, ConversationEntity.MessageType.AUDIO) })
        // Delete-all asks for confirmation first, and the positive button of the latest dialog
        // confirms it.
        click(screen, R.id.ibDeleteAll)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { script(bob.contactId).isEmpty() && rows(screen).isEmpty() })
    }

    /**
     * Two scripted lines are played back, one after each outgoing message.
     */
    @Test
    fun inRealModeTheContactTypesAndSendsTheNextScriptedLineAfterEachMessage() {
        val bob = contact("Bob")
        for (text in listOf("Line one", "Line two")) {
            DatabaseTasks.AutoConversationTasks.insertAutoConversation(context, AutoConversationEntity().apply {
                contactId = bob.contactId; this.text = text; messageType = ConversationEntity.MessageType.TEXT
                direction = ConversationEntity.Direction.INCOMING; status = ConversationEntity.MessageStatus.SENT
            })
        }
        drain()
        val chat = realModeChat(bob)
        sendInChat(chat, "Hi") // sending lets the clock run on to the contact's typing
        // Right after sending, the header already shows the typing text while only the outgoing
        // message is stored.
        assertEquals(chat.getString(R.string.typing), chat.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())
        assertEquals(listOf("O:Hi"), messages(bob.contactId))
        // The first line lands within two seconds.
        pass(2)
        assertEquals(listOf("O:Hi", "I:Line one"), messages(bob.contactId))
        sendInChat(chat, "And?")
        // The second message gets the second line within eight seconds.
        pass(8)
        assertEquals(listOf("O:Hi", "I:Line one", "O:And?", "I:Line two"), messages(bob.contactId))
        assertTrue(script(bob.contactId).isEmpty()) // repeat off: played lines are used up
    }

    @Test
    fun repeatOnKeepsTheScriptedLinesForTheNextTime() {
        val bob = contact("Bob")
        DatabaseTasks.AutoConversationTasks.insertAutoConversation(context, AutoConversationEntity().apply {
            contactId = bob.contactId; text = "Again"; messageType = ConversationEntity.MessageType.TEXT
            direction = ConversationEntity.Direction.INCOMING; status = ConversationEntity.MessageStatus.SENT
        })
        // With this setting on, the played line is still in the script afterwards.
        ConversationSettings.getInstance().setKeepTextAutoReplies(context, true)
        val chat = realModeChat(bob)
        sendInChat(chat, "Hi")
        pass(8)
        assertEquals(listOf("O:Hi", "I:Again"), messages(bob.contactId))
        assertEquals(listOf("Again"), script(bob.contactId).map { it.text })
    }

    /**
     * Composes an advanced reply and, through the edit screen, gives it two trigger words and
     * delays of 4 and 2. It then switches the reply to a time trigger picked in the time dialog.
     */
    @Test
    fun anAdvancedReplyIsComposedAndGivenTriggerWordsDelaysAndATime() {
        val bob = contact("Bob")
        val scripted = scriptedScreen(bob)
        click(scripted, R.id.tvAdvanced)
        // The Advanced button requests the advanced screen, and the test opens that screen from
        // the requested intent.
        val screen = open(AdvancedAutoConversationActivity::class.java, shadowOf(scripted).nextStartedActivityForResult.intent)
        type(screen, "Pong")
        click(screen, R.id.ibSendOutGoing)
        assertTrue(waitFor { advanced(bob.contactId).size == 1 && rows(screen).size == 1 })
        rows(screen)[0].performClick()
        val edit = open(EditAdvancedAutoConversationActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        edit.findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked = true
        for (word in listOf("ping", "hello")) {
            click(edit, R.id.addTriggerWord)
            // The last EditTextDialog is taken, because earlier ones may still be in the fragment
            // list.
            val dialog = (edit as FragmentActivity).supportFragmentManager.fragments.last { it is EditTextDialog } as EditTextDialog
            dialog.requireView().findViewById<EditText>(R.id.etAppName).setText(word)
            dialog.requireView().findViewById<View>(R.id.tvOk).performClick()
            idle()
        }
        for ((row, value) in listOf(R.id.rlMessageDelay to 4, R.id.rlTypingDelay to 2)) {
            click(edit, row)
            val picker = ShadowDialog.getLatestDialog() as AlertDialog
            // The NumberPicker is found by walking the dialog's view tree, and its value is set
            // directly before confirming.
            findPicker(picker.window!!.decorView as android.view.ViewGroup)!!.value = value
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        click(edit, R.id.ibSave)
        assertTrue(waitFor { advanced(bob.contactId).firstOrNull()?.triggerWords?.size == 2 })
        val saved = advanced(bob.contactId).single()
        // The delays are stored exactly as picked, 4 and 2, with no conversion.
        assertEquals(listOf(TriggerType.WORD, 4L, 2L, "Pong"), listOf(saved.entity.triggerType, saved.entity.messageDelay, saved.entity.typingDuration, saved.entity.text))
        assertEquals(setOf("ping", "hello"), saved.triggerWords.map { it.word }.toSet())

        // the same reply at a time of day, picked with seconds
        rows(screen)[0].performClick()
        val again = open(EditAdvancedAutoConversationActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        again.findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked = true
        click(again, R.id.rlTriggerTimeContainer)
        val timeDialog = ShadowDialog.getLatestDialog() as CustomTimePickerDialog
        // picked is the current second of the day. The 2-second tolerance below expects the dialog
        // to open at the current time and be confirmed unchanged.
        val picked = AppUtils.getSecondsOfDay(Calendar.getInstance())
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        click(again, R.id.ibSave)
        assertTrue(waitFor { advanced(bob.contactId).single().entity.triggerType == TriggerType.TIME })
        assertTrue(Math.abs(advanced(bob.contactId).single().entity.triggerTime - picked) <= 2)
    }

    /**
     * A depth-first list of a view and all its descendants, with each parent before its children.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    @Test
    fun inAGroupAnAdvancedReplyIsSentByThePickedMember() {
        // A group contact that has one stored member, Ann.
        val group = ContactEntity(contactId = saveContact("Friends", true), name = "Friends", group = true)
        DatabaseTasks.GroupMemberTasks.insertGroupMembers(context, listOf(com.norvador.whatsmock.room.entities.GroupMemberEntity().apply { name = "Ann"; groupId = group.contactId }))
        drain()
        val screen = open(AdvancedAutoConversationActivity::class.java, Intent(context, AdvancedAutoConversationActivity::class.java).putExtra("CONTACT", group))
        // Waits until the screen has set its list adapter.
        assertTrue(waitFor { screen.findViewById<RecyclerView>(R.id.rvConversation).adapter != null })
        type(screen, "Welcome")
        click(screen, R.id.ibSendOutGoing)
        // In a group, sending opens GroupMembersDialog to pick which member says the line.
        val picker = screen.supportFragmentManager.fragments.first { it is app.dialogs.GroupMembersDialog }
        // Member rows carry their GroupMemberEntity as the view tag, and the test finds Ann's row
        // by that tag once the list has loaded.
        assertTrue(waitFor { allViews(picker.requireView()).any { (it.tag as? com.norvador.whatsmock.room.entities.GroupMemberEntity)?.name == "Ann" } })
        allViews(picker.requireView()).first { (it.tag as? com.norvador.whatsmock.room.entities.GroupMemberEntity)?.name == "Ann" }.performClick()
        assertTrue(waitFor { advanced(group.contactId).size == 1 })
        val ann = await(DatabaseTasks.GroupMemberTasks.observeGroupMembers(context, group.contactId))!!.single()
        val reply = advanced(group.contactId).single().entity
        // The reply is incoming and bound to Ann's stored member id.
        assertEquals(listOf<Any>(ConversationEntity.Direction.INCOMING, ann.groupMemberId, "Welcome"), listOf(reply.direction, reply.groupMemberId, reply.text))
    }

    /**
     * Searches depth-first and returns the first NumberPicker, or null when the tree holds none.
     */
    private fun findPicker(group: android.view.ViewGroup): NumberPicker? =
        (0 until group.childCount).map { group.getChildAt(it) }.firstNotNullOfOrNull { it as? NumberPicker ?: (it as? android.view.ViewGroup)?.let { g -> findPicker(g) } }

    /**
     * One reply on "ping", with a 2 s message delay and 3 s of typing.
     */
    @Test
    fun inRealModeAWordTriggerFiresItsReplyOnceAfterItsDelays() {
        val bob = contact("Bob")
        saveAdvanced(bob.contactId, "Pong", TriggerType.WORD, 2, 3, 0L, "ping")
        val chat = realModeChat(bob)
        val sent = SystemClock.uptimeMillis()
        sendInChat(chat, "PING")
        // Records, after each of eight one-second steps, the elapsed uptime since sending and the
        // stored message count.
        val timeline = (1..8).map { pass(1); (SystemClock.uptimeMillis() - sent) to messages(bob.contactId).size }
        assertTrue(timeline.toString(), timeline.filter { it.first < 5000 }.all { it.second == 1 }) // 2 s message delay + 3 s typing
        assertEquals(listOf("O:PING", "I:Pong"), messages(bob.contactId))
        // The match ignores case, since "PING" fired the "ping" reply. Yet the reply fires only
        // once: a later "ping" gets no answer within ten seconds.
        sendInChat(chat, "ping")
        pass(10)
        assertEquals(listOf("O:PING", "I:Pong", "O:ping"), messages(bob.contactId))
    }

    @Test
    fun twoRepliesOnOneWordBothFireOnce() {
        val bob = contact("Bob")
        saveAdvanced(bob.contactId, "First", TriggerType.WORD, 1, 2, 0L, "hey")
        saveAdvanced(bob.contactId, "Second", TriggerType.WORD, 1, 2, 0L, "hey")
        val chat = realModeChat(bob)
        sendInChat(chat, "hey")
        pass(15)
        // Two replies sharing "hey" each fire once. Sorting leaves their relative order out of the
        // check.
        assertEquals(listOf("I:First", "I:Second", "O:hey"), messages(bob.contactId).sorted())
    }

    @Test
    fun inRealModeATimeTriggerFiresAtItsTime() {
        val bob = contact("Bob")
        // The trigger is 30 s from now, in seconds of the day. After 20 s nothing has arrived, and
        // after 40 s the reply has.
        val at = AppUtils.getSecondsOfDay(Calendar.getInstance()) + 30
        saveAdvanced(bob.contactId, "Good morning", TriggerType.TIME, 1, 1, at)
        realModeChat(bob)
        pass(20)
        assertEquals(emptyList<String>(), messages(bob.contactId))
        pass(20)
        assertEquals(listOf("I:Good morning"), messages(bob.contactId))
    }

    @Test
    fun inRealModeAnImageTriggersTheReplyForImages() {
        val bob = contact("Bob")
        saveAdvanced(bob.contactId, "Nice photo", TriggerType.IMAGE, 1, 1)
        // For a picked image only the image-triggered reply fires, and the music one stays silent.
        saveAdvanced(bob.contactId, "Nice song", TriggerType.MUSIC, 1, 1)
        val chat = realModeChat(bob)
        val pick = Intent().putExtra("IMAGE_NAME", "photo.jpg").putExtra("IMAGE_TYPE", MediaPickerActivity.MediaType.IMAGE)
        click(chat, R.id.btAttach)
        click(chat, R.id.rlChooseImage)
        val picker = shadowOf(chat).nextStartedActivityForResult
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, pick)
        // After the result the chat asks about the picked image, and its positive button makes it
        // an outgoing message.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // from me
        pass(8)
        // The image message has no text, hence "O:null".
        assertEquals(listOf("O:null", "I:Nice photo"), messages(bob.contactId))
    }

    /**
     * Removes one of two trigger words and changes the text, then deletes the reply.
     */
    @Test
    fun anAdvancedReplyIsEditedAndDeletedWithItsTriggerWords() {
        val bob = contact("Bob")
        saveAdvanced(bob.contactId, "Pong", TriggerType.WORD, 1, 1, 0L, "ping", "hi")
        val scripted = scriptedScreen(bob)
        click(scripted, R.id.tvAdvanced)
        val screen = open(AdvancedAutoConversationActivity::class.java, shadowOf(scripted).nextStartedActivityForResult.intent)
        assertTrue(waitFor { rows(screen).size == 1 })
        rows(screen)[0].performClick()
        val intent = shadowOf(screen).nextStartedActivityForResult.intent
        val edit = open(EditAdvancedAutoConversationActivity::class.java, intent)
        // Each trigger word is a row in llTriggerWords with its own remove button.
        val words = edit.findViewById<android.widget.LinearLayout>(R.id.llTriggerWords)
        val ping = (0 until words.childCount).map { words.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvWord).text == "ping" }
        ping.findViewById<View>(R.id.ivRemoveTriggerWord).performClick()
        type(edit, "Pong!")
        click(edit, R.id.ibSave)
        assertTrue(waitFor { advanced(bob.contactId).single().entity.text == "Pong!" })
        assertEquals(listOf("hi"), advanced(bob.contactId).single().triggerWords.map { it.word })

        // The edit screen is reopened with the same intent, so it loads the saved reply again.
        val again = open(EditAdvancedAutoConversationActivity::class.java, intent)
        click(again, R.id.ibDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { advanced(bob.contactId).isEmpty() })
        // A raw count of auto_trigger_words shows that the reply's words were removed along with
        // it.
        assertTrue(bg { manager().database.query("SELECT * FROM auto_trigger_words", null).use { it.count } } == 0)
    }
}
