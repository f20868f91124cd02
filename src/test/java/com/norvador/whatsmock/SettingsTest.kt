/*
 * Opens the settings, font, UI text editor, app info, splash, promotion and rating screens under
 * Robolectric, presses their controls and checks both the views and the values stored in
 * preferences. There is no shared setup or teardown. The one test that needs the database clears
 * the DatabaseManager singleton itself, before and after it runs. Started activities are taken
 * from the shadow's queue with next and answered with receiveResult. Dialogs are answered through
 * their AlertDialog buttons. Tests that open MainActivity or the splash screen call quiet first,
 * so only the dialog under test can appear.
 */
package com.norvador.whatsmock

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.ads.AppPreferences
import app.ads.ConversationSettings
import app.ads.EncryptionNotice
import app.dialogs.AppAdDialog
import app.dialogs.ChangelogDialog
import app.dialogs.EditTextDialog
import app.dialogs.FollowUsDialog
import app.policy.PolicyPreferences
import app.rate.RateDialog
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.inhouseads.InHouseInterstitialAd
import com.norvador.whatsmock.room.db.DatabaseManager
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.inhouseads.InHouseInterstitialAdActivity
import com.norvador.whatsmock.room.entities.ConversationEntity.MessageStatus
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utility_activities.ProfileImagePickerActivity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import consent.ConsentType
import dialog.ConsentDialog
import dialog.SimpleDialog
import helpers.PreferenceHelper
import managers.PromotionPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A null intent lets Robolectric build the activity with a default intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Pops the next started activity from the queue. Because the declared return type is non-null,
     * the call throws if nothing was started.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Presses the positive button of whichever dialog was shown last.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Idling first commits any pending fragment transactions. Returning null instead of failing
     * lets tests assert that a prompt did not appear.
     */
    private fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>): T? {
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()
    }

    /**
     * The `!!` makes the test fail when the expected dialog was never shown.
     */
    private fun answer(fragment: DialogFragment?, button: Int) {
        (fragment!!.dialog as AlertDialog).getButton(button).performClick()
        idle()
    }

    /**
     * TextView is checked before ViewGroup, so text-bearing views such as buttons and fields are
     * collected, depth-first, in tree order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    // The startup prompts of the main screen count as done
    private fun quiet() {
        // The version check is run here, before any screen runs it.
        ConversationSettings.getInstance().hasVersionChanged(app)
        PreferenceHelper.putBoolean(app, "AppName", true)
        PreferenceHelper.putBoolean(app, MainActivity::class.java.simpleName, true)
        // The promotion terms start as not accepted and analytics as disabled.
        // linksOpenWhatTheyName switches the terms to accepted to bring up the app ad dialog.
        PromotionPreferences.getInstance().setTermsAccepted(app, false)
        PromotionPreferences.getInstance().setAnalyticsEnabled(app, false)
    }

    /**
     * Writes 100 bytes at the path MediaStorage resolves for the name and folder, so tests can
     * check whether a later action deletes it.
     */
    private fun file(name: String, folder: MediaStorage.MediaFolder) =
        File(MediaStorage.getInstance().resolveFilePath(app, name, null, folder, true)).apply { writeBytes(ByteArray(100)) }

    @Test
    fun settingsAreStoredAndReadBack() {
        // With the permission granted, the photo pick goes straight to the picker. The last test
        // covers the other path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val settings = open(SettingsActivity::class.java)
        click(settings, R.id.rlAddImage)
        val pick = next(settings)
        val picker = open(ProfileImagePickerActivity::class.java, pick)
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(ByteArray(100)) }
        // The picker's own gallery request is answered with a file uri, and the picker then
        // finishes with RESULT_OK.
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Settings gets no data back. The stored picture name equals the IMAGE_NAME extra that
        // settings put on the request, so the name is chosen before the pick.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, null)
        assertEquals(pick.getStringExtra("IMAGE_NAME"), AppPreferences.getInstance().myProfilePic)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.rlDeleteImage).visibility)
        click(settings, R.id.rlDeleteImage)
        confirm()
        assertNull(AppPreferences.getInstance().myProfilePic)

        click(settings, R.id.rlChangeWallpaper)
        assertEquals(MediaPickerActivity::class.java.name, next(settings).component!!.className)
        val wallpaper = file("wallpaper.png", MediaStorage.MediaFolder.MEDIA)
        // Resetting the wallpaper after confirmation deletes the wallpaper file in the media
        // folder.
        click(settings, R.id.rlResetWallpaper)
        confirm()
        assertFalse(wallpaper.exists())
        click(settings, R.id.rlChangeSplashBG)
        // The splash background pick also names its target file in the request.
        assertEquals("splash_background.png", next(settings).getStringExtra("IMAGE_NAME"))

        click(settings, R.id.rlTimeFormat)
        // This option hides the incoming send button and is later read back as the receive switch
        // being on.
        click(settings, R.id.rlShowBothButton)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ibSendIncoming).visibility)
        settings.findViewById<RadioButton>(R.id.rbDelivered).performClick()
        // setSelection needs a looper idle before the spinner's listener stores the choice.
        settings.findViewById<Spinner>(R.id.spDateFormat).setSelection(2)
        idle()
        click(settings, R.id.rlTheme)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        confirm()
        assertEquals(MainActivity::class.java.name, next(settings).component!!.className)

        // A second, new SettingsActivity shows that every choice was stored, not just held by the
        // first screen.
        val again = open(SettingsActivity::class.java)
        assertTrue(again.findViewById<CheckBox>(R.id.cbTwentyFourHourTime).isChecked)
        assertTrue(again.findViewById<android.widget.Switch>(R.id.swReceiveButton).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.rbDelivered).isChecked)
        assertEquals(2, again.findViewById<Spinner>(R.id.spDateFormat).selectedItemPosition)
        assertEquals(app.getString(R.string.dark), again.findViewById<TextView>(R.id.tvTheme).text)
        // Resolving the theme attribute on the new screen proves the dark theme is applied to
        // fresh activities.
        val color = TypedValue().also { again.theme.resolveAttribute(R.attr.mainGreenBGColor, it, true) }.data
        assertEquals(again.getColor(R.color.dark_mode_toolbar), color)
        assertEquals(MessageStatus.DELIVERED, ConversationSettings.getInstance().getDefaultStatus(app))
        // With 24-hour time on, 18:05 is formatted without an AM/PM marker.
        val evening = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 18); set(Calendar.MINUTE, 5) }.time
        assertEquals("18:05", AppUtils.formatTime(app, evening))
    }

    @Test
    fun fontSizeAndSpacingArePreviewedAndStored() {
        val settings = open(SettingsActivity::class.java)
        click(settings, R.id.rlFontSize)
        val request = next(settings)
        val controller = Robolectric.buildActivity(FontSettingsActivity::class.java, request).setup()
        val font = controller.get()
        // The large preset sets the size to 19, which both the label and the preview text size
        // reflect.
        click(font, R.id.tvLarge)
        // Setting progress in code still triggers the seek bar's change listener, and the idle
        // lets the labels update.
        font.findViewById<SeekBar>(R.id.sbFontSpacing).progress = 3
        idle()
        assertEquals("19", font.findViewById<TextView>(R.id.tvFontSize).text)
        assertEquals("3", font.findViewById<TextView>(R.id.tvFontSpacing).text)
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19f, font.resources.displayMetrics)
        assertEquals(px, font.findViewById<TextView>(R.id.tvMessage).textSize, 0.01f)
        // The values are read from preferences only after pause, so the font screen stores them on
        // pause rather than on each change.
        controller.pause()
        assertEquals(19, AppPreferences.getInstance().msgFontSize)
        assertEquals(3, AppPreferences.getInstance().msgFontSpacing)
        // Feeding the result back makes settings refresh its font size label.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("19", settings.findViewById<TextView>(R.id.tvFontSize).text)
    }

    /**
     * Every text in the editor is changed through the same EditTextDialog and its etAppName field.
     */
    private fun edit(activity: FragmentActivity, id: Int, text: String) {
        click(activity, id)
        val editor = dialog(activity, EditTextDialog::class.java)!!.requireView()
        editor.findViewById<EditText>(R.id.etAppName).setText(text)
        editor.findViewById<View>(R.id.tvOk).performClick()
        idle()
    }

    // Picks an entry of the overflow popup menu by its title
    private fun overflow(activity: Activity, title: Int) {
        click(activity, R.id.ibMore)
        // The popup menu opens in its own window outside the activity's decor view, so every root
        // view registered with WindowManagerGlobal is searched and the last ListView found is
        // used.
        val global = WindowManagerGlobal.getInstance()
        val list = global.viewRootNames.mapNotNull { findList(global.getRootView(it)) }.last()
        // Items are matched by their string form against the title. If none matches, first throws.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == activity.getString(title) }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    private fun findList(view: View?): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun uiTextsEditedShowOnTheMainScreen() {
        quiet()
        PreferenceHelper.putBoolean(app, UIEditorActivity::class.java.simpleName, true)
        // The singleton is cleared here and again at the end, because this class has no shared
        // setup that does it.
        val database = DatabaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        database.set(null, null)
        DatabaseTasks.saveContact(app, ContactEntity(name = "Bob"))
        val main = open(MainActivity::class.java)
        val hint = main.findViewById<TextView>(R.id.tvTapAndHold)
        // Contacts load in the background. The loop waits up to about two seconds for the hint to
        // show, and the assertion on the next line then checks its default text.
        repeat(100) { if (hint.visibility != View.VISIBLE) { Thread.sleep(20); idle() } }
        assertEquals(app.getString(R.string.tap_and_hold_on_chat_for_more_options), hint.text.toString())
        overflow(main, R.string.ui_editor)
        val request = next(main)
        val editor = open(UIEditorActivity::class.java, request)
        edit(editor, R.id.tvAppName, "FakeChat")
        edit(editor, R.id.tvChat, "TALKS")
        edit(editor, R.id.tvStatus, "STORIES")
        edit(editor, R.id.tvCall, "RINGS")
        edit(editor, R.id.tvTapToEdit, "Hold a chat")
        assertEquals("TALKS", editor.findViewById<TextView>(R.id.tvChat).text)
        // The editor's second and third pages hold further editable texts, so the pager is
        // switched to reach them.
        editor.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpEditor).currentItem = 1
        idle()
        edit(editor, R.id.tvEncryption, "Locked")
        edit(editor, R.id.tvWriteMessage, "Say something")
        // The encryption line carries text before the edited part, so only its end is compared.
        assertTrue(editor.findViewById<TextView>(R.id.tvEncryption).text.endsWith("Locked"))
        assertEquals("Hold a chat", EncryptionNotice.getInstance().getTapToEditText(app))
        assertEquals("Say something", EncryptionNotice.getInstance().getWriteMessageText(app))
        editor.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpEditor).currentItem = 2
        idle()
        edit(editor, R.id.tvBlock, "Ban")
        assertEquals("Ban", EncryptionNotice.getInstance().getBlockText(app))
        editor.finish()
        // The editor's result reaches the main screen, which then shows the edited tab names and
        // hint.
        shadowOf(main).receiveResult(request, shadowOf(editor).resultCode, null)
        val shown = texts(main.window.decorView)
        assertTrue(shown.containsAll(listOf("FakeChat", "TALKS", "STORIES", "RINGS")))
        assertEquals(listOf("Hold a chat", View.VISIBLE), listOf(hint.text.toString(), hint.visibility))
        database.set(null, null)
    }

    @Test
    fun appInfoShowsVersionLicencesPolicyAndChangelog() {
        val info = open(AppInfoActivity::class.java)
        // The version label is compared with a fixed string.
        assertEquals("version 1.0", info.findViewById<TextView>(R.id.tvVersion).text)
        click(info, R.id.llPrivacyPolicy)
        val policy = next(info)
        assertEquals(Intent.ACTION_VIEW, policy.action)
        // The privacy policy opens as a VIEW intent on the URL string resource.
        assertEquals(app.getString(R.string.privacy_policy_url), policy.dataString)
        // The licences appear as a plain dialog, which is dismissed before the changelog fragment
        // opens.
        click(info, R.id.llLicences)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        click(info, R.id.llChangelog)
        assertTrue(dialog(info, ChangelogDialog::class.java)!!.dialog!!.isShowing)
    }

    private fun splash() = open(SplashScreenActivity::class.java)

    @Test
    fun firstStartAsksForConsentOnceThenGoesToTheMainScreen() {
        quiet()
        val first = splash()
        assertFalse(first.isFinishing)
        // On a first start the terms prompt comes first. Accepting it brings up the consent
        // prompt.
        answer(dialog(first, SimpleDialog::class.java), DialogInterface.BUTTON_POSITIVE)
        answer(dialog(first, ConsentDialog::class.java), DialogInterface.BUTTON_POSITIVE)
        assertEquals(MainActivity::class.java.name, next(first).component!!.className)
        assertTrue(first.isFinishing)
        assertTrue(PolicyPreferences.isTermsAccepted())
        // Accepting both prompts stores terms accepted and automatic personal consent, so the
        // second start shows no prompt and goes straight on.
        assertEquals(ConsentType.AUTOMATIC_PERSONAL_CONSENT, PolicyPreferences.loadConsentState().type)
        val second = splash()
        assertNull(dialog(second, SimpleDialog::class.java))
        assertEquals(MainActivity::class.java.name, next(second).component!!.className)
    }

    @Test
    fun refusingTheTermsGoesOnButAsksAgainAtTheNextStart() {
        quiet()
        val first = splash()
        // Refusing the terms skips the consent prompt and still continues to the main screen. The
        // terms stay unaccepted, so the next start asks again.
        answer(dialog(first, SimpleDialog::class.java), DialogInterface.BUTTON_NEGATIVE)
        assertNull(dialog(first, SimpleDialog::class.java))
        assertNull(dialog(first, ConsentDialog::class.java))
        assertEquals(MainActivity::class.java.name, next(first).component!!.className)
        assertFalse(PolicyPreferences.isTermsAccepted())
        assertNotNull(dialog(splash(), SimpleDialog::class.java))
    }

    @Test
    fun refusingTheConsentStoresNoConsentAndDoesNotAskAgain() {
        quiet()
        val first = splash()
        answer(dialog(first, SimpleDialog::class.java), DialogInterface.BUTTON_POSITIVE)
        // Refusing consent after accepting the terms stores NO_CONSENT, and the next start shows
        // no terms prompt.
        answer(dialog(first, ConsentDialog::class.java), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(MainActivity::class.java.name, next(first).component!!.className)
        assertEquals(ConsentType.NO_CONSENT, PolicyPreferences.loadConsentState().type)
        assertNull(dialog(splash(), SimpleDialog::class.java))
    }

    @Test
    fun linksOpenWhatTheyName() {
        quiet()
        PromotionPreferences.getInstance().setTermsAccepted(app, true)
        val main = open(MainActivity::class.java)
        // The app ad dialog's OK button opens a store details link for another app.
        dialog(main, AppAdDialog::class.java)!!.requireView().findViewById<View>(R.id.tvOk).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.playfake.fakechat.telefun", next(main).dataString)
        // Only the first 25 characters of the follow link are compared, so any path after the site
        // is ignored.
        FollowUsDialog.create(1).show(main.supportFragmentManager, "follow")
        dialog(main, FollowUsDialog::class.java)!!.requireView().findViewById<View>(R.id.rlInstagram).performClick()
        assertEquals("https://www.instagram.com", next(main).dataString!!.substring(0, 25))
        // The interstitial receives its ad as a parcelable extra and shows the ad's title text.
        val ad = InHouseInterstitialAd(R.drawable.wowber, "Wowber", "Video calls", "com.norvador.wowber")
        val interstitial = open(InHouseInterstitialAdActivity::class.java, Intent(app, InHouseInterstitialAdActivity::class.java).putExtra("INTERSTITIAL_AD", ad))
        assertTrue(texts(interstitial.window.decorView).contains("Wowber"))
        // The store button opens the details page for the ad's package and finishes the
        // interstitial.
        click(interstitial, R.id.ivGooglePlayButton)
        assertEquals("https://play.google.com/store/apps/details?id=com.norvador.wowber", next(interstitial).dataString)
        assertTrue(interstitial.isFinishing)
    }

    @Test
    fun rateTappedOpensTheStoreAndThePromptNeverReturns() {
        quiet()
        // With these two stored values, MainActivity shows the rate prompt on opening.
        app.getSharedPreferences("app_preferences", 0).edit().putBoolean("show_watermark", false).commit()
        app.getSharedPreferences("RatePreference", 0).edit().putInt("TOTAL_OPEN", 40).commit()
        val main = open(MainActivity::class.java)
        dialog(main, RateDialog::class.java)!!.requireView().findViewById<View>(R.id.tvRateButtonText).performClick()
        assertEquals("market://details?id=com.norvador.whatsmock.free", next(main).dataString)
        // The open count is restored to the same value, yet no prompt appears. Tapping rate
        // therefore stored something that keeps the prompt away for good.
        app.getSharedPreferences("RatePreference", 0).edit().putInt("TOTAL_OPEN", 40).commit()
        assertNull(dialog(open(MainActivity::class.java), RateDialog::class.java))
    }

    @Test
    fun cancellingAPhotoPickKeepsTheCurrentPhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val photo = file("mine.png", MediaStorage.MediaFolder.PROFILE)
        AppPreferences.getInstance().setMyProfilePic("mine.png")
        val settings = open(SettingsActivity::class.java)
        click(settings, R.id.rlAddImage)
        // A cancelled pick leaves the stored picture name in place, so deleting afterwards still
        // removes the existing file.
        shadowOf(settings).receiveResult(next(settings), Activity.RESULT_CANCELED, null)
        click(settings, R.id.rlDeleteImage)
        confirm()
        assertFalse(photo.exists())
    }

    @Test
    fun withoutStoragePermissionThePhotoPickAsksForItFirst() {
        val settings = open(SettingsActivity::class.java)
        click(settings, R.id.rlAddImage)
        // Without the permission, the tap only requests it under code 5001, and Robolectric
        // records that request as a started activity.
        assertEquals(5001, shadowOf(settings).lastRequestedPermission.requestCode)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(settings).action)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // The same code with a granted result (0) continues the pick, and the picker is started.
        settings.onRequestPermissionsResult(5001, arrayOf(Manifest.permission.READ_MEDIA_IMAGES), intArrayOf(0))
        assertEquals(ProfileImagePickerActivity::class.java.name, next(settings).component!!.className)
    }
}
