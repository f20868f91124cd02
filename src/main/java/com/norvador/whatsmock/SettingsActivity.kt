/*
 * Shows and edits app-wide chat settings: stored values from AppPreferences and
 * ConversationSettings are loaded into the views in onCreate, and each change is written back as
 * soon as its listener fires. Profile image, wallpaper and font size are changed in launched
 * picker screens, whose results arrive in the three registered launchers. When storage permission
 * is missing it is requested first, and onRequestPermissionsResult reopens the matching picker.
 * pendingProfileImagePath is shared by picking, previewing and removing the profile image.
 * settingsChanged collects wallpaper and font size changes, so leaving the screen can report
 * RESULT_OK to the caller.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AppPreferences
import app.ads.ConversationSettings
import app.ads.PermissionHelper
import app.dialogs.ThemedAlertDialogBuilder
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.entities.ConversationEntity.MessageStatus
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utility_activities.ProfileImagePickerActivity
import com.norvador.whatsmock.utils.ActivityUtils
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.views.AvatarPlaceholder
import com.norvador.whatsmock.views.CircleImageView
import app.observers.ContactObservable
import app.observers.ProfileImageCache
import helpers.ActivityResults
import helpers.ContactActions
import helpers.DatePatterns
import java.io.File

class SettingsActivity : com.norvador.whatsmock.AdBannerActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set on the first back press, so showInterstitialAd is called at most once per screen; later
     * presses go straight to closing.
     */
    private var backPressHandled = false
    /**
     * Bare file name of the profile image, resolved under MediaFolder.PROFILE. It starts as the
     * saved name and gets a fresh generated name before picking. A cancelled pick restores the
     * saved name, and removal sets it to null.
     */
    private var pendingProfileImagePath: String? = null
    /**
     * The same name is passed to the wallpaper picker and resolved by resetWallpaper under
     * MediaFolder.MEDIA.
     */
    private val wallpaperFileName = "wallpaper.png"
    /**
     * Becomes true after a wallpaper is picked or reset, or after the font size picker returns OK;
     * onBackPressed reads it.
     */
    private var settingsChanged = false

    /**
     * Only marks the screen as changed; no data is read from the result.
     */
    private val wallpaperLauncher: ActivityResultLauncher<Intent> = ActivityResults.register(this) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                settingsChanged = true
            } catch (e: Exception) {
            }
        }
    }

    private val fontSizeLauncher: ActivityResultLauncher<Intent> = ActivityResults.register(this) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                // The new size is read from preferences, not from the result intent.
                val fontSize = AppPreferences.getInstance().msgFontSize.toString()
                findViewById<TextView>(R.id.tvFontSize).text = fontSize
                settingsChanged = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * On OK the new file is previewed first. It is saved as the profile picture only if
     * showProfileImagePreview finds a real image, and only then are ProfileImageCache and
     * ContactObservable told of it.
     */
    private val profileImageLauncher: ActivityResultLauncher<Intent> = ActivityResults.register(this) { result ->
        if (result.resultCode == RESULT_OK) {
            try {
                if (showProfileImagePreview()) {
                    AppPreferences.getInstance().setMyProfilePic(pendingProfileImagePath)
                    ProfileImageCache.getInstance().refresh(pendingProfileImagePath)
                    ContactObservable.getInstance().notifyObservers()
                }
            } catch (e: Exception) {
            }
        } else {
            // On cancel the name generated in pickProfileImage is dropped and the saved one
            // restored, so a later preview or removal targets the stored image.
            pendingProfileImagePath = AppPreferences.getInstance().myProfilePic
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        adsPending = false
        pendingProfileImagePath = AppPreferences.getInstance().myProfilePic

        setupClickListeners()

        // Without read permission the preview is skipped and the delete row stays as the layout
        // sets it.
        if (PermissionHelper.getInstance().hasStorageReadPermission(this)) {
            showProfileImagePreview()
        }

        loadSettingsIntoViews()
    }

    private fun loadSettingsIntoViews() {
        // Checked states are set before the listeners are attached (below), so loading stored
        // values does not save them again or notify observers.
        findViewById<Switch>(R.id.swReceiveButton).isChecked = ConversationSettings.getInstance().isIncomingButtonHidden(applicationContext)
        findViewById<CheckBox>(R.id.cbTwentyFourHourTime).isChecked = ConversationSettings.getInstance().is24HourFormat(applicationContext)
        updateIncomingButtonVisibility()
        findViewById<Switch>(R.id.swReceiveButton).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbTwentyFourHourTime).setOnCheckedChangeListener(this)

        // A null default status leaves every radio button as the layout defines it. The group
        // listener is attached only afterwards, for the same reason as the switches.
        when (ConversationSettings.getInstance().getDefaultStatus(applicationContext)) {
            MessageStatus.WAITING -> findViewById<RadioButton>(R.id.rbWaiting).isChecked = true
            MessageStatus.SENT -> findViewById<RadioButton>(R.id.rbSent).isChecked = true
            MessageStatus.DELIVERED -> findViewById<RadioButton>(R.id.rbDelivered).isChecked = true
            MessageStatus.SEEN -> findViewById<RadioButton>(R.id.rbSeen).isChecked = true
            null -> {}
        }
        findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener(this)

        val fontSize = AppPreferences.getInstance().msgFontSize.toString()
        findViewById<TextView>(R.id.tvFontSize).text = fontSize
        // The label follows isNotificationsEnabled: true shows the dark string and false the light
        // one. The theme dialog in onClick uses the same flag for its first choice.
        findViewById<TextView>(R.id.tvTheme).text = if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) getString(R.string.dark) else getString(R.string.light)
    }

    private fun setupClickListeners() {
        findViewById<AppCompatImageView>(R.id.ibBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTheme).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlAddImage).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChangeWallpaper).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlResetWallpaper).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChangeSplashBG).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlFontSize).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTimeFormat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlShowBothButton).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDeleteImage).setOnClickListener(this)
        // The listener is attached before the adapter and selection, so the Spinner's first
        // selection callback saves the stored index again and notifies observers.
        findViewById<Spinner>(R.id.spDateFormat).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                try {
                    // The position i is stored as is, so it must stay aligned with the order of
                    // DatePatterns.PATTERNS; for example, choosing the third entry saves 2.
                    ConversationSettings.getInstance().setWhatsAppConfig(applicationContext, i)
                    ContactObservable.getInstance().notifyObservers()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        val dateFormatAdapter = ArrayAdapter<String>(this, R.layout.layout_spinner_text, DatePatterns.PATTERNS)
        findViewById<Spinner>(R.id.spDateFormat).adapter = dateFormatAdapter
        // The stored index must lie within PATTERNS.
        findViewById<Spinner>(R.id.spDateFormat).setSelection(ConversationSettings.getInstance().getWhatsAppConfig(applicationContext))
    }

    private fun confirmRemoveProfileImage() {
        val builder = ThemedAlertDialogBuilder(this)
        // Not cancelable, so only Delete or Cancel closes it; Cancel does nothing.
        builder.setCancelable(false)
        builder.setMessage(R.string.are_you_sure_remove_profile_image)
        builder.setPositiveButton(R.string.delete) { dialogInterface, i ->
            removeProfileImage()
        }
        builder.setNegativeButton(R.string.cancel) { dialogInterface, i -> }
        builder.show()
    }

    private fun confirmResetWallpaper() {
        val builder = ThemedAlertDialogBuilder(this)
        builder.setCancelable(false)
        builder.setMessage(R.string.are_you_sure_reset_wallpaper)
        builder.setPositiveButton(R.string.reset) { dialogInterface, i ->
            resetWallpaper()
        }
        builder.setNegativeButton(R.string.cancel) { dialogInterface, i -> }
        builder.show()
    }

    /**
     * Deletes the wallpaper file only while storage permission is granted. Otherwise nothing
     * happens and settingsChanged stays unchanged.
     */
    private fun resetWallpaper() {
        try {
            if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext) && PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                val wallpaperPath = MediaStorage.getInstance().resolveFilePath(applicationContext, wallpaperFileName, null, MediaStorage.MediaFolder.MEDIA, false)
                MediaStorage.deleteFile(wallpaperPath)
                settingsChanged = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * requestPermission is true from a click and false when called back from
     * onRequestPermissionsResult, so a denied request does not ask again in a loop.
     */
    private fun pickProfileImage(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
            val activity = Intent(this, ProfileImagePickerActivity::class.java)
            // A fresh name for each pick; profileImageLauncher puts the saved name back if the
            // picker is cancelled.
            pendingProfileImagePath = AppUtils.generateImageName()
            activity.putExtra("IMAGE_NAME", pendingProfileImagePath)
            profileImageLauncher.launch(activity)
        } else if (requestPermission) {
            // The request code must match the 5001 branch in onRequestPermissionsResult.
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5001)
        }
    }

    private fun pickWallpaper(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
            val activity = Intent(this, MediaPickerActivity::class.java)
            activity.putExtra("IMAGE_NAME", wallpaperFileName)
            activity.putExtra("IS_WALLPAPER", true)
            wallpaperLauncher.launch(activity)
        } else if (requestPermission) {
            // The request code must match the 5007 branch in onRequestPermissionsResult.
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5007)
        }
    }

    /**
     * Re-runs the matching picker with requestPermission false. It opens if permission is now
     * present and returns silently otherwise; grantResults are not inspected.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5001 -> pickProfileImage(false)
            5007 -> pickWallpaper(false)
        }
    }

    private fun removeProfileImage() {
        try {
            // The path is resolved before the name is cleared, because resolving needs
            // pendingProfileImagePath. The preference is then cleared before the file is deleted.
            val imagePath = MediaStorage.getInstance().resolveFilePath(applicationContext, pendingProfileImagePath, null, MediaStorage.MediaFolder.PROFILE, false)
            pendingProfileImagePath = null
            AppPreferences.getInstance().setMyProfilePic(null)
            MediaStorage.deleteFile(imagePath)
            findViewById<RelativeLayout>(R.id.rlDeleteImage).visibility = View.GONE
            findViewById<CircleImageView>(R.id.civProfilePic).setImageBitmap(null)
            // The placeholder replaces the picture, and the cache and observers are refreshed with
            // null, so nothing points at the deleted file.
            findViewById<CircleImageView>(R.id.civProfilePic).setImageResource(AvatarPlaceholder.getPlaceholder(applicationContext))
            ProfileImageCache.getInstance().refresh(null)
            ContactObservable.getInstance().notifyObservers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A checked switch means the incoming button is hidden: checked sets ibSendIncoming to GONE
     * and unchecked to VISIBLE.
     */
    private fun updateIncomingButtonVisibility() {
        if (findViewById<Switch>(R.id.swReceiveButton).isChecked) {
            findViewById<ImageButton>(R.id.ibSendIncoming).visibility = View.GONE
        } else {
            findViewById<ImageButton>(R.id.ibSendIncoming).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true only when a file of more than 50 bytes exists at the resolved path and has been
     * shown. An empty path, a small or missing file, or any exception gives false and leaves the
     * view unchanged.
     */
    private fun showProfileImagePreview(): Boolean {
        try {
            val imagePath = MediaStorage.getInstance().resolveFilePath(applicationContext, pendingProfileImagePath, null, MediaStorage.MediaFolder.PROFILE, false)
            // A missing file or one of 50 bytes or less counts as no image
            if (!TextUtils.isEmpty(imagePath) && File(imagePath).apply { if (!exists() || length() <= 50) return false }.exists()) {
                findViewById<CircleImageView>(R.id.civProfilePic).setImageBitmap(null)
                findViewById<CircleImageView>(R.id.civProfilePic).setImageURI(Uri.parse(imagePath))
                findViewById<RelativeLayout>(R.id.rlDeleteImage).visibility = View.VISIBLE
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The first press may show an interstitial and stop there. If no ad is shown, the same press
     * goes on to close the screen. settingsChanged becomes RESULT_OK just before finishing.
     */
    override fun onBackPressed() {
        if (!backPressHandled) {
            backPressHandled = true
            if (ActivityUtils.AdHelper.showInterstitialAd(this, false)) return
        }
        if (settingsChanged) setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * One listener serves both compound buttons; they are told apart by view id.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.cbTwentyFourHourTime -> {
                // Saved through setIsOpened, while loadSettingsIntoViews reads the value back with
                // is24HourFormat.
                ConversationSettings.getInstance().setIsOpened(applicationContext, isChecked)
                ContactObservable.getInstance().notifyObservers()
            }
            R.id.swReceiveButton -> {
                // Saved through setIsMarkedSeen, while loadSettingsIntoViews reads it back with
                // isIncomingButtonHidden; the button visibility is then updated at once.
                ConversationSettings.getInstance().setIsMarkedSeen(applicationContext, isChecked)
                updateIncomingButtonVisibility()
            }
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // Compared by reference with the status group, the only RadioGroup given this listener.
        if (radioGroup == findViewById<RadioGroup>(R.id.rgStatus)) {
            saveMessageStatus()
        }
    }

    /**
     * Reads whichever button is checked instead of the id passed to the listener. If none is
     * checked, nothing is saved.
     */
    private fun saveMessageStatus() {
        when {
            findViewById<RadioButton>(R.id.rbWaiting).isChecked -> ConversationSettings.getInstance().setMsgStatus(applicationContext, MessageStatus.WAITING)
            findViewById<RadioButton>(R.id.rbSent).isChecked -> ConversationSettings.getInstance().setMsgStatus(applicationContext, MessageStatus.SENT)
            findViewById<RadioButton>(R.id.rbDelivered).isChecked -> ConversationSettings.getInstance().setMsgStatus(applicationContext, MessageStatus.DELIVERED)
            findViewById<RadioButton>(R.id.rbSeen).isChecked -> ConversationSettings.getInstance().setMsgStatus(applicationContext, MessageStatus.SEEN)
        }
    }

    override fun onClick(view: View) {
        // The keyboard is hidden for every click, before the id dispatch.
        AppUtils.hideKeyboard(this, findViewById<EditText>(R.id.etAppName))
        when (view.id) {
            R.id.ibBack -> onBackPressed()
            R.id.rlAddImage -> pickProfileImage(true)
            R.id.rlChangeWallpaper -> pickWallpaper(true)
            R.id.rlResetWallpaper -> confirmResetWallpaper()
            R.id.rlChangeSplashBG -> ContactActions.changeSplashBackground(this, true)
            R.id.rlFontSize -> ContactActions.openFontSizePicker(this, fontSizeLauncher)
            R.id.rlDeleteImage -> confirmRemoveProfileImage()
            R.id.rlTheme -> {
                val dialogBuilder = ThemedAlertDialogBuilder(this)
                dialogBuilder.setTitle(R.string.choose_theme)
                // Index 0 is light and 1 is dark, matching the order of the item array below.
                val initialSelection = if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) 1 else 0
                var selectedTheme = initialSelection
                dialogBuilder.setSingleChoiceItems(arrayOf(getString(R.string.light), getString(R.string.dark)), initialSelection) { _, which ->
                    selectedTheme = which
                }
                dialogBuilder.setPositiveButton(R.string.ok) { _, _ ->
                    if (selectedTheme != initialSelection) {
                        when (selectedTheme) {
                            1 -> ConversationSettings.getInstance().setArchived(applicationContext, true)
                            0 -> ConversationSettings.getInstance().setArchived(applicationContext, false)
                        }
                        openMainActivity()
                    }
                }
                dialogBuilder.setNegativeButton(R.string.cancel, null)
                dialogBuilder.show()
            }
            // Row clicks are forwarded to the control with performClick, so the value is saved
            // through the same onCheckedChanged path.
            R.id.rlShowBothButton -> findViewById<Switch>(R.id.swReceiveButton).performClick()
            R.id.rlTimeFormat -> findViewById<CheckBox>(R.id.cbTwentyFourHourTime).performClick()
        }
    }
}
