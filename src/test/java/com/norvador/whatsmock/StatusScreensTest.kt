/*
 * Drives the status screens under Robolectric: posting text, image and video entries for the user,
 * adding and filling a contact's status, the status tab's recent and viewed sections, the viewer's
 * timing and seen marking, and editing, deleting and clearing entries. Data is seeded through
 * DatabaseTasks, and helpers poll the database until the wanted entries appear, force a
 * RecyclerView layout to read rows by their text, and hand results between screens started for a
 * result. The @Before hook marks hint preferences as shown, turns promotion settings off and
 * grants media and camera permissions before any screen is built.
 */
package com.norvador.whatsmock

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ads.ConversationSettings
import app.dialogs.ContactListDialog
import app.dialogs.EditTextDialog
import app.fragments.StatusEntryFragment
import app.fragments.StatusListFragment
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.models.Status
import com.norvador.whatsmock.room.db.DataLayerTestBase
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.StatusEntity
import com.norvador.whatsmock.room.entities.StatusEntryEntity
import com.norvador.whatsmock.room.entities.StatusEntryEntity.MediaType
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.views.fam.FloatingActionsMenu
import helpers.PreferenceHelper
import managers.PromotionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatusScreensTest : DataLayerTestBase() {

    /**
     * Uses Robolectric's application directly instead of the base class's context.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun quietAndAllowed() {
        ConversationSettings.getInstance().hasVersionChanged(app)
        // Each key is set to true, the same way the call tests store flags under a screen's simple
        // name.
        for (key in listOf("AppName", MainActivity::class.java.simpleName, StatusListFragment::class.java.simpleName,
                StatusEntryFragment::class.java.simpleName)) PreferenceHelper.putBoolean(app, key, true)
        PromotionPreferences.getInstance().setTermsAccepted(app, false)
        PromotionPreferences.getInstance().setAnalyticsEnabled(app, false)
        // Granted ahead of time, since the editor and picker screens in these tests use storage
        // and camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
    }

    /**
     * A first argument of 300 to the base class's waitFor, larger than the 100 used by the call
     * tests.
     */
    private fun waitFor(condition: () -> Boolean) = waitFor(300, condition)

    private fun click(activity: Activity, id: Int) {
        // idle() runs the work the click posted, so callers can check the result straight away.
        activity.findViewById<View>(id).performClick(); idle()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Width is exact, but height is AT_MOST 4000 so rows wrap their content and a long list
        // still has all its rows laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Header rows are plain TextViews and give their own text; other rows give tvName, then
     * tvDate. A row with none of these yields the string "null".
     */
    private fun text(row: View) = (row as? TextView ?: row.findViewById(R.id.tvName) ?: row.findViewById(R.id.tvDate))?.text.toString()

    private fun texts(list: RecyclerView) = rows(list).map { text(it) }

    /**
     * first() throws if no row has that text, so a missing row fails here.
     */
    private fun row(list: RecyclerView, text: String) = rows(list).first { text(it) == text }

    /**
     * Depth-first; returns the first EditText found, which the seen-count dialog needs because it
     * holds just one.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    /**
     * The text a contact's status row carries in the editor's list: the name followed by the
     * status string in parentheses.
     */
    private val anna get() = "Anna (" + app.getString(R.string.status) + ")"

    private fun loaded(editor: EditStatusActivity) = assertTrue(waitFor {
        // The entries page is ready once some StatusEntryFragment has a status id.
        editor.supportFragmentManager.fragments.any { it is StatusEntryFragment && it.statusId != null } })

    /**
     * The latest status, which these tests treat as the user's own.
     */
    private fun mine(): Status = await(DatabaseTasks.StatusTasks.observeLatestStatus(app))

    private fun entries(statusId: Long, until: (List<StatusEntryEntity>) -> Boolean): List<StatusEntryEntity> {
        var entries: List<StatusEntryEntity> = emptyList()
        // Rereads the status on each pass until the predicate holds; a null status reads as no
        // entries.
        waitFor { entries = await(DatabaseTasks.StatusTasks.observeStatusById(app, statusId))?.entries ?: emptyList(); until(entries) }
        // Returns the last read even if waitFor gave up, so the caller's assert shows the real
        // list.
        return entries
    }

    /**
     * One entry is added per flag, titled by name and 1-based index: ("Ben", false, false) gives
     * unseen "Ben 1" and "Ben 2". With no flags the status has no entries.
     */
    private fun contactStatus(name: String, vararg seen: Boolean): Long {
        val contact = ContactEntity(name = name, phoneNumber = "+1 555 0100")
        DatabaseTasks.saveContact(app, contact)
        val contactId = await(DatabaseTasks.observeAllContacts(app)).first { it.name == name }.contactId
        DatabaseTasks.StatusTasks.insertStatus(app, StatusEntity().apply { this.contactId = contactId; createdAt = Date() })
        var statusId = 0L
        // The insert completes asynchronously, so the id is polled; 0 means the status is not
        // there yet.
        waitFor { statusId = await(DatabaseTasks.StatusTasks.observeStatuses(app)).firstOrNull { it.entity.contactId == contactId }?.entity?.statusId ?: 0L; statusId != 0L }
        seen.forEachIndexed { i, s -> DatabaseTasks.StatusTasks.insertStatusEntry(app, entry(statusId, "$name ${i + 1}", s)) }
        // Waits until every entry is stored, so tests start from the full set.
        entries(statusId) { it.size == seen.size }
        return statusId
    }

    private fun entry(statusId: Long, text: String, seen: Boolean = false, type: MediaType = MediaType.TEXT) = StatusEntryEntity().apply {
        // Defaults to an unseen text entry with a fixed colour and the current time.
        this.statusId = statusId; this.text = text; mediaType = type; isSeen = seen; backgroundColor = 0xFF3949AB.toInt(); time = Date()
    }

    // The status tab of the main screen
    private fun statusTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 2 of the main pager is the status tab.
        main.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem = 2
        idle()
        return main
    }

    // The editor, as the status tab's button opens it, on its entries page once "My status" has loaded
    private fun editor(page: Int): EditStatusActivity {
        val main = statusTab()
        click(main, R.id.fabSupport)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(EditStatusActivity::class.java.name, started.component!!.className)
        val editor = Robolectric.buildActivity(EditStatusActivity::class.java, started).setup().get()
        // Page 1 taps rlMyFriendsStatus and any other value taps rlMyStatus.
        click(editor, if (page == 1) R.id.rlMyFriendsStatus else R.id.rlMyStatus)
        // Waits for the name header to fill but ignores a timeout; the status-less test relies on
        // the label being there anyway.
        waitFor { editor.findViewById<TextView>(R.id.tvName)?.text?.isNotEmpty() == true }
        return editor
    }

    private fun fabMenu(editor: EditStatusActivity, button: Int) {
        // The FAB first opens the menu, and the second click picks one of its buttons.
        click(editor, R.id.fabSupport)
        click(editor, button)
    }

    // Runs the screen that `caller` started for a result and hands its result back
    private fun <T : Activity> answer(caller: Activity, type: Class<T>, act: (T) -> Unit) {
        // The start must be the expected screen before it is built.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(type, started.intent).setup().get()
        act(screen)
        // The screen's result code and intent are fed back exactly as set, including a cancel.
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    private fun writeText(editor: EditStatusActivity, text: String) {
        fabMenu(editor, R.id.fabCreateTextStatus)
        val started = shadowOf(editor).nextStartedActivity
        val screen = Robolectric.buildActivity(StatusTextActivity::class.java, started).setup().get()
        screen.findViewById<EditText>(R.id.etStatus).setText(text)
        // One tap on ibColor moves off the starting colour; the posting test then expects
        // 0xFF8E24AA to be saved.
        click(screen, R.id.ibColor)
        click(screen, R.id.fabSend)
        // Sending closes the text screen.
        assertTrue(screen.isFinishing)
    }

    private fun pickVideo(editor: EditStatusActivity, caption: String) {
        fabMenu(editor, R.id.fabCreateVideoStatus)
        val gallery = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.action)
        // The chooser's result is a content URI; the entry later keeps this URI as given.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/7")))
        idle()
        // The caption is asked for in an EditTextDialog, the latest one the editor shows.
        val dialog = editor.supportFragmentManager.fragments.last { it is EditTextDialog } as EditTextDialog
        dialog.requireView().findViewById<TextView>(R.id.etAppName).text = caption
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * STATUS_VIEWED_COUNT and IS_MY_STATUS together decide where the viewer starts and whether the
     * seen count shows.
     */
    private fun viewer(statusId: Long, viewed: Int, mine: Boolean = false) = Robolectric.buildActivity(StatusViewActivity::class.java,
        Intent(app, StatusViewActivity::class.java).putExtra("STATUS_ID", statusId).putExtra("STATUS_VIEWED_COUNT", viewed)
            .putExtra("IS_MY_STATUS", mine)).setup().get()

    @Test
    fun postTextImageAndVideoStatusesForMe() {
        // A status must exist for the editor to load; the status-less test checks what happens
        // without one.
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(app)
        val editor = editor(1)
        loaded(editor)
        // a tap beside the open menu closes it
        click(editor, R.id.fabSupport)
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and up on the overlay at (10, 10) are enough to collapse the menu.
            editor.findViewById<View>(R.id.rlTouchOverlay).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, 10f, 0))
        idle()
        assertFalse(editor.findViewById<FloatingActionsMenu>(R.id.fam).isExpanded)
        writeText(editor, "Hello world")
        fabMenu(editor, R.id.fabCreateImageStatus)
        answer(editor, MediaPickerActivity::class.java) { picker ->
            val gallery = shadowOf(picker).nextStartedActivityForResult
            val uri = Uri.parse("content://media/external/images/1")
            // The picker reads three bytes from this URI and saves them as the image file.
            shadowOf(app.contentResolver).registerInputStream(uri, byteArrayOf(1, 2, 3).inputStream())
            shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(uri))
            picker.findViewById<EditText>(R.id.etCaption).setText("At the beach")
            click(picker, R.id.tvSend)
        }
        pickVideo(editor, "Party")

        val myId = mine().entity.statusId
        // Polls until all three posts are stored, since each is written asynchronously.
        val entries = entries(myId) { it.size == 3 }
        assertEquals(listOf(MediaType.TEXT, MediaType.IMAGE, MediaType.VIDEO), entries.map { it.mediaType })
        assertEquals(listOf("Hello world", "At the beach", "Party"), entries.map { it.text })
        assertEquals(0xFF8E24AA.toInt(), entries[0].backgroundColor)
        // The image is copied into the STATUS folder, with the status id as the subfolder
        // argument.
        assertTrue(File(MediaStorage.getInstance().resolveFilePath(app, entries[1].imageUrl, "$myId", MediaStorage.MediaFolder.STATUS, false)).exists())
        assertEquals("content://media/external/video/7", entries[2].videoUri)

        click(editor, R.id.rlMyStatus)
        val list = editor.findViewById<RecyclerView>(R.id.rvStatus)
        // The row's count reflects the three entries just added.
        assertTrue(waitFor { rows(list).any { it.findViewById<TextView>(R.id.tvStatusCount).text == "3 status added" } })
        assertEquals("My status", rows(list)[0].findViewById<TextView>(R.id.tvDate).text)
        val tab = statusTab()
        // A new status tab hides the add badge once the user's status has entries.
        assertTrue(waitFor { tab.findViewById<View>(R.id.ivAddButton).visibility == View.GONE })
    }

    @Test
    fun aContactsStatusMovesFromRecentToViewedOnceSeen() {
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(app)
        DatabaseTasks.saveContact(app, ContactEntity(name = "Anna", phoneNumber = "+1 555 0100"))
        val editor = editor(0)
        click(editor, R.id.fabSupport)
        // On the contacts page the FAB opens a ContactListDialog instead of the create menu.
        val dialog = editor.supportFragmentManager.fragments.last { it is ContactListDialog } as ContactListDialog
        val contacts = dialog.requireView().findViewById<RecyclerView>(R.id.rvContact)
        assertTrue(waitFor { rows(contacts).isNotEmpty() })
        // Picking a contact adds a status for it, listed under the anna text.
        rows(contacts)[0].performClick()
        val list = editor.findViewById<RecyclerView>(R.id.rvStatus)
        assertTrue(waitFor { texts(list).contains(anna) })
        row(list, anna).performClick()
        assertTrue(waitFor { editor.findViewById<TextView>(R.id.tvName).text == anna })
        // Choosing a contact's status switches the editor's pager to its entries page, item 1.
        assertEquals(1, editor.findViewById<ViewPager>(R.id.vpStatusViewPager).currentItem)
        writeText(editor, "Hi from Anna")
        val annaId = await(DatabaseTasks.StatusTasks.observeStatuses(app)).single().entity.statusId
        entries(annaId) { it.size == 1 }
        writeText(editor, "Still Anna")
        assertEquals(listOf("Hi from Anna", "Still Anna"), entries(annaId) { it.size == 2 }.map { it.text })
        // The posts went to Anna's status, not the user's.
        assertTrue(mine().entries.isEmpty())

        val tab = statusTab()
        val statuses = tab.findViewById<RecyclerView>(R.id.rvStatusList)
        // tvRecentStatus sits outside this list, so only Anna's row is listed here.
        assertTrue(waitFor { texts(statuses) == listOf("Anna") })
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tvRecentStatus).visibility)
        row(statuses, "Anna").performClick()
        val started = shadowOf(tab).nextStartedActivity
        assertEquals(StatusViewActivity::class.java.name, started.component!!.className)
        val viewer = Robolectric.buildActivity(StatusViewActivity::class.java, started).setup().get()
        assertTrue(waitFor { viewer.findViewById<TextView>(R.id.tvStatusText).text == "Hi from Anna" })
        // Each tap on rlRoot moves to the next entry; a tap on the last one finishes the viewer.
        click(viewer, R.id.rlRoot)
        assertEquals("Still Anna", viewer.findViewById<TextView>(R.id.tvStatusText).text)
        click(viewer, R.id.rlRoot)
        assertTrue(viewer.isFinishing)

        // Once all entries are seen, Anna moves below a "Viewed updates" header row, and the
        // recent header hides.
        assertTrue(waitFor { texts(statuses) == listOf("Viewed updates", "Anna") })
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tvRecentStatus).visibility)
    }

    @Test
    fun viewingPlaysTheEntriesInOrderAndMarksEachSeen() {
        val id = contactStatus("Ben", false, false)
        // The third entry is an image whose text the viewer shows as a caption.
        DatabaseTasks.StatusTasks.insertStatusEntry(app, entry(id, "Sunset", type = MediaType.IMAGE).apply { imageUrl = "sunset.jpg" })
        entries(id) { it.size == 3 }
        val viewer = viewer(id, 0)
        assertTrue(waitFor { viewer.findViewById<TextView>(R.id.tvStatusText).text == "Ben 1" })
        // The first entry is marked seen as soon as it shows, the others only when reached.
        assertEquals(listOf(true, false, false), entries(id) { it[0].isSeen }.map { it.isSeen })
        // Each entry shows for five seconds before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Ben 2", viewer.findViewById<TextView>(R.id.tvStatusText).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.ivStatusImage).visibility)
        // For an image entry the image shows and the text view hides.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.tvStatusText).visibility)
        assertEquals("Sunset", viewer.findViewById<TextView>(R.id.tvCaption).text)
        assertTrue(entries(id) { list -> list.all { it.isSeen } }.all { it.isSeen })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Five seconds after the last entry the viewer finishes.
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun editSeenCountDeleteAnEntryClearEntriesAndDeleteAContactsStatus() {
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(app)
        val myId = mine().entity.statusId
        for (text in listOf("one", "two", "three")) DatabaseTasks.StatusTasks.insertStatusEntry(app, entry(myId, text))
        val annaId = contactStatus("Anna")
        val editor = editor(1)
        loaded(editor)
        val list = editor.findViewById<RecyclerView>(R.id.rvStatusEntry)
        assertTrue(waitFor { rows(list).size == 3 })

        rows(list)[0].findViewById<View>(R.id.tvSeenCount).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The seen-count dialog's single field sets the entry's view count.
        editText(dialog.window!!.decorView)!!.setText("42")
        confirm()
        assertEquals(42, entries(myId) { it[0].viewCount == 42 }[0].viewCount)

        // Deleting the second of three leaves "one" and "three" in order.
        rows(list)[1].findViewById<View>(R.id.ibDelete).performClick()
        idle()
        confirm()
        assertEquals(listOf("one", "three"), entries(myId) { it.size == 2 }.map { it.text })
        assertTrue(waitFor { rows(list).size == 2 })

        // The editor's own delete button clears all entries of the loaded status after
        // confirmation.
        click(editor, R.id.ibDelete)
        confirm()
        assertTrue(entries(myId) { it.isEmpty() }.isEmpty())

        click(editor, R.id.rlMyStatus)
        val statuses = editor.findViewById<RecyclerView>(R.id.rvStatus)
        assertTrue(waitFor { texts(statuses).contains(anna) })
        // Deleting a contact's status from the list removes the whole status row.
        row(statuses, anna).findViewById<View>(R.id.ibDelete).performClick()
        idle()
        confirm()
        assertTrue(waitFor { await(DatabaseTasks.StatusTasks.observeStatuses(app)).none { it.entity.statusId == annaId } })
        assertTrue(waitFor { texts(statuses) == listOf("My status") })
    }

    @Test
    fun partlySeenStatusesStayRecentFullySeenOnesAreViewedEmptyOnesHidden() {
        // Carl has one seen and one unseen entry, Dora has both seen, Emil has none.
        contactStatus("Carl", true, false)
        contactStatus("Dora", true, true)
        contactStatus("Emil")
        val tab = statusTab()
        val statuses = tab.findViewById<RecyclerView>(R.id.rvStatusList)
        // Partly seen stays recent, fully seen goes under the viewed header, and a status with no
        // entries is not listed.
        assertTrue(waitFor { texts(statuses) == listOf("Carl", "Viewed updates", "Dora") })
    }

    @Test
    fun theViewerStartsAtTheFirstUnseenEntryOrFromTheStartWhenAllAreSeen() {
        val id = contactStatus("Fay", true, false)
        // With a viewed count of 1 the viewer opens on the second entry, and for the user's own
        // status the seen count shows.
        val viewer = viewer(id, 1, mine = true)
        assertTrue(waitFor { viewer.findViewById<TextView>(R.id.tvStatusText).text == "Fay 2" })
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.tvSeenCount).visibility)
        // A count of 2 covers both entries, so the viewer starts from the first again, and the
        // seen count stays hidden for a contact.
        val again = viewer(id, 2)
        assertTrue(waitFor { again.findViewById<TextView>(R.id.tvStatusText).text == "Fay 1" })
        assertEquals(View.GONE, again.findViewById<View>(R.id.tvSeenCount).visibility)
    }

    @Test
    fun withoutAStatusLoadedTheEditorAddsNoEntries() {
        // No status is inserted here, so there is no loaded status in the editor.
        val editor = editor(1)
        assertEquals("My status", editor.findViewById<TextView>(R.id.tvName).text)
        fabMenu(editor, R.id.fabCreateTextStatus)
        fabMenu(editor, R.id.fabCreateImageStatus)
        // Neither the text nor the image button starts a screen without a loaded status.
        assertNull(shadowOf(editor).nextStartedActivity)
        // The video path still runs through the chooser and caption dialog, but no entry can be
        // stored.
        pickVideo(editor, "Lost")
        // Lets any pending writes finish before checking that the editor is still open.
        drain()
        assertFalse(editor.isFinishing)
    }
}
