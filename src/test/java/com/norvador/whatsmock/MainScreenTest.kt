package com.norvador.whatsmock

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ads.AppPreferences
import app.ads.ConversationSettings
import app.dialogs.AppAdDialog
import app.dialogs.ChangelogDialog
import app.dialogs.EditTextDialog
import app.dialogs.FollowUsDialog
import app.dialogs.ProUpgradeDialog
import app.policy.PolicyPreferences
import app.rate.RateDialog
import com.google.android.material.snackbar.Snackbar
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DataLayerTestBase
import com.norvador.whatsmock.room.db.DatabaseManager
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import helpers.PreferenceHelper
import managers.PromotionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : DataLayerTestBase() {

    private val app get() = context

    private fun waitFor(condition: () -> Boolean) = waitFor(100, condition)


    // Lets the database writes and the list refreshes they cause run out
    private fun settle() {
        // Lets queued database work finish, then gives the main looper 15 rounds of 20 ms so the
        // lists rebind.
        drain()
        repeat(15) { idle(); Thread.sleep(20) }
    }

    private fun save(name: String, configure: ContactEntity.() -> Unit = {}) {
        // Every contact gets the same phone number unless configure changes it.
        DatabaseTasks.saveContact(app, ContactEntity(name = name, phoneNumber = "+1 555 0100").apply(configure))
    }

    private fun contacts(): List<ContactEntity> = await(DatabaseTasks.observeAllContacts(app)) ?: emptyList()

    // Marks the startup prompts as done, so that the screen starts quiet
    private fun quiet() {
        // Called for its side effect, so the changelog does not open on start; the first-start
        // test skips quiet and sees it.
        ConversationSettings.getInstance().hasVersionChanged(app)
        // Marks the app-name showcase as done; the first-start test checks that showing it sets
        // this key.
        PreferenceHelper.putBoolean(app, "AppName", true)
        PreferenceHelper.putBoolean(app, MainActivity::class.java.simpleName, true)
        // Keeps the promotion dialogs off; the promo test turns both settings on.
        PromotionPreferences.getInstance().setTermsAccepted(app, false)
        PromotionPreferences.getInstance().setAnalyticsEnabled(app, false)
        PolicyPreferences.apply { init(app); setTermsAccepted(true); setGdprAccepted(true) }
    }

    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun chatList(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rvContact)

    private fun rows(activity: Activity, listId: Int = R.id.rvContact): List<String> {
        val list = activity.findViewById<RecyclerView>(listId)
        // An exact 1920 px height lays out a full screen of rows; the list is not attached, so it
        // lays out nothing on its own.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows without a tvName view, such as the archived row, are skipped.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
    }

    private fun row(activity: Activity, name: String): View {
        val list = chatList(activity)
        // Uses the rows bound by the last layout, so call rows first to make them current.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvName)?.text == name }
    }

    private fun dialog(activity: FragmentActivity, type: Class<*>): DialogFragment? =
        activity.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) } as DialogFragment?

    private fun snackbarText(activity: Activity): String? {
        idle()
        return activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

    // Picks an entry of the overflow popup menu (or of another anchor's popup menu) by its title
    private fun overflow(activity: Activity, title: Int, anchor: Int = R.id.ibMore) {
        activity.findViewById<View>(anchor).performClick()
        idle()
        // The popup list lives in its own window, not in the activity's views, so it is searched
        // among all window roots, and the last root found is used.
        val global = WindowManagerGlobal.getInstance()
        // When a root has no view with id android.R.id.list, the first nested ListView in it is
        // taken.
        val list = global.viewRootNames.mapNotNull { global.getRootView(it)?.findViewById<ListView>(android.R.id.list) ?: findList(global.getRootView(it)) }.last()
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == activity.getString(title) }
        // Clicking with a freshly built item view fires the item listener as a tap would.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        idle()
    }

    private fun findList(view: View?): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun launcherHandsOverToMainActivityOnTheChatsTabWithTheStoredChats() {
        quiet()
        save("Alice")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The manifest must declare exactly one launcher activity.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo.name
        assertEquals(SplashScreenActivity::class.java.name, launcher)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(1, main.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem)
        assertTrue(waitFor { rows(main) == listOf("Alice") })
        assertNull(await(DatabaseTasks.StatusTasks.observeLatestStatus(app))!!.entity.contactId)
    }

    @Test
    fun tappingTheTitleRenamesTheApp() {
        quiet()
        val main = startMain()
        assertEquals("WhatsMock", main.findViewById<TextView>(R.id.tvAppName).text.toString())
        main.findViewById<View>(R.id.tvAppName).performClick()
        idle()
        val dialog = dialog(main, EditTextDialog::class.java)!!
        dialog.requireView().findViewById<TextView>(R.id.etAppName).text = "FakeChat"
        dialog.requireView().findViewById<View>(R.id.tvOk).performClick()
        idle()
        assertEquals("FakeChat", main.findViewById<TextView>(R.id.tvAppName).text.toString())
        assertEquals("FakeChat", ConversationSettings.getInstance().getUserName(app))
    }

    @Test
    fun searchKeepsOnlyMatchingChats() {
        quiet()
        save("Alice")
        save("Bob")
        val main = startMain()
        assertTrue(waitFor { rows(main).size == 2 })
        main.findViewById<View>(R.id.ibSearch).performClick()
        main.findViewById<TextView>(R.id.etSearch).text = "AL"
        idle()
        assertEquals(listOf("Alice"), rows(main))
        main.findViewById<View>(R.id.ibSearchBack).performClick()
        idle()
        assertEquals(2, rows(main).size)
    }

    @Test
    fun selectedChatsArePinnedMutedAndDeletedWithTheRightCounts() {
        quiet()
        save("Alice")
        save("Bob")
        val main = startMain()
        assertTrue(waitFor { rows(main).size == 2 })
        // A long press starts the selection and a plain tap then adds to it, which makes the count
        // 2.
        row(main, "Alice").performLongClick()
        row(main, "Bob").performClick()
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.clContactOptions).visibility)
        assertEquals("2", main.findViewById<TextView>(R.id.tvSelectedCount).text.toString())
        main.findViewById<View>(R.id.ivContactOptionPin).performClick()
        assertEquals("2 chats pinned", snackbarText(main))
        assertTrue(waitFor { contacts().all { it.pinned } })
        assertEquals(View.GONE, main.findViewById<View>(R.id.clContactOptions).visibility)

        // The pin changed the row order, so the list rebinds before rows are looked up by name.
        settle()
        row(main, "Bob").performLongClick()
        idle()
        main.findViewById<View>(R.id.ivContactOptionMute).performClick()
        assertEquals("1 chat muted", snackbarText(main))
        assertTrue(waitFor { contacts().single { it.name == "Bob" }.muted })

        settle()
        row(main, "Alice").performLongClick()
        idle()
        main.findViewById<View>(R.id.ivContactOptionDelete).performClick()
        idle()
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("1 chat deleted", snackbarText(main))
        assertTrue(waitFor { contacts().map { it.name } == listOf("Bob") })
    }

    @Test
    fun selectedChatsAreMarkedReadAndUnread() {
        quiet()
        save("Alice")
        val main = startMain()
        assertTrue(waitFor { rows(main).size == 1 })
        val alice = contacts().single().contactId
        val statuses = { bg { DatabaseManager.getInstance(app).getConversationsInRange(alice, Long.MAX_VALUE, 10) }.map { it.status } }

        row(main, "Alice").performLongClick()
        idle()
        overflow(main, R.string.mark_as_read, R.id.ivContactOptionMore)
        assertTrue(waitFor { statuses().all { it == ConversationEntity.MessageStatus.SEEN } })
        assertEquals(View.GONE, main.findViewById<View>(R.id.clContactOptions).visibility)

        row(main, "Alice").performLongClick()
        idle()
        overflow(main, R.string.mark_as_unread, R.id.ivContactOptionMore)
        assertTrue(waitFor { statuses().all { it == ConversationEntity.MessageStatus.DELIVERED } })
    }

    @Test
    fun archivedChatsAreReachedFromTheArchivedRowAndCanBeUnarchived() {
        quiet()
        save("Alice")
        save("Bob")
        val main = startMain()
        assertTrue(waitFor { rows(main).size == 2 })
        row(main, "Alice").performLongClick()
        idle()
        main.findViewById<View>(R.id.ivContactOptionArchive).performClick()
        assertEquals("1 chat archived", snackbarText(main))
        // Archiving hides the chat and adds a separate archived row to the list.
        assertTrue(waitFor { rows(main) == listOf("Bob") && chatList(main).findViewById<View>(R.id.rlArchivedRoot) != null })
        chatList(main).findViewById<View>(R.id.rlArchivedRoot).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ArchivedContactsActivity::class.java.name, next.component!!.className)

        val archived = Robolectric.buildActivity(ArchivedContactsActivity::class.java, next).setup().get()
        assertTrue(waitFor { rows(archived) == listOf("Alice") })
        row(archived, "Alice").performLongClick()
        idle()
        archived.findViewById<View>(R.id.ivContactOptionUnArchive).performClick()
        assertTrue(waitFor { contacts().none { it.archived } })
        // Unarchiving the only archived chat closes the archived screen.
        assertTrue(waitFor { archived.isFinishing })
    }

    @Test
    fun callsTabListsTheCallLogFollowsTheSearchAndIsClearedFromTheOverflow() {
        quiet()
        for (name in listOf("Alice", "Bob")) {
            val call = com.norvador.whatsmock.room.entities.CallRecord()
            call.contactId = saveContact(name, false)
            call.direction = 1
            call.callType = com.norvador.whatsmock.room.entities.ReceiveCallEntity.CallType.AUDIO
            call.startTime = java.util.Date()
            DatabaseTasks.CallLogTasks.insertCallLog(app, call)
        }
        val main = startMain()
        // Page 3 of the pager holds the call log.
        main.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem = 3
        assertTrue(waitFor { rows(main, R.id.rvCallLog).size == 2 })
        main.findViewById<View>(R.id.ibSearch).performClick()
        main.findViewById<TextView>(R.id.etSearch).text = "bo"
        idle()
        assertEquals(listOf("Bob"), rows(main, R.id.rvCallLog))
        // Leaving search brings both rows back before the log is cleared.
        main.findViewById<View>(R.id.ibSearchBack).performClick()
        overflow(main, R.string.clear_call_log)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { rows(main, R.id.rvCallLog).isEmpty() && main.findViewById<View>(R.id.tvNoCallLogs).isShown })
    }

    @Test
    fun fabMenuOpensTheCreateScreens() {
        quiet()
        val main = startMain()
        main.findViewById<View>(R.id.fabSupport).performClick()
        // the overlay catches taps beside the open menu only
        assertTrue(main.findViewById<View>(R.id.rlTouchOverlay).isClickable)
        main.findViewById<View>(R.id.fabCreateAccount).performClick()
        assertTrue(!main.findViewById<View>(R.id.rlTouchOverlay).isClickable)
        assertEquals("com.norvador.whatsmock.AddContactActivity", shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.fabSupport).performClick()
        main.findViewById<View>(R.id.fabCreateGroup).performClick()
        assertEquals("com.norvador.whatsmock.AddGroupActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * Answers contacts queries: any URI containing "phones" yields one number, one containing
     * "photo" yields no cursor, any other yields contact 7 named Carol.
     */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
            if (uri.toString().contains("phones")) return MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf("+44 20 7946 0000")) }
            if (uri.toString().contains("photo")) return null
            return MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME)).apply { addRow(arrayOf(7L, "Carol")) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun importingAPhoneContactSavesItsNameAndNumber() {
        quiet()
        // Registered under the contacts authority, so the app's resolver queries reach this
        // provider.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = startMain()
        main.findViewById<View>(R.id.fabSupport).performClick()
        main.findViewById<View>(R.id.fabGetContact).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked contact's id 7 matches the only row the provider returns.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        assertTrue(waitFor { contacts().any { it.name == "Carol" } })
        assertEquals("+44 20 7946 0000", contacts().single().phoneNumber)
    }

    @Test
    fun withoutContactsPermissionImportAsksForItInstead() {
        quiet()
        val main = startMain()
        main.findViewById<View>(R.id.fabSupport).performClick()
        main.findViewById<View>(R.id.fabGetContact).performClick()
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(5011, request.requestCode)
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions.single())
        assertTrue(shadowOf(main).nextStartedActivityForResult.intent.action != Intent.ACTION_PICK)
    }

    @Test
    fun darkModeFromTheOverflowRestartsTheAppDark() {
        quiet()
        val main = startMain()
        overflow(main, R.string.dark_mode)
        // The dark mode setting is read back through isNotificationsEnabled.
        assertTrue(ConversationSettings.getInstance().isNotificationsEnabled(app))
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        // The restart carries FLAG_ACTIVITY_CLEAR_TASK, so it replaces the current task instead of
        // stacking on it.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val dark = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        // Resolves mainGreenBGColor from the new screen's theme to prove the dark theme was
        // applied.
        val color = android.util.TypedValue().also { dark.theme.resolveAttribute(R.attr.mainGreenBGColor, it, true) }.data
        assertEquals(dark.getColor(R.color.dark_mode_toolbar), color)
    }

    @Test
    fun overflowSharesRatesFollowsAndOffersTheUpgradeUnpaid() {
        quiet()
        val main = startMain()
        overflow(main, R.string.share)
        assertEquals(Intent.ACTION_SEND, shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        main.findViewById<View>(R.id.llFbShare).performClick()
        assertEquals("com.facebook.katana", shadowOf(main).nextStartedActivity.`package`)
        overflow(main, R.string.rate_this_app)
        assertEquals("market://details?id=com.norvador.whatsmock.free", shadowOf(main).nextStartedActivity.data.toString())
        overflow(main, R.string.follow)
        assertNotNull(dialog(main, FollowUsDialog::class.java))
        overflow(main, R.string.pro_upgrade)
        val upgrade = dialog(main, ProUpgradeDialog::class.java)!!
        upgrade.requireView().findViewById<View>(R.id.tvPositive).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.norvador.whatsmock", shadowOf(main).nextStartedActivity.data.toString())
        // The upgrade only opens the store page; the feature stays off while unpaid.
        assertTrue(!AppPreferences.getInstance().isFeatureEnabled)
    }

    @Test
    fun firstStartShowsTheChangelogThenTheAppNameShowcase() {
        // Without quiet, the screen starts in its first-start state.
        val main = startMain()
        val changelog = dialog(main, ChangelogDialog::class.java)!!
        changelog.requireView().findViewById<View>(R.id.tvPositive).performClick()
        idle()
        // The showcase is added to the view tree after the changelog closes, so the tree is
        // searched until it appears.
        assertTrue(waitFor { findTapTarget(main.window.decorView) != null })
        assertTrue(PreferenceHelper.getBoolean(app, "AppName"))
    }

    private fun findTapTarget(view: View): View? = when {
        view is com.getkeepsafe.taptargetview.TapTargetView -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findTapTarget(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun sisterAppPromosShowOnceEach() {
        quiet()
        PromotionPreferences.getInstance().setTermsAccepted(app, true)
        PromotionPreferences.getInstance().setAnalyticsEnabled(app, true)
        // Each start shows the next promo in turn, and the third start shows none.
        assertEquals(app.getString(R.string.telefun), promoShown())
        assertEquals(app.getString(R.string.wowber), promoShown())
        assertNull(promoShown())
    }

    private fun promoShown(): String? {
        val main = startMain()
        return dialog(main, AppAdDialog::class.java)?.requireView()?.findViewById<TextView>(R.id.tvAppName)?.text?.toString()
    }

    @Test
    fun ratePromptFollowsTheOpenCountRule() {
        quiet()
        app.getSharedPreferences("app_preferences", 0).edit().putBoolean("show_watermark", false).commit()
        // Both stores are written with commit, so they are on disk before the screen reads them;
        // after 28 recorded opens the first start shows no prompt and the next one does.
        app.getSharedPreferences("RatePreference", 0).edit().putInt("TOTAL_OPEN", 28).putLong("LAST_OPEN_TIME", System.currentTimeMillis()).commit()
        assertNull(dialog(startMain(), RateDialog::class.java))
        assertNotNull(dialog(startMain(), RateDialog::class.java))
    }

    // The stand-in art: each tick state and each pin state has its own shape or colour, and the pin button its word
    @Test
    fun ticksAndPinStatesLookDifferentAndThePinButtonSaysWhatItDoes() {
        quiet()
        // One contact per status, named after it, so each row can be found by the status name.
        for (status in listOf(ConversationEntity.MessageStatus.SENT, ConversationEntity.MessageStatus.DELIVERED, ConversationEntity.MessageStatus.SEEN)) {
            val id = saveContact(status.name, false)
            DatabaseTasks.saveConversation(app, message(id, "Hi", ConversationEntity.Direction.OUTGOING).apply { setStatus(status) })
        }
        val main = startMain()
        assertTrue(waitFor { rows(main).size == 3 })
        val ticks = listOf("SENT", "DELIVERED", "SEEN").map { look(row(main, it).findViewById<ImageView>(R.id.ivMessageStatus).drawable) }
        // Passes the looks as the message, so a failure shows which of them match.
        assertEquals(ticks.toString(), 3, ticks.toSet().size)
        val pin = main.findViewById<ImageView>(R.id.ivContactOptionPin)
        row(main, "SENT").performLongClick()
        idle()
        val unpinned = look(pin.drawable)
        assertEquals("Pin", pin.contentDescription)
        pin.performClick()
        assertTrue(waitFor { contacts().single { it.name == "SENT" }.pinned })
        settle()
        row(main, "SENT").performLongClick()
        idle()
        assertEquals("Unpin", pin.contentDescription)
        assertNotEquals(unpinned, look(pin.drawable))
    }

    /**
     * Compares shape, colour and size; the cast fails when the drawable is not a GradientDrawable.
     */
    private fun look(drawable: Drawable) = (drawable as GradientDrawable).let { listOf(it.shape, it.color?.defaultColor, it.intrinsicWidth, it.intrinsicHeight) }
}
