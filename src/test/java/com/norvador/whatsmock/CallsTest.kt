/*
 * Drives the call screens end to end under Robolectric on top of the shared data-layer base:
 * outgoing voice and video calls, scheduled and immediate incoming calls, answering, declining,
 * missing, quick replies, the ringing service, the broadcast receiver and the video library. Most
 * tests build each next screen from the intent the previous one actually started, so the
 * navigation is checked as well as each screen. Helpers read the call log and receive-call
 * schedules back after drain(), inspect the shadow AlarmManager, find list rows by their name text
 * after forcing a layout, click popup-menu entries found among the window roots, and send touch
 * drags along the slide tracks. The @Before hook must run first so that any bind to
 * CallReceiveService gets a live service.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ads.ConversationSettings
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.models.CallLog
import com.norvador.whatsmock.room.db.DataLayerTestBase
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.ReceiveCallEntity.CallType
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity
import com.norvador.whatsmock.service.CallReceiveService
import helpers.PreferenceHelper
import managers.PromotionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import com.norvador.whatsmock.utils.MediaStorage
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CallsTest : DataLayerTestBase() {

    /**
     * A getter, so every use reads the base class's current context rather than a copy taken at
     * construction.
     */
    private val app get() = context

    /**
     * Fixes the first argument of the base class's two-argument waitFor at 100, so tests here pass
     * only the condition.
     */
    private fun waitFor(condition: () -> Boolean) = waitFor(100, condition)

    // The ringing service answers the incoming screen's bind with its real binder
    @Before
    fun registerService() {
        // create() runs the service's onCreate, so the binder handed out below belongs to a fully
        // created instance.
        val service = Robolectric.buildService(CallReceiveService::class.java).create().get()
        // Robolectric returns this binder only for bindService calls whose intent names exactly
        // this component.
        shadowOf(app as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName(app, CallReceiveService::class.java), service.onBind(Intent()))
    }

    /**
     * Writes the preference and promotion state that contactListWith puts in place before
     * MainActivity is built; the keys are used exactly as the app stores them.
     */
    private fun quiet() {
        // Called only for its side effect on the stored settings; the returned value is ignored.
        ConversationSettings.getInstance().hasVersionChanged(app)
        PreferenceHelper.putBoolean(app, "AppName", true)
        PreferenceHelper.putBoolean(app, MainActivity::class.java.simpleName, true)
        PreferenceHelper.putBoolean(app, "TUTORIAL_CALL_SCHEDULE", true)
        PromotionPreferences.getInstance().setTermsAccepted(app, false)
        PromotionPreferences.getInstance().setAnalyticsEnabled(app, false)
    }

    /**
     * setClass overwrites the intent's component, so an intent taken from nextStartedActivity
     * still launches the requested type; note that it changes the passed intent itself. setup()
     * takes the activity through create, start and resume.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    /**
     * Carries the same two extras the alarm's own intent is checked for, with -1 as the schedule
     * code unless one is given.
     */
    private fun callIntent(contactId: Long, scheduleCode: Int = -1) =
        Intent().putExtra("CONTACT_ID", contactId).putExtra("SCHEDULE_CODE", scheduleCode)

    /**
     * drain() runs before the read so writes queued by the screens have landed; a null result
     * becomes an empty list, so single() fails on the count instead of on null.
     */
    private fun calls(): List<CallLog> { drain(); return await(DatabaseTasks.CallLogTasks.observeCallLogs(app)) ?: emptyList() }

    /**
     * Same pattern as calls(): drain first, then read the stored receive-call schedules, with null
     * read as empty.
     */
    private fun schedules() = run { drain(); await(DatabaseTasks.ReceiveCallTasks.observeReceiveCallSchedules(app)) ?: emptyList() }

    /**
     * The shadow's list of alarms currently set; cancelling an alarm removes it, which the cancel
     * test relies on.
     */
    private fun alarms() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    // The row of a list that shows the name
    private fun row(activity: Activity, listId: Int, name: String): View {
        // Rows exist only once the RecyclerView has been measured and laid out, which nothing does
        // on its own in this test, so each polling pass forces it.
        val list = activity.findViewById<RecyclerView>(listId)
        // Assigned only when a pass finds a match; if waitFor gives up, assertTrue fails before
        // found is read.
        lateinit var found: View
        assertTrue(waitFor {
            // A fixed 1080 x 1920 frame, redone on every pass because the adapter may fill in data
            // between passes.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tvName)?.text?.toString() == name }
            // With several rows of the same name, the first laid-out one wins.
            rows.isNotEmpty().also { if (it) found = rows[0] }
        })
        return found
    }

    // Picks an entry of the popup menu on screen by its title
    private fun popup(title: Int) = popup(app.getString(title))

    /**
     * idle() first lets the popup that the previous click posted reach the screen.
     */
    private fun popup(title: String) {
        idle()
        val global = WindowManagerGlobal.getInstance()
        // Walks every window root and keeps the last one that holds a ListView, taken to be the
        // popup just opened; last() throws if no root has one.
        val list = global.viewRootNames.mapNotNull { findList(global.getRootView(it)) }.last()
        // Entries are matched by the adapter item's toString, so a title that matches nothing
        // throws here instead of clicking the wrong entry.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        // A view from getView is passed because performItemClick needs one; the item id comes from
        // the same adapter position.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        // Runs whatever the menu click posted, such as starting an activity or showing a dialog.
        idle()
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null for leaf views
     * and for groups without one.
     */
    private fun findList(view: View?): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    // Drags a call button upwards by the share of its track
    private fun drag(activity: Activity, trackId: Int, share: Float) {
        val track = activity.findViewById<View>(trackId)
        val t = SystemClock.uptimeMillis()
        // Touches start 10 px above the bottom edge. For a 200 px track and share 0.75 the finger
        // goes down at y 190 and moves and lifts at y 40.
        val top = track.height - 10f
        // All three events share one timestamp and x = 10; the lift happens where the move ended,
        // so the drag distance is height times share.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to top, MotionEvent.ACTION_MOVE to top - track.height * share, MotionEvent.ACTION_UP to top - track.height * share))
            track.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        // Lets the screen's reaction to the release, such as finishing or showing a hint, run
        // before the caller asserts.
        idle()
    }

    // The Calls tab's FAB opens the contact list; a tap on a contact opens its menu
    private fun contactListWith(name: String): ContactListActivity {
        // quiet() must come before MainActivity is built, since the main screen reads these
        // settings while it starts.
        quiet()
        saveContact(name, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 3 of the main pager, whose FAB the existing comment above describes.
        main.findViewById<ViewPager>(R.id.vpMainViewPager).currentItem = 3
        main.findViewById<View>(R.id.fabSupport).performClick()
        // Built from the intent the FAB really started, so the test fails if the FAB opens a
        // different screen.
        val list = start(ContactListActivity::class.java, shadowOf(main).nextStartedActivity)
        row(list, R.id.rvContact, name).performClick()
        return list
    }

    @Test
    fun voiceCallFromTheCallsTabShowsTheContactRunsTheTimerTogglesAndIsLoggedOutgoing() {
        val list = contactListWith("Alice")
        popup(R.string.make_call)
        val call = start(CallActivity::class.java, shadowOf(list).nextStartedActivity)
        assertTrue(waitFor { call.findViewById<TextView>(R.id.tvCallerName).text.toString() == "Alice" })
        // Six seconds of main-looper time pass, yet the timer shows 00:02, so the call timer does
        // not count from the moment the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("00:02", call.findViewById<TextView>(R.id.tvCallTime).text.toString())
        call.findViewById<View>(R.id.rlVolumeContainer).performClick()
        call.findViewById<View>(R.id.rlMicContainer).performClick()
        // One click on each container ticks its checkbox, and the second mic click unticks it
        // again.
        assertTrue(call.findViewById<CheckBox>(R.id.cbCallVolume).isChecked && call.findViewById<CheckBox>(R.id.cbCallMic).isChecked)
        call.findViewById<View>(R.id.rlMicContainer).performClick()
        assertTrue(!call.findViewById<CheckBox>(R.id.cbCallMic).isChecked)
        call.findViewById<View>(R.id.ibEndCall).performClick()
        assertTrue(call.isFinishing)
        val logged = calls().single()
        assertEquals(listOf("Alice", 1, CallType.AUDIO), listOf(logged.number, logged.duration, logged.type))
    }

    @Test
    fun videoCallPlaysTheLibraryVideoAsTheOtherSideAndIsLogged() {
        val id = saveContact("Bob", false)
        // libraryId 3 is set by hand; this entity is never stored, only passed to the screen as an
        // extra.
        val video = VideoCallLibraryEntity().apply { libraryId = 3; videoPath = "/videos/bob.mp4"; title = "Video" }
        val call = start(VideoCallActivity::class.java, Intent().putExtra("CONTACT_ID", id).putExtra("VIDEO_ENTITY", video))
        val root = call.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // The player is looked for among the direct children of the content root, and exactly one
        // VideoView must be there.
        val player = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<VideoView>().single()
        assertEquals("/videos/bob.mp4", shadowOf(player).videoPath)
        assertEquals(app.getString(R.string.video_call), call.findViewById<TextView>(R.id.tvVoiceCall).text)
        call.findViewById<View>(R.id.ibEndCall).performClick()
        assertTrue(call.isFinishing)
        assertEquals(CallType.VIDEO, calls().single().type)
        // without a library video (the hint was turned off) the screen still reads as a video call
        val plain = start(VideoCallActivity::class.java, Intent().putExtra("CONTACT_ID", id))
        assertEquals(app.getString(R.string.video_call), plain.findViewById<TextView>(R.id.tvVoiceCall).text)
    }

    @Test
    fun receiveCallAfterMinutesSetsAnAlarmAndStoresTheScheduleWhichRingsWhenItFires() {
        val list = contactListWith("Carol")
        popup(R.string.receive_call)
        val dialog = list.supportFragmentManager.findFragmentByTag("CallReceiveDialog")!!.requireView()
        // rbCallAfter is the only option changed; the delay itself keeps the dialog's default.
        dialog.findViewById<RadioButton>(R.id.rbCallAfter).isChecked = true
        // Taken before the click, so the trigger time minus this value is the scheduled delay plus
        // the time the click took.
        val before = System.currentTimeMillis()
        dialog.findViewById<View>(R.id.tvOk).performClick()
        val alarm = alarms().single()
        // The delay must be ten minutes, 600000 ms, with at most 5 s of slack for the time spent
        // between reading the clock and setting the alarm.
        assertTrue(alarm.triggerAtTime - before in 10 * 60 * 1000L..10 * 60 * 1000L + 5000)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ReceiveCallActivity::class.java.name, fired.component!!.className)
        // The first schedule stored in an empty database gets code 1, and the alarm intent carries
        // that same code.
        assertEquals(1, fired.getIntExtra("SCHEDULE_CODE", -1))
        val schedule = schedules().single()
        // The stored schedule keeps the name as number, one repeat and the audio type.
        assertEquals(listOf("Carol", 1, CallType.AUDIO), listOf(schedule.number, schedule.repeatCount, schedule.type))
        // the alarm fires: the incoming screen rings and its schedule row goes
        val ringing = start(ReceiveCallActivity::class.java, fired)
        // The incoming screen binds to the ringing service as soon as it opens.
        assertTrue(shadowOf(app as android.app.Application).boundServiceConnections.isNotEmpty())
        assertTrue(waitFor { ringing.findViewById<TextView>(R.id.tvCallerName).text.toString() == "Carol" })
        // Opening the screen for a schedule code deletes that schedule's row.
        assertTrue(schedules().isEmpty())
    }

    @Test
    fun receiveCallNowRingsAtOnceWithoutAlarm() {
        val list = contactListWith("Dan")
        popup(R.string.receive_call)
        // OK is pressed with the dialog's default option, which starts the incoming screen
        // directly.
        list.supportFragmentManager.findFragmentByTag("CallReceiveDialog")!!.requireView()
            .findViewById<View>(R.id.tvOk).performClick()
        assertEquals(ReceiveCallActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        // The immediate path stores nothing: no alarm and no schedule row.
        assertTrue(alarms().isEmpty() && schedules().isEmpty())
    }

    @Test
    fun answeringAnIncomingCallLogsItIncomingAndStopsTheRinging() {
        val id = saveContact("Erin", false)
        val call = start(ReceiveCallActivity::class.java, callIntent(id))
        // Three quarters of the accept track counts as an answer.
        drag(call, R.id.dragViewAcceptCall, 0.75f)
        // Answering swaps the slide buttons for the end-call button.
        assertTrue(call.findViewById<View>(R.id.rlEndCallContainer).isShown && !call.findViewById<View>(R.id.llCallButtonsContainer).isShown)
        // Answering unbinds from the ringing service, which is how the ringing stops.
        assertTrue(shadowOf(app as android.app.Application).unboundServiceConnections.isNotEmpty())
        // The answered call is logged with duration field 3 as soon as it is answered, before the
        // call ends.
        assertEquals(3, calls().single().duration)
        call.findViewById<View>(R.id.ibEndCall).performClick()
        assertTrue(call.isFinishing)
    }

    @Test
    fun answeredIncomingVideoCallShowsTheContactsLibraryVideoAndIsLoggedAsVideo() {
        val id = saveContact("Kim", false)
        DatabaseTasks.VideoCallTasks.insertVideoCallLibrary(app, VideoCallLibraryEntity().apply { videoPath = "/videos/kim.mp4"; title = "Video" })
        // Read back so the test has the libraryId that the database assigned.
        val video = await(DatabaseTasks.VideoCallTasks.observeVideoCalls(app)).single()
        // lastUpdated on the contact holds the chosen library video's id; this is how a video is
        // picked for a contact.
        DatabaseTasks.updateContact(app, await(DatabaseTasks.observeContact(app, id)).apply { lastUpdated = video.libraryId })
        drain()
        val call = start(ReceiveVideoCallActivity::class.java, callIntent(id))
        // The screen loads the contact asynchronously, so the test waits until it carries the
        // linked video id before answering.
        assertTrue(waitFor { call.contact?.lastUpdated == video.libraryId })
        assertEquals(app.getString(R.string.video_call), call.findViewById<TextView>(R.id.tvVoiceCall).text)
        drag(call, R.id.dragViewAcceptCall, 0.75f)
        val root = call.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // The VideoView is added to the root only after the call is answered, so it is polled for.
        assertTrue(waitFor { (0 until root.childCount).any { root.getChildAt(it) is VideoView } })
        assertEquals("/videos/kim.mp4", shadowOf((0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<VideoView>().single()).videoPath)
        assertEquals(listOf(3, CallType.VIDEO), calls().single().let { listOf(it.duration, it.type) })
    }

    @Test
    fun decliningByDragLogsAMissedCallButAShortDragOnlyHints() {
        val id = saveContact("Finn", false)
        val call = start(ReceiveCallActivity::class.java, callIntent(id))
        // A drag of 0.2 of the track is too short to decline; the screen stays open and shows the
        // swipe hint.
        drag(call, R.id.dragViewEndCall, 0.2f)
        assertTrue(!call.isFinishing && call.findViewById<View>(R.id.tvSwipeDecline).isShown)
        drag(call, R.id.dragViewEndCall, 0.75f)
        assertTrue(call.isFinishing)
        // A declined call is logged with the same duration field value, 2, as a call left
        // unanswered.
        assertEquals(2, calls().single().duration)
    }

    @Test
    fun anUnansweredCallIsMissedAfterFortySeconds() {
        val id = saveContact("Gus", false)
        val call = start(ReceiveCallActivity::class.java, callIntent(id))
        // 41 seconds is one second past the forty at which the call gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41))
        assertTrue(call.isFinishing)
        assertEquals(2, calls().single().duration)
    }

    @Test
    fun quickReplySavesTheTextInTheChatAndOpensIt() {
        val id = saveContact("Hana", false)
        val call = start(ReceiveCallActivity::class.java, callIntent(id))
        // The quick reply is saved against the loaded contact, so the drag waits until it is
        // there.
        assertTrue(waitFor { call.contact != null })
        drag(call, R.id.dragViewChat, 0.75f)
        assertTrue(call.findViewById<View>(R.id.rlChatContainer).isShown)
        // tvMessage2 is the second canned reply; its text must match the quick_reply_2 string.
        call.findViewById<TextView>(R.id.tvMessage2).performClick()
        assertTrue(call.isFinishing)
        // The class is compared by its name string, the component of the intent the screen
        // started.
        assertEquals("com.norvador.whatsmock.ConversationActivity", shadowOf(call).nextStartedActivity.component!!.className)
        drain()
        // Of the contact's stored messages exactly one is text; that one is the sent reply.
        val reply = messagesOf(id).single { it.messageType == ConversationEntity.MessageType.TEXT }
        assertEquals(listOf(app.getString(R.string.quick_reply_2), ConversationEntity.Direction.OUTGOING), listOf(reply.text, reply.direction))
    }

    @Test
    fun theRingingServiceVibratesInVibrateMode() {
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode = AudioManager.RINGER_MODE_VIBRATE
        val service = Robolectric.buildService(CallReceiveService::class.java).create().get()
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertTrue(shadowOf(vibrator).isVibrating)
        // Unbinding stops the vibration, the same path the incoming screen takes when a call is
        // answered.
        service.onUnbind(Intent())
        assertTrue(!shadowOf(vibrator).isVibrating)
    }

    @Test
    fun theBroadcastReceiverStartsTheIncomingCallInANewTask() {
        // A non-activity context starts the screen, which is why the intent needs
        // FLAG_ACTIVITY_NEW_TASK.
        com.norvador.whatsmock.service.CallReceiveBroadcastReceiver().onReceive(app, callIntent(5))
        val started = shadowOf(app as android.app.Application).nextStartedActivity
        assertEquals(listOf(ReceiveCallActivity::class.java.name, 5L), listOf(started.component!!.className, started.getLongExtra("CONTACT_ID", -1)))
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun scheduledCallsAreListedAndCancellingOneCancelsItsAlarmAndRow() {
        val list = contactListWith("Ivy")
        popup(R.string.receive_call)
        val dialog = list.supportFragmentManager.findFragmentByTag("CallReceiveDialog")!!.requireView()
        // rbCallAt schedules at a clock time picked in a TimePickerDialog instead of after a
        // delay.
        dialog.findViewById<RadioButton>(R.id.rbCallAt).isChecked = true
        // a time of day that has passed rings tomorrow, not at once
        dialog.findViewById<View>(R.id.tvCallAt).performClick()
        // One minute before now, so the picked time of day has already passed today.
        val earlier = java.util.Calendar.getInstance().apply { add(java.util.Calendar.MINUTE, -1) }
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).apply { updateTime(earlier.get(java.util.Calendar.HOUR_OF_DAY), earlier.get(java.util.Calendar.MINUTE)) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog is confirmed only after the time dialog's positive button has stored the
        // time.
        dialog.findViewById<View>(R.id.tvOk).performClick()
        // The alarm lies in the future even though the chosen time has passed.
        assertTrue(alarms().single().triggerAtTime > System.currentTimeMillis())
        list.findViewById<View>(R.id.ibCallScheduleList).performClick()
        val schedules = start(ReceiveCallScheduleListActivity::class.java, shadowOf(list).nextStartedActivity)
        // A long click on the schedule row opens its menu, from which delete is then picked.
        row(schedules, R.id.rvCallSchedule, "Ivy").performLongClick()
        popup(R.string.delete)
        assertTrue(alarms().isEmpty())
        assertTrue(waitFor { schedules().isEmpty() })
        // turned while it is open, the dialog closes rather than schedule a call without its contact
        val turned = Robolectric.buildActivity(ContactListActivity::class.java, list.intent).setup()
        row(turned.get(), R.id.rvContact, "Ivy").performClick()
        popup(R.string.receive_call)
        // recreate() destroys and rebuilds the activity along with its fragment state.
        turned.recreate()
        idle()
        assertTrue(turned.get().supportFragmentManager.findFragmentByTag("CallReceiveDialog") == null)
    }

    // The gallery: one video, whose file path it gives as _data
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { addRow(arrayOf(File(context!!.filesDir, "clip.mp4").absolutePath)) }
        /**
         * The provider only serves the query; each write method does nothing and returns null or
         * 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun videoLibraryAddsAVideoWithItsThumbnailPicksItForTheContactPlaysAndDeletesIt() {
        val id = saveContact("Jo", false)
        // Set before the library screen is built, the same way the other tests set flags under a
        // screen's simple name.
        PreferenceHelper.putBoolean(app, VideoCallLibraryActivity::class.java.simpleName, true)
        shadowOf(app as android.app.Application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.setupContentProvider(Gallery::class.java, "gallery")
        // The file content is irrelevant; the shadow retriever below serves metadata and a frame
        // for this path.
        val clip = File(app.filesDir, "clip.mp4").apply { writeText("video") }.absolutePath
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        // A 2000 ms clip of 320 x 240.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        // The frame time is in microseconds, so this is the frame at one second, halfway into the
        // clip.
        ShadowMediaMetadataRetriever.addFrame(clip, 1_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888))
        val contact = await(DatabaseTasks.observeContact(app, id))
        val library = start(VideoCallLibraryActivity::class.java, Intent().putExtra("CONTACT", contact))
        // as a person does, pick only once the list's first, empty load shows
        assertTrue(waitFor { library.findViewById<View>(R.id.ivNoVideos).isShown })
        library.findViewById<View>(R.id.ibVideoLibrary).performClick()
        val pick = shadowOf(library).nextStartedActivityForResult
        // Delivers the picked URI as the picker's result, the same way the system picker would
        // return it.
        shadowOf(library).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery/video/1")))
        val item = row(library, R.id.rvVideos, "Video")
        val video = await(DatabaseTasks.VideoCallTasks.observeVideoCalls(app)).single()
        // The stored path is the _data path the provider resolved, not the content URI.
        assertEquals(clip, video.videoPath)
        // A thumbnail file was written to the video-thumbnail folder under the stored name.
        assertTrue(File(MediaStorage.getInstance().resolveFilePath(app, video.thumbnailPath, null, MediaStorage.MediaFolder.VIDEO_THUMB, false)).exists())
        // the new video is picked for the contact and handed back
        assertTrue(waitFor { item.isSelected })
        // The new video is returned to the caller as the VIDEO_ENTITY result.
        assertEquals(video.libraryId, shadowOf(library).resultIntent.getParcelableExtra<VideoCallLibraryEntity>("VIDEO_ENTITY")!!.libraryId)
        // Picking it also writes its id into the contact's lastUpdated.
        assertEquals(video.libraryId, await(DatabaseTasks.observeContact(app, id)).lastUpdated)
        item.findViewById<View>(R.id.ibPlay).performClick()
        // Play hands the file path on as VIDEO_URI.
        assertEquals(clip, shadowOf(library).nextStartedActivity.getStringExtra("VIDEO_URI"))
        // The row is looked up again instead of reusing item.
        row(library, R.id.rvVideos, "Video").findViewById<View>(R.id.ibDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { await(DatabaseTasks.VideoCallTasks.observeVideoCalls(app)).isEmpty() })
        // Deleting the contact's video resets its lastUpdated to -1.
        assertEquals(-1L, await(DatabaseTasks.observeContact(app, id)).lastUpdated)
        // With the list empty again, the empty view returns.
        assertTrue(waitFor { library.findViewById<View>(R.id.ivNoVideos).isShown })
    }

    /**
     * Passes the whole entity as the CONTACT extra rather than an id.
     */
    private fun chatWith(contact: ContactEntity): ConversationActivity =
        start(ConversationActivity::class.java, Intent().putExtra("CONTACT", contact))

    @Test
    fun voiceCallFromAChatOrAGroupStartsTheCallScreen() {
        val id = saveContact("Lea", false)
        val chat = chatWith(await(DatabaseTasks.observeContact(app, id)))
        chat.findViewById<View>(R.id.ibCall).performClick()
        assertEquals(id, shadowOf(chat).nextStartedActivity.getLongExtra("CONTACT_ID", -1))
        chat.findViewById<View>(R.id.ibMore).performClick()
        // The menu entry is matched by the literal title "Call", not a resource string.
        popup("Call")
        val fromMenu = shadowOf(chat).nextStartedActivity
        assertEquals(listOf(CallActivity::class.java.name, id), listOf(fromMenu.component!!.className, fromMenu.getLongExtra("CONTACT_ID", -1)))
        // true marks this contact as a group; its call button still starts CallActivity.
        val groupId = saveContact("Team", true)
        val group = chatWith(await(DatabaseTasks.observeContact(app, groupId)))
        group.findViewById<View>(R.id.ibCall).performClick()
        val started = shadowOf(group).nextStartedActivity
        assertEquals(listOf(CallActivity::class.java.name, groupId), listOf(started.component!!.className, started.getLongExtra("CONTACT_ID", -1)))
    }

    @Test
    fun videoCallFromAChatOffersTheLibraryWithoutAVideoAndPlaysTheContactsVideo() {
        val id = saveContact("Max", false)
        val chat = chatWith(await(DatabaseTasks.observeContact(app, id)))
        chat.findViewById<View>(R.id.ibVideo).performClick()
        idle()
        // With no video linked to the contact, the video button shows TermsDialog instead of
        // calling.
        val hint = chat.supportFragmentManager.findFragmentByTag("TermsDialog")!!.requireView()
        hint.findViewById<View>(R.id.tvPositive).performClick()
        assertEquals(VideoCallLibraryActivity::class.java.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // with a library video picked for the contact the call plays it
        DatabaseTasks.VideoCallTasks.insertVideoCallLibrary(app, VideoCallLibraryEntity().apply { videoPath = "/videos/max.mp4"; title = "Video" })
        val video = await(DatabaseTasks.VideoCallTasks.observeVideoCalls(app)).single()
        DatabaseTasks.updateContact(app, await(DatabaseTasks.observeContact(app, id)).apply { lastUpdated = video.libraryId })
        drain()
        // Granted before the second chat is built.
        shadowOf(app as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        // A new chat screen built with the reloaded contact, which now carries the video id.
        val again = chatWith(await(DatabaseTasks.observeContact(app, id)))
        idle()
        again.findViewById<View>(R.id.ibVideo).performClick()
        val call = shadowOf(again).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, call.component!!.className)
        // The contact's linked library video is passed to the call as VIDEO_ENTITY.
        assertEquals("/videos/max.mp4", call.getParcelableExtra<VideoCallLibraryEntity>("VIDEO_ENTITY")!!.videoPath)
    }

    @Test
    fun receiveVideoCallFromTheChatMenuSetsAnAlarmForTheIncomingVideoScreen() {
        val id = saveContact("Ned", false)
        // Granted before the chat is built, ahead of the menu action that needs them.
        shadowOf(app as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
        val chat = chatWith(await(DatabaseTasks.observeContact(app, id)))
        chat.findViewById<View>(R.id.ibMore).performClick()
        popup("Receive video call")
        val dialog = chat.supportFragmentManager.findFragmentByTag("CallReceiveDialog")!!.requireView()
        dialog.findViewById<RadioButton>(R.id.rbCallAfter).isChecked = true
        dialog.findViewById<View>(R.id.tvOk).performClick()
        // The video variant sets its alarm for ReceiveVideoCallActivity instead of
        // ReceiveCallActivity.
        assertEquals(ReceiveVideoCallActivity::class.java.name, shadowOf(alarms().single().operation).savedIntent.component!!.className)
        assertEquals(CallType.VIDEO, schedules().single().type)
    }
}
