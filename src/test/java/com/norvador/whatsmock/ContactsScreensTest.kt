/*
 * Drives the contact, group, profile, chooser and forward screens under Robolectric by typing into
 * fields, clicking views and answering the activities they start, then checks what reaches the
 * database through DatabaseTasks observers. Before each test the DatabaseManager singleton is
 * cleared and the first-run tours are marked as seen, so every screen opens straight to its
 * content. After each test the DatabaseTasks executor is drained and the database is closed. Saves
 * happen off the main thread, so reads go through value, which polls fresh LiveData while pumping
 * the main looper. The helpers answer and pickPhoto pass the result of a screen started for a
 * result back to the screen that started it.
 */
package com.norvador.whatsmock

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.AddMemberDialog
import app.dialogs.GroupMemberOptionsDialog
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseManager
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utility_activities.ProfileImagePickerActivity
import com.norvador.whatsmock.utils.MediaStorage
import com.thebluealliance.spectrum.SpectrumDialog
import helpers.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ContactsScreensTest {

    /**
     * This is a getter rather than a stored value, so each access fetches the application of the
     * test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabaseAndNoTours() {
        // Reflection sets the private static instance field to null, so the next
        // DatabaseManager.getInstance call builds a new database for this test instead of reusing
        // the one from an earlier test.
        DatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Each of these screens keeps a boolean under its simple class name. Setting it to true
        // keeps the first-run tour from starting. The tour test sets it back to false for
        // AddContactActivity.
        for (screen in listOf(AddContactActivity::class, AddGroupActivity::class, ProfileActivity::class))
            PreferenceHelper.putBoolean(app, screen.java.simpleName, true)
        // With image read permission already granted, a profile photo pick is not interrupted by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @After
    fun closeDatabase() {
        // Submitting an empty task and waiting on it gives database work queued earlier the chance
        // to finish before the close. The safe call skips this step when no executor exists yet.
        DatabaseTasks.executor?.submit { }?.get()
        // The close runs on a separate thread, and get() blocks until it completes. This way the
        // fresh instance of the next test is built only after this one is closed.
        Executors.newSingleThreadExecutor().submit { DatabaseManager.getInstance(app).database.close() }.get()
    }

    /**
     * Runs every task that is queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each round idles the looper, checks the condition, then sleeps 20 ms so background work can
     * post back. With the default of 500 rounds the helper gives up after about 10 seconds and
     * returns false. A condition that is already true costs only one idle.
     */
    private fun waitFor(rounds: Int = 500, condition: () -> Boolean): Boolean {
        repeat(rounds) { idle(); if (condition()) return true; Thread.sleep(20) }
        return false
    }

    // Reads the database the way the screens do, through a fresh LiveData each round, until the value fits
    private fun <T> value(source: () -> LiveData<T>, until: (T) -> Boolean = { true }): T? {
        var result: T? = null
        // There are up to 20 rounds of 25 checks each. On timeout the helper returns the last
        // value seen, even if until never held, or null if nothing was emitted. A new LiveData is
        // made each round, so the query runs again after writes that an earlier query may not have
        // picked up.
        repeat(20) {
            val liveData = source()
            val observer = Observer<T> { result = it }
            liveData.observeForever(observer)
            val found = waitFor(25) { result != null && until(result!!) }
            // The observer is removed before the next round, so older LiveData instances stop
            // writing into result.
            liveData.removeObserver(observer)
            if (found) return result
        }
        return result
    }

    /**
     * The `!!` fails the test if the contact list never emits.
     */
    private fun contacts() = value({ DatabaseTasks.observeAllContacts(app) })!!

    private fun members(groupId: Long, until: (List<GroupMemberEntity>) -> Boolean = { true }) =
        value({ DatabaseTasks.GroupMemberTasks.observeGroupMembers(app, groupId) }, until)!!

    /**
     * The row is read back by name, so the caller gets the contact as stored, with the contactId
     * the later tests use. If names repeat, the first match is returned.
     */
    private fun save(contact: ContactEntity): ContactEntity {
        DatabaseTasks.saveContact(app, contact)
        return value({ DatabaseTasks.observeAllContacts(app) }) { list -> list.any { it.name == contact.name } }!!.first { it.name == contact.name }
    }

    /**
     * setup() takes the activity through creation to a resumed, visible state before it is
     * returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)) =
        Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Sets the text directly. No key events are sent.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick(); idle()
    }

    /**
     * The list is measured at a fixed 1080 px width and up to 4000 px height, then laid out, so
     * its adapter binds child views that can be read. Only the rows that fit in that height are
     * returned.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A fixed pause of about half a second, for cases where there is no condition to wait on.
     */
    private fun settle() = repeat(25) { idle(); Thread.sleep(20) }

    /**
     * Flattens the view tree depth-first, with the root first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Returns the most recently added fragment of the type. If none is present, last throws and
     * the test fails.
     */
    private fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>): T =
        type.cast(activity.supportFragmentManager.fragments.last { type.isInstance(it) })

    // Runs the screen that `caller` started for a result and hands its result back to `caller`
    private fun <T : Activity> answer(caller: Activity, type: Class<T>, act: (T) -> Unit) {
        // Takes the next queued start-for-result and asserts it targets the expected class before
        // building that screen from the same intent.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val screen = start(type, started.intent)
        act(screen)
        // The original request intent is passed back, so the caller's onActivityResult receives
        // the request code it used.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    // The profile image picker, answered by the gallery with a one-pixel image
    private fun pickPhoto(caller: Activity) = answer(caller, ProfileImagePickerActivity::class.java) { picker ->
        val gallery = shadowOf(picker).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        val uri = Uri.parse("content://media/external/images/1")
        // Registers a three-byte stream for the uri, so opening it through the content resolver
        // succeeds.
        shadowOf(app.contentResolver).registerInputStream(uri, byteArrayOf(1, 2, 3).inputStream())
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun createContactWithPhotoAboutPhoneAndLastSeenTime() {
        val screen = start(AddContactActivity::class.java)
        type(screen, R.id.etName, "Bob")
        type(screen, R.id.etAbout, "Busy")
        type(screen, R.id.etPhone, "+1 555 0100")
        click(screen, R.id.civProfilePic)
        pickPhoto(screen)
        // Choosing the time option must reveal the time row, which the next line checks.
        click(screen, R.id.rbTime)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlTimeContainer).visibility)
        click(screen, R.id.tvSave)
        assertTrue(screen.isFinishing)

        // The new contact appears as the only chat. single() also fails if a second entry was
        // stored.
        val bob = value({ DatabaseTasks.observeChats(app, false) }) { it.isNotEmpty() }!!.single().contact
        assertEquals("Bob", bob.name)
        assertEquals("Busy", bob.about)
        assertEquals("+1 555 0100", bob.phoneNumber)
        // The stored about date must equal the date the screen displayed.
        assertEquals(screen.findViewById<TextView>(R.id.tvAboutDate).text.toString(), bob.aboutDate)
        assertEquals(ContactEntity.Presence.LAST_SEEN, bob.presence)
        assertEquals("last seen today at 09:00", bob.getDisplayStatus(null))
        // The saved profileImage name must resolve to an existing file in the profile media
        // folder, which shows the picked photo was copied.
        assertTrue(File(MediaStorage.getInstance().resolveFilePath(app, bob.profileImage, null, MediaStorage.MediaFolder.PROFILE, false)).isFile)
    }

    @Test
    fun anEmptyContactNameIsRefused() {
        val screen = start(AddContactActivity::class.java)
        // Typing an empty string means the save reaches the name check with no name set.
        type(screen, R.id.etName, "")
        click(screen, R.id.tvSave)
        assertEquals(app.getString(R.string.username_required), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(contacts().isEmpty())
    }

    @Test
    fun duringTheFirstRunTourBackShowsTheSaveHintOnceThenLeaves() {
        // With the tour key false, the first back press shows the save hint, stays on the screen
        // and sets the key to true. The second back press then finishes the screen.
        PreferenceHelper.putBoolean(app, AddContactActivity::class.java.simpleName, false)
        val screen = start(AddContactActivity::class.java)
        screen.onBackPressed(); idle()
        assertFalse(screen.isFinishing)
        assertTrue(PreferenceHelper.getBoolean(app, AddContactActivity::class.java.simpleName))
        screen.onBackPressed(); idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun editContactStoresAndShowsTheChanges() {
        // The custom presence makes the edit screen open with the custom status row visible and
        // prefilled, which the assertions below check before anything is changed.
        val bob = save(ContactEntity(name = "Bob", phoneNumber = "+1 555", about = "Hi", presence = ContactEntity.Presence.CUSTOM, customStatus = "away"))
        val screen = start(AddContactActivity::class.java, Intent(app, AddContactActivity::class.java).putExtra("CONTACT", bob))
        assertEquals(app.getString(R.string.edit_contact), text(screen.window.decorView, R.id.tvCreateUser))
        assertEquals("Hi", text(screen.window.decorView, R.id.etAbout))
        assertEquals("+1 555", text(screen.window.decorView, R.id.etPhone))
        assertEquals("away", text(screen.window.decorView, R.id.etCustom))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlCustomContainer).visibility)
        type(screen, R.id.etAbout, "At work")
        click(screen, R.id.rbOnline)
        click(screen, R.id.tvSave)
        // Waits on this contact's row until the new about text arrives. It then checks that the
        // presence changed and the untouched phone number survived.
        val stored = value({ DatabaseTasks.observeContact(app, bob.contactId) }) { it.about == "At work" }!!
        assertEquals(ContactEntity.Presence.ONLINE, stored.presence)
        assertEquals("+1 555", stored.phoneNumber)
    }

    @Test
    fun createGroupWithAColouredAdminMemberThenEditIt() {
        val screen = start(AddGroupActivity::class.java)
        type(screen, R.id.etName, "Team")
        type(screen, R.id.etAbout, "Our group")
        click(screen, R.id.tvAddMembers)
        val member = dialog(screen, AddMemberDialog::class.java).requireView()
        member.findViewById<EditText>(R.id.etMemberName).setText("Dan")
        // Tapping the colour row opens a SpectrumDialog fragment on the same activity.
        member.findViewById<View>(R.id.rlColorContainer).performClick(); idle()
        val colours = dialog(screen, SpectrumDialog::class.java)
        // The swatches are found by their runtime class name, and the third one is tapped. The
        // positive button then confirms the choice.
        views(colours.requireDialog().window!!.decorView).filter { it.javaClass.simpleName == "ColorItem" }[2].performClick()
        (colours.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        member.findViewById<View>(R.id.cbAdmin).performClick()
        member.findViewById<View>(R.id.tvOk).performClick(); idle()
        // The member appears in the screen's list before the group is saved.
        assertEquals(listOf("Dan"), rows(screen.findViewById(R.id.rvGroupMembers)).map { text(it, R.id.tvMemberName) })
        click(screen, R.id.tvSave)

        val group = value({ DatabaseTasks.observeAllContacts(app) }) { list -> list.any { it.name == "Team" } }!!.first { it.name == "Team" }
        assertTrue(group.group)
        assertEquals("Our group", group.about)
        val dan = members(group.contactId) { it.size == 1 }.single()
        assertEquals("Dan", dan.name)
        // The stored colour must be the int value of the third swatch.
        assertEquals(0xFF3949AB.toInt(), dan.color)
        assertTrue(dan.isAdmin)

        // In edit mode the members load asynchronously, so the test waits for the single row
        // before changing the name.
        val edit = start(AddGroupActivity::class.java, Intent(app, AddGroupActivity::class.java).putExtra("CONTACT", group))
        assertTrue(waitFor { rows(edit.findViewById(R.id.rvGroupMembers)).size == 1 })
        type(edit, R.id.etName, "Team 2")
        click(edit, R.id.tvSave)
        assertNotNull(value({ DatabaseTasks.observeContact(app, group.contactId) }) { it.name == "Team 2" })
    }

    @Test
    fun groupProfileShowsParticipantsAddsOneAndTheirOptionsWork() {
        // Eve exists as a contact, while Dan exists only as a group member. This difference
        // matters for the Message and View options below.
        val eve = save(ContactEntity(name = "Eve"))
        val group = save(ContactEntity(name = "Team", group = true, about = "Old text", aboutDate = "1/2/26"))
        DatabaseTasks.saveContactGroupMembers(app, group, listOf(
            GroupMemberEntity().apply { name = "Dan" }, GroupMemberEntity().apply { name = "Eve"; fromContactId = eve.contactId }))
        // Sorting by name fixes the destructuring order to Dan, then Eve.
        val (dan, eveMember) = members(group.contactId) { it.size == 2 }.sortedBy { it.name }
        for (memberId in listOf(dan.groupMemberId, eveMember.groupMemberId))
            // Each member gets one TEXT message, so removing Dan can later be checked against the
            // messages that remain.
            DatabaseTasks.saveConversation(app, ConversationEntity().apply { contactId = group.contactId; groupMemberId = memberId; messageType = ConversationEntity.MessageType.TEXT })

        val profile = start(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("CONTACT", group))
        val participants = profile.findViewById<RecyclerView>(R.id.rvParticipants)
        // Two stored members show as three rows, and the header reads 3 participants, so the
        // screen lists one participant beyond the stored members.
        assertTrue(waitFor { rows(participants).size == 3 })
        assertEquals("Team", text(profile.window.decorView, R.id.name))
        assertEquals("Group · 3 participants", text(profile.window.decorView, R.id.lastSeen))
        assertEquals("Old text", text(profile.window.decorView, R.id.tvDescriptionText))

        click(profile, R.id.rlAddParticipants)
        val add = dialog(profile, AddMemberDialog::class.java).requireView()
        add.findViewById<EditText>(R.id.etMemberName).setText("Finn")
        add.findViewById<View>(R.id.tvOk).performClick()
        // Adding Finn through the dialog stores a third member.
        assertEquals(3, members(group.contactId) { it.size == 3 }.size)

        fun options(name: String): View {
            // A tap on a participant row opens the options dialog. settle() gives it time to be
            // added before it is looked up.
            rows(participants).first { text(it, R.id.tvName) == name }.performClick(); settle()
            return dialog(profile, GroupMemberOptionsDialog::class.java).requireView()
        }
        // Message on a member that is linked to a contact opens a conversation with that contact's
        // own record, matched here by contactId.
        options("Eve").findViewById<View>(R.id.tvMessage).performClick(); idle()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals("com.norvador.whatsmock.ConversationActivity", chat.component!!.className)
        assertEquals(eve.contactId, chat.getParcelableExtra<ContactEntity>("CONTACT")!!.contactId)
        options("Eve").findViewById<View>(R.id.tvView).performClick(); idle()
        assertEquals(ProfileActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        options("Dan").findViewById<View>(R.id.tvMakeAdmin).performClick()
        // The member list is polled until Dan shows as admin.
        assertTrue(members(group.contactId) { list -> list.any { it.name == "Dan" && it.isAdmin } }.first { it.name == "Dan" }.isAdmin)
        options("Dan").findViewById<View>(R.id.tvRemove).performClick()
        assertEquals(listOf("Eve", "Finn"), members(group.contactId) { it.size == 2 }.map { it.name }.sorted())
        // After Dan is removed, only Eve's TEXT message remains for the group, so removal also
        // drops the removed member's messages.
        val left = value({ DatabaseManager.getInstance(app).getConversationsByTypes(group.contactId, arrayOf(ConversationEntity.MessageType.TEXT.ordinal), 10) }) { it.size == 1 }!!
        assertEquals(listOf(eveMember.groupMemberId), left.map { it.groupMemberId })

        click(profile, R.id.cvGroupDescription)
        // The description editor opens prefilled with the old text and the group title. Its result
        // updates both the profile view and the stored about text.
        answer(profile, AddDescriptionActivity::class.java) { edit ->
            assertEquals("Old text", text(edit.window.decorView, R.id.etDescription))
            assertEquals(app.getString(R.string.group_description), text(edit.window.decorView, R.id.tvTitle))
            type(edit, R.id.etDescription, "New text")
            click(edit, R.id.tvOk)
        }
        assertEquals("New text", text(profile.window.decorView, R.id.tvDescriptionText))
        assertNotNull(value({ DatabaseTasks.observeContact(app, group.contactId) }) { it.about == "New text" })
    }

    @Test
    fun contactProfileShowsHeaderPhoneAboutAndMedia() {
        // Each of these fields maps to one header or card text checked below, with ONLINE shown as
        // "online".
        val bob = save(ContactEntity(name = "Bob", phoneNumber = "+1 555", about = "Busy", aboutDate = "May 1, 2026", presence = ContactEntity.Presence.ONLINE))
        DatabaseTasks.saveConversation(app, ConversationEntity().apply { contactId = bob.contactId; messageType = ConversationEntity.MessageType.IMAGE; mediaPath = "a.jpg" })
        val profile = start(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("CONTACT", bob))
        val root = profile.window.decorView
        assertEquals(listOf("Bob", "online", "+1 555", "Busy", "May 1, 2026"),
            listOf(R.id.name, R.id.lastSeen, R.id.tvPhoneNumber, R.id.tvDescriptionText, R.id.tvDate).map { text(root, it) })
        // A plain contact hides the group participants card.
        assertEquals(View.GONE, root.findViewById<View>(R.id.cvGroupParticipants).visibility)
        val media = profile.findViewById<RecyclerView>(R.id.rvMedia)
        // The single IMAGE conversation yields exactly one media row.
        assertTrue(waitFor { rows(media).size == 1 })
        rows(media)[0].findViewById<View>(R.id.ivThumb).performClick()
        val viewer = shadowOf(profile).nextStartedActivityForResult
        assertEquals(FullScreenImageActivity::class.java.name, viewer.intent.component!!.className)
        // The full-screen viewer, built from the request intent, shows the contact name as its
        // title.
        assertEquals("Bob", text(start(FullScreenImageActivity::class.java, viewer.intent).window.decorView, R.id.tvTitle))
        click(profile, R.id.clAudio)
        // The audio row starts a screen that carries only the contact id, under CONTACT_ID.
        assertEquals(bob.contactId, shadowOf(profile).nextStartedActivity.getLongExtra("CONTACT_ID", 0))
    }

    @Test
    fun profilePhotoQuickViewButtonsLeadWhereTheySay() {
        val bob = save(ContactEntity(name = "Bob"))
        // AddDescriptionActivity acts only as the screen that receives the quick view's results.
        val caller = start(AddDescriptionActivity::class.java)
        val open = Intent().setClassName(app, "com.norvador.whatsmock.ContactProfileImageActivity").putExtra("CONTACT", bob)
        for ((button, screen) in listOf(R.id.rlChat to "ConversationActivity", R.id.rlCall to "CallActivity",
                R.id.rlVideo to "VideoCallActivity", R.id.rlInfo to "ProfileActivity")) {
            // A new quick view is opened for each button, because every button finishes the quick
            // view.
            val quick = start(ContactProfileImageActivity::class.java, open)
            assertEquals("Bob", text(quick.window.decorView, R.id.tvContactName))
            click(quick, button)
            assertTrue(quick.isFinishing)
            // The finished screen's result is delivered to the caller under request code 6013. It
            // is the caller that then starts the named target.
            shadowOf(caller).callOnActivityResult(6013, shadowOf(quick).resultCode, shadowOf(quick).resultIntent)
            val next = shadowOf(caller).nextStartedActivity
            assertEquals("com.norvador.whatsmock.$screen", next.component!!.className)
            // Depending on the target, the contact is passed either as a CONTACT_ID long or as a
            // CONTACT parcel, so either form is accepted.
            assertTrue(next.getLongExtra("CONTACT_ID", -1) == bob.contactId || next.getParcelableExtra<ContactEntity>("CONTACT")!!.contactId == bob.contactId)
        }
    }

    @Test
    fun chooserReturnsThePickedContacts() {
        save(ContactEntity(name = "Bob"))
        val carol = save(ContactEntity(name = "Carol", profileImage = "carol.jpg"))
        val caller = start(AddGroupActivity::class.java)
        click(caller, R.id.tvAddMembers)
        dialog(caller, AddMemberDialog::class.java).requireView().findViewById<View>(R.id.tvSelectFromContact).performClick()
        answer(caller, ContactsChooserActivity::class.java) { chooser ->
            val list = chooser.findViewById<RecyclerView>(R.id.rvContact)
            assertTrue(waitFor { rows(list).size == 2 })
            // Tapping Carol's row selects her and lists her name in the selection summary.
            rows(list).first { text(it, R.id.tvName) == "Carol" }.performClick()
            assertEquals("Carol", text(chooser.window.decorView, R.id.tvSelectedContacts))
            click(chooser, R.id.fabSend)
        }
        assertEquals(listOf("Carol"), rows(caller.findViewById(R.id.rvGroupMembers)).map { text(it, R.id.tvMemberName) })
        type(caller, R.id.etName, "Team")
        click(caller, R.id.tvSave)
        val group = value({ DatabaseTasks.observeAllContacts(app) }) { list -> list.any { it.name == "Team" } }!!.first { it.name == "Team" }
        val member = members(group.contactId) { it.size == 1 }.single()
        // The member keeps a link to the chosen contact and copies that contact's profile image
        // name.
        assertEquals(carol.contactId, member.fromContactId)
        assertEquals("carol.jpg", member.profileImage)
    }

    @Test
    fun forwardListSendsTheMessagesToThePickedContact() {
        val bob = save(ContactEntity(name = "Bob"))
        val message = ConversationEntity().apply { text = "hello"; messageType = ConversationEntity.MessageType.TEXT }
        // The messages to forward travel as a parcelable list under FORWARD_MESSAGES.
        val screen = start(ContactForwardListActivity::class.java,
            Intent(app, ContactForwardListActivity::class.java).putParcelableArrayListExtra("FORWARD_MESSAGES", arrayListOf(message)))
        val list = screen.findViewById<RecyclerView>(R.id.rvContact)
        assertTrue(waitFor { rows(list).size == 1 })
        rows(list)[0].performClick()
        click(screen, R.id.fabSend)
        assertTrue(screen.isFinishing)
        // The forwarded copy is stored as a TEXT conversation under Bob's contactId with the same
        // text.
        val forwarded = value({ DatabaseManager.getInstance(app).getConversationsByTypes(bob.contactId, arrayOf(ConversationEntity.MessageType.TEXT.ordinal), 10) }) { it.isNotEmpty() }!!
        assertEquals(listOf("hello"), forwarded.map { it.text })
    }

    @Test
    fun anEmptyChooserOffersToAddAContact() {
        val chooser = start(ContactsChooserActivity::class.java)
        // With no contacts saved, the chooser shows its empty state once loading finishes.
        assertTrue(waitFor { chooser.findViewById<View>(R.id.rlNoContacts).visibility == View.VISIBLE })
        click(chooser, R.id.tvAddContact)
        assertEquals(AddContactActivity::class.java.name, shadowOf(chooser).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun anEmptyGroupNameIsRefused() {
        val screen = start(AddGroupActivity::class.java)
        type(screen, R.id.etName, "")
        click(screen, R.id.tvSave)
        // Unlike the contact screen, this toast is checked against a literal string rather than a
        // string resource.
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }
}
