/*
 * Runs the main tabbed screen: a ViewPager with four pages (a camera page, chats, status and call
 * log), where the selected page drives the floating buttons, the toolbar action icon, the tab
 * colours and one-shot showcase hints. The selected conversations live in ContactListViewModel.
 * Observing it shows or hides the contact options bar, whose buttons pin, mute, archive or delete
 * through that same view model. Views are bound lazily and need setContentView first, so onCreate
 * wires listeners, theme colours, pager, tabs, FAB menu and startup prompts in that order. Hint
 * flags are read from PreferenceHelper in onCreate, and each hint writes its key back once shown.
 * Permission-gated actions ask for permission with a request code and are re-run from
 * onRequestPermissionsResult.
 */
package com.norvador.whatsmock

import app.adapter.TabPagerAdapter
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.views.TabIndicatorView
import com.norvador.whatsmock.views.fam.FloatingActionsMenu
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import app.dialogs.AppAdDialog
import app.dialogs.ChangelogDialog
import app.dialogs.EditTextDialog
import app.dialogs.ThemedAlertDialogBuilder
import fragments.CallLogFragment
import app.fragments.ContactsFragment
import app.fragments.MyStatusFragment
import app.fragments.SettingsFragment
import helpers.ActivityResults
import helpers.ContactActions
import helpers.Logger
import helpers.PreferenceHelper
import helpers.ShareHelper
import helpers.ViewUtils
import app.ads.AdManager
import app.ads.AdsManager
import app.ads.AnalyticsTracker
import app.ads.AppPreferences
import app.ads.ConversationSettings
import app.ads.EncryptionNotice
import app.ads.PermissionHelper
import managers.PromotionPreferences
import app.chat.ConversationItem
import app.rate.RateManager
import app.observers.ContactObservable
import app.observers.SearchQueryHolder
import app.contacts.ContactListViewModel
import java.util.Locale

class MainActivity : AdBannerActivity(), View.OnLongClickListener, View.OnClickListener, AdsManager.AdsListener, EditTextDialog.EditTextListener, ChangelogDialog.PositiveClickListener {

    /**
     * True only while the app bar sits fully expanded, at vertical offset 0. It is written by
     * offsetChangedListener.
     */
    private var appBarExpanded: Boolean = false
    /**
     * Every view below is looked up on first access and then cached, so none of them may be
     * touched before setContentView in onCreate.
     */
    private val appBarLayout by lazy { findViewById<AppBarLayout>(R.id.appBarLayout) }
    private val coordinatorLayout by lazy { findViewById<View>(R.id.coordinatorLayout) }
    private val tlIndicator by lazy { findViewById<TabLayout>(R.id.tlIndicator) }
    private val vpMainViewPager by lazy { findViewById<ViewPager>(R.id.vpMainViewPager) }
    private val tvAppName by lazy { findViewById<TextView>(R.id.tvAppName) }
    private val ibSearch by lazy { findViewById<ImageView>(R.id.ibSearch) }
    private val ibMore by lazy { findViewById<View>(R.id.ibMore) }
    private val ibCompose by lazy { findViewById<View>(R.id.ibCompose) }
    private val rlSearchContainer by lazy { findViewById<View>(R.id.rlSearchContainer) }
    private val etSearch by lazy { findViewById<EditText>(R.id.etSearch) }
    private val ibSearchBack by lazy { findViewById<View>(R.id.ibSearchBack) }
    private val ibSearchClear by lazy { findViewById<View>(R.id.ibSearchClear) }
    private val clContactOptions by lazy { findViewById<View>(R.id.clContactOptions) }
    private val tvSelectedCount by lazy { findViewById<TextView>(R.id.tvSelectedCount) }
    private val ivContactOptionBack by lazy { findViewById<View>(R.id.ivContactOptionBack) }
    private val ivContactOptionPin by lazy { findViewById<ImageView>(R.id.ivContactOptionPin) }
    private val ivContactOptionMute by lazy { findViewById<View>(R.id.ivContactOptionMute) }
    private val ivContactOptionArchive by lazy { findViewById<View>(R.id.ivContactOptionArchive) }
    private val ivContactOptionDelete by lazy { findViewById<View>(R.id.ivContactOptionDelete) }
    private val ivContactOptionMore by lazy { findViewById<View>(R.id.ivContactOptionMore) }
    private val fabSupport by lazy { findViewById<ImageView>(R.id.fabSupport) }
    private val floatingActionsMenu by lazy { findViewById<FloatingActionsMenu>(R.id.floatingActionsMenu) }
    private val rlTouchOverlay by lazy { findViewById<View>(R.id.rlTouchOverlay) }
    /**
     * Assigned in onCreate right after setContentView. Every selection handler (pin, mute,
     * archive, delete, clearSelection) reads it, so none of them may run before onCreate.
     */
    private lateinit var contactsViewModel: ContactListViewModel
    /**
     * Both launchers are field initialisers, so they exist before onCreate runs. The picker result
     * becomes a saved contact in onContactPicked, and the settings result refreshes names and
     * titles in onSettingsResult.
     */
    private val contactPickerLauncher = ActivityResults.register(this) { result ->
        onContactPicked(result)
    }
    private val settingsLauncher = ActivityResults.register(this) { result ->
        onSettingsResult(result)
    }
    /**
     * One-shot hint flags. onCreate loads each one as the negation of a stored PreferenceHelper
     * boolean, and the matching hint method clears it once shown.
     */
    private var showMainActivityTour = false
    private var showAppNameHint = false
    private var showStartupPermissionPrompt = false
    private var showPrankCallHint = false
    private var appName: String? = null
    /**
     * Custom tab views for pages 1 to 3. They stay null until setupTabBadges creates them, so
     * every use goes through a null check.
     */
    private var chatsTab: TabIndicatorView? = null
    private var statusTab: TabIndicatorView? = null
    private var callsTab: TabIndicatorView? = null
    /**
     * Colour ints and drawable ids chosen by applyThemeColors and applied per tab in
     * updateTabColors. They stay 0 until applyThemeColors runs.
     */
    private var tabTitleColor = 0
    private var selectedTabTitleColor = 0
    private var selectedIndicatorDrawable = 0
    private var unselectedIndicatorDrawable = 0
    /**
     * Starts true. The first back press that reaches the root shows an exit toast and sets this
     * false, and any later such press finishes the activity.
     */
    private var backPressedOnce = true

    /**
     * An offset of 0 means the bar is fully expanded. Any scroll that collapses it gives a
     * negative offset and sets the flag false.
     */
    private val offsetChangedListener: AppBarLayout.OnOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
        appBarExpanded = verticalOffset == 0
    }

    /**
     * Turns the contact chosen in the system picker into a ContactEntity. The first row of the
     * returned URI gives _ID and DISPLAY_NAME, the mobile number comes from getContactPhoneNumber,
     * and the photo stream, if any, is copied into the PROFILE media folder. A result other than
     * RESULT_OK, a missing Intent or URI, or a null cursor each return without saving anything.
     * Any exception is dropped, and the finally block closes the cursor.
     */
    private fun onContactPicked(result: ActivityResult) {
        var cursor: Cursor? = null
        try {
            if (result.resultCode == RESULT_OK) {
                val data = result.data ?: return
                val uri = data.data ?: return
                cursor = contentResolver.query(uri, null, null, null, null) ?: return
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                    val phoneNumber = getContactPhoneNumber(uri)
                    // Stays empty when the contact has no photo or the copy throws, so the contact
                    // is still saved, just without a profile image.
                    var photo = ""
                    try {
                        val input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id))
                        if (input != null) {
                            photo = MediaStorage.getInstance().saveStream(applicationContext, input, null, MediaStorage.MediaFolder.PROFILE)
                        }
                        input?.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The imported contact is stamped as online and last seen at the current time
                    // before it goes to DatabaseTasks.saveContact.
                    val contact = ContactEntity()
                    contact.lastSeenTime = System.currentTimeMillis()
                    contact.name = name
                    contact.profileImage = photo
                    contact.phoneNumber = phoneNumber
                    contact.presence = ContactEntity.Presence.ONLINE
                    DatabaseTasks.saveContact(applicationContext, contact)
                }
                cursor.close()
            }
        } catch (ignored: Exception) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close()
                } catch (e: Exception) {
                    
                }
            }
        }
    }

    /**
     * Acts on the whole selection, using the state that updateContactOptions stored in the pin
     * button's tag. If every selected chat is pinned (tag true), all of them are unpinned;
     * otherwise all of them are pinned. Example: two pinned chats and one unpinned give tag false,
     * so all three become pinned and the snackbar uses n_chat_pinned with a count of 3.
     */
    private fun togglePinForSelectedContacts() {
        val count = contactsViewModel.getContactCount()
        var pluralsMessage = R.plurals.n_chat_pinned
        // A missing or non-Boolean tag counts as not pinned, so the action defaults to pinning.
        val pinned = (ivContactOptionPin.tag as? Boolean) ?: false
        if (pinned) {
            pluralsMessage = R.plurals.n_chat_un_pinned
        }
        contactsViewModel.setPinnedForSelected(this, !pinned)
        val message = resources.getQuantityString(pluralsMessage, count, count)
        showSnackbar(coordinatorLayout, message)
    }

    private fun observeSelectedContacts() {
        // Each new selection list from the view model goes to updateContactOptions. A null or
        // empty list hides the options bar.
        contactsViewModel.getContacts().observe(this) {
            contacts -> updateContactOptions(contacts)
        }
    }

    /**
     * Shows the options bar for a non-empty selection, with the selected count and a pin or unpin
     * icon. Hides the bar otherwise.
     */
    private fun updateContactOptions(contacts: ArrayList<ConversationItem>?) {
        if (contacts.isNullOrEmpty()) {
            clContactOptions.visibility = View.GONE
            return
        }
        // Forces the app bar open so the options bar can be seen even if the user had scrolled the
        // bar away.
        appBarLayout.setExpanded(true)
        // Stays true only if every selected item is pinned. The scan stops at the first unpinned
        // item.
        var pinned = true
        for (item in contacts) {
            if (!item.contact.pinned) {
                pinned = false
                break
            }
        }
        // togglePinForSelectedContacts reads this tag back to choose between pin and unpin.
        ivContactOptionPin.tag = pinned
        if (pinned) {
            ivContactOptionPin.setImageResource(R.drawable.ic_round_push_unpin_24)
            ivContactOptionPin.contentDescription = getString(R.string.word_unpin)
        } else {
            ivContactOptionPin.setImageResource(R.drawable.ic_round_push_pin_24)
            ivContactOptionPin.contentDescription = getString(R.string.word_pin)
        }
        tvSelectedCount.text = contacts.size.toString()
        clContactOptions.visibility = View.VISIBLE
    }

    /**
     * Runs two queries. The first reads the picked contact's _ID from contactUri. The second reads
     * the Phone table filtered by that CONTACT_ID and TYPE_MOBILE, and takes the first number. It
     * returns null when either query gives a null cursor, and an empty string when no mobile entry
     * matches. On an exception it returns whatever was found so far. A contact that has only home
     * or work numbers gets the empty result.
     */
    private fun getContactPhoneNumber(contactUri: Uri): String? {
        var phoneNumber = ""
        try {
            var cursor = contentResolver.query(contactUri, arrayOf(ContactsContract.Contacts._ID), null, null, null)
            if (cursor == null) {
                return null
            }
            var phoneContactID = ""
            if (cursor.moveToFirst()) {
                phoneContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            }
            cursor.close()
            val contactType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
            // The contact id is bound through the ? placeholder, while the mobile type constant is
            // written straight into the selection string.
            cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + contactType, arrayOf(phoneContactID), null)
            if (cursor == null) {
                return null
            }
            if (cursor.moveToFirst()) {
                phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            }
            cursor.close()
        } catch (ignored: Exception) {
        }
        return phoneNumber
    }

    /**
     * Returns false, so a long press is never consumed here.
     */
    override fun onLongClick(v: View): Boolean {
        return false
    }

    private fun initEmpty() {
        
    }

    /**
     * Sets the RateManager thresholds (30 opens, 10 days elapsed, 10-day retry interval) only when
     * init returns an instance. showIfNeeded is called even when init returned null.
     */
    private fun setupRatingPrompt() {
        val rateManager = RateManager.getInstance().init(this)
        if (rateManager != null) {
            rateManager.setMinOpenCount(30)
            rateManager.setMinElapsedDays(10)
            rateManager.setRetryIntervalDays(10)
        }
        RateManager.showIfNeeded(this)
    }

    private fun setupSearchWatcher() {
        // Keeps the clear button and the shared query in step with the search field on every
        // keystroke.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The clear button is shown only while there is text to clear.
                if (charSequence.isEmpty()) {
                    ibSearchClear.visibility = View.GONE
                } else {
                    ibSearchClear.visibility = View.VISIBLE
                }
                // Publishes every change to the shared SearchQueryHolder, including the empty
                // string that toggleSearchBar(false) writes.
                SearchQueryHolder.getInstance().setQuery(charSequence.toString())
            }
        })
    }

    /**
     * setupWithViewPager must come first, because it creates the tabs from the pager's adapter.
     * setupTabBadges then attaches the custom views, and only after that can titles and colours be
     * applied to them.
     */
    private fun setupTabs() {
        tlIndicator.setupWithViewPager(vpMainViewPager)
        setupTabBadges()
        updateTabTitles()
        updateTabColors(vpMainViewPager.currentItem)
    }

    // The camera tab gets the width of its icon, the other tabs share the rest equally
    private fun styleTabWeights(tabLayout: TabLayout?) {
        // Older releases use the Resources.getDrawable overload. A drawable that is not a
        // BitmapDrawable gives null, which leads to a base width of 0.
        val drawable: BitmapDrawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getDrawable(R.drawable.ic_photo_camera_white_tab_24dp) as? BitmapDrawable
        } else {
            resources.getDrawable(R.drawable.ic_photo_camera_white_tab_24dp) as? BitmapDrawable
        }
        var width = drawable?.bitmap?.width ?: 0
        // Adds 40 pixels of extra room to the icon's bitmap width.
        width += 40
        // Weights are percentages of the screen width. Example: a 48 px icon plus 40 is 88 px. On
        // a 1080 px screen, 88 / 1080 × 100 = 8.1, truncated to 8, which leaves 92. With four
        // tabs, each of the other three gets 92 / 3 = 30.
        val itemWidth = (width.toFloat() / AppUtils.getScreenWidth() * 100).toInt()
        val remaining = 100 - itemWidth
        val childCount = tabLayout?.tabCount?:0
        // Needs at least two tabs, because the remaining share is divided by tabCount - 1.
        val weight = remaining / (childCount - 1)

        for (i in 0 until childCount) {
            // Child 0 of a TabLayout is its internal strip, which holds one view per tab.
            val slidingTabStrip = tabLayout?.getChildAt(0) as LinearLayout
            val wrapper: LinearLayout = slidingTabStrip.getChildAt(i) as LinearLayout
            val layoutParams = wrapper.layoutParams as LinearLayout.LayoutParams
            if (i == 0) {
                layoutParams.weight = itemWidth.toFloat()
            } else {
                layoutParams.weight = weight.toFloat()
            }
            // Horizontal padding is zeroed so that the weights alone decide each tab's width.
            wrapper.setPadding(0, wrapper.paddingTop, 0, wrapper.paddingBottom)
            wrapper.layoutParams = layoutParams
        }
    }

    /**
     * The page fragments come from createTabFragments, and their order fixes every page index used
     * in this class.
     */
    private fun setupViewPager() {
        vpMainViewPager.adapter = TabPagerAdapter(supportFragmentManager, createTabFragments(), getTabTitles())
        vpMainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            // On each page change, in this order: the FABs are set to match the page; an open
            // search bar closes, which clears the query; any chat selection is dropped; then the
            // per-page icons, pending hints and tab colours are updated.
            override fun onPageSelected(position: Int) {
                updateFabVisibility(position)
                if (rlSearchContainer.visibility == View.VISIBLE) {
                    toggleSearchBar(false)
                }
                clearSelection()
                onTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Takes a screenshot and hands it to shareApp when storage read permission is held. Without
     * that permission, it asks with code 5005 only when the call comes from the user.
     */
    private fun shareWithPermission(fromUserAction: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
            ShareHelper.getScreenshot(this) { bitmap ->
                if (bitmap != null && !TextUtils.isEmpty(bitmap)) {
                    shareApp(bitmap)
                }
            }
        } else {
            if (fromUserAction) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5005)
            }
        }
    }

    /**
     * Points a showcase at the title and stores the "AppName" key that onCreate reads, so this
     * hint appears at most once across launches.
     */
    private fun showAppNameHint() {
        AdsManager.getInstance().showShowcase(this, tvAppName, getString(R.string.tap_here_to_change_app_name), "", true, true, false, this)
        PreferenceHelper.putBoolean(applicationContext, "AppName", true)
        showAppNameHint = false
    }

    /**
     * Dialog id 101 is the code that onResult watches for before resuming the remaining startup
     * prompts. The dialog cannot be dismissed by back or by an outside touch.
     */
    private fun showSystemDialog() {
        val changelogDialog = ChangelogDialog.create(101, null, this)
        changelogDialog.setCancelable(false)
        changelogDialog.show(supportFragmentManager, ChangelogDialog::class.java.simpleName)
    }

    /**
     * Shows at most one startup prompt per call, in priority order: the changelog dialog when the
     * version changed, then the UI editor, the app-name hint, the create-contact tour, and finally
     * two promotion dialogs gated by PromotionPreferences flags. If showing the changelog dialog
     * throws, it falls back to the app-name hint or the tour. Otherwise those prompts wait for
     * onResult(101).
     */
    private fun runStartupPrompts() {
        if (ConversationSettings.getInstance().hasVersionChanged(applicationContext)) {
            try {
                showSystemDialog()
            } catch (e: Exception) {
                e.printStackTrace()
                if (showAppNameHint) {
                    showAppNameHint()
                } else if (showMainActivityTour) {
                    scheduleCreateContactHint(100)
                }
            }
        } else if (showStartupPermissionPrompt) {
            ContactActions.startUiEditor(this, 0, settingsLauncher)
            showStartupPermissionPrompt = false
        } else if (showAppNameHint) {
            showAppNameHint()
        } else if (showMainActivityTour) {
            scheduleCreateContactHint(100)
        } else if (PromotionPreferences.getInstance().isTermsAccepted(applicationContext)) {
            showTelefunPrompt()
        } else if (PromotionPreferences.getInstance().isAnalyticsEnabled(applicationContext)) {
            showWowberPrompt()
        }
    }

    /**
     * Fires only when the chats page (index 1) is current. Posting on fabSupport delays the
     * showcase by delay ms; callers pass 100, 200 or 400.
     */
    private fun scheduleCreateContactHint(delay: Long) {
        try {
            if (vpMainViewPager.currentItem == 1) {
                fabSupport.postDelayed({ showCreateContactHint() }, delay)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the class-name key that onCreate reads into showMainActivityTour, so the tour ends
     * after one showing. It also clears the pending create-contact flag, so onTabSelected does not
     * show its own showcase, and passes null to updateUnreadBadge, which sets the chats badge to
     * 0.
     */
    private fun showCreateContactHint() {
        try {
            AdsManager.getInstance().showShowcase(this, fabSupport, getString(R.string.click_here_to_create_contact), "", true, false, false, this)
            AdsManager.getInstance().setCreateContactPending(false)
            PreferenceHelper.putBoolean(applicationContext, MainActivity::class.java.simpleName, true)
            showMainActivityTour = false
            updateUnreadBadge(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same scheduling pattern as scheduleCreateContactHint, but it fires only on the call log page
     * (index 3).
     */
    private fun scheduleMakePrankCallHint(delay: Long) {
        try {
            if (vpMainViewPager.currentItem == 3) {
                fabSupport.postDelayed({ showMakePrankCallHint() }, delay)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the CallLogFragment key that onCreate reads into showPrankCallHint, and clears the
     * pending prank-call flag, so neither route shows this hint again.
     */
    private fun showMakePrankCallHint() {
        try {
            AdsManager.getInstance().showShowcase(this, fabSupport, getString(R.string.make_prank_call), "", true, false, false, this)
            AdsManager.getInstance().setPrankCallPending(false)
            PreferenceHelper.putBoolean(applicationContext, CallLogFragment::class.java.simpleName, true)
            showPrankCallHint = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called once the changelog dialog reports back. It follows the same order as
     * runStartupPrompts, without the changelog and promotion steps, and it leaves
     * showStartupPermissionPrompt as it is.
     */
    private fun resumeStartupPrompts() {
        if (showStartupPermissionPrompt) {
            ContactActions.startUiEditor(this, 0, settingsLauncher)
        } else if (showAppNameHint) {
            showAppNameHint()
        } else if (showMainActivityTour) {
            scheduleCreateContactHint(100)
        }
    }

    /**
     * While open, the search field replaces the tab strip. Closing restores the tabs and empties
     * the field; through the text watcher, that publishes an empty query and hides the clear
     * button. Closing also hides the keyboard.
     */
    private fun toggleSearchBar(visible: Boolean) {
        if (visible) {
            tlIndicator.visibility = View.GONE
            rlSearchContainer.visibility = View.VISIBLE
            etSearch.requestFocus()
        } else {
            tlIndicator.visibility = View.VISIBLE
            rlSearchContainer.visibility = View.GONE
            etSearch.setText("")
            AppUtils.hideKeyboard(this, etSearch)
        }
    }

    /**
     * Passes the string from the screenshot callback along with the analytics name of the current
     * page, which is null on page 0.
     */
    private fun shareApp(bitmap: String?) {
        ShareActivity.start(this, bitmap, currentTabName())
    }

    /**
     * Offers another app only when its package is not installed. It clears the
     * PromotionPreferences flag either way, so the prompt shows once for each time the flag is
     * set.
     */
    private fun showTelefunPrompt() {
        if (!ShareHelper.isAppInstalled(applicationContext, "com.playfake.fakechat.telefun")) {
            val adDialog = AppAdDialog.createInstance(500, getString(R.string.telefun), getString(R.string.telefun_description), R.drawable.telefun, "com.playfake.fakechat.telefun")
            adDialog.show(supportFragmentManager, AppAdDialog::class.java.simpleName)
        }
        PromotionPreferences.getInstance().setTermsAccepted(applicationContext, false)
    }

    /**
     * The count is read before saveContacts(this, true) runs and fills both quantity arguments of
     * the archived plural.
     */
    private fun archiveSelectedContacts() {
        val count = contactsViewModel.getContactCount()
        contactsViewModel.saveContacts(this, true)
        val message = resources.getQuantityString(R.plurals.n_chat_archived, count, count)
        showSnackbar(coordinatorLayout, message)
    }

    /**
     * Does nothing when ads are disabled. Confirming leads to openSupport; cancelling does
     * nothing.
     */
    private fun showSupportDialog() {
        if (AdManager.getInstance().isAdsEnabled()) {
            ThemedAlertDialogBuilder(this)
                    .setTitle(R.string.keep_us_motivated)
                    .setMessage(R.string.watch_a_video)
                    .setPositiveButton(R.string.watch) { dialog, which -> onSupportConfirm(dialog, which) }
                    .setNegativeButton(R.string.cancel) { dialog, which -> onSupportCancel(dialog, which) }
                    .show()
        }
    }

    /**
     * findViewById returns null for an id the layout lacks, so the listener is attached only if
     * the view exists.
     */
    private fun bindClickListener(viewId: Int) {
        val view = findViewById<View>(viewId)
        view?.setOnClickListener(this)
    }

    private fun onSupportConfirm(dialog: DialogInterface?, which: Int) {
        openSupport()
    }

    /**
     * Acts only while the menu is expanded. It records which child button was pressed on the menu
     * and then collapses it.
     */
    private fun clickFabMenuButton(buttonId: Int) {
        if (floatingActionsMenu != null && floatingActionsMenu.isExpanded) {
            floatingActionsMenu.setClickedButtonId(buttonId)
            floatingActionsMenu.collapse()
        }
    }

    private fun onSupportCancel(dialog: DialogInterface?, which: Int) {}

    /**
     * The count is captured when the dialog is built and handed to deleteSelectedContacts, so the
     * title and the later snackbar report the same number.
     */
    private fun confirmDeleteContacts() {
        val count = contactsViewModel.getContactCount()
        ThemedAlertDialogBuilder(this)
                .setCancelable(true)
                .setTitle(resources.getQuantityString(R.plurals.delete_n_chat, count, count))
                .setMessage(R.string.remove_selected_contact)
                .setPositiveButton(R.string.delete) { dialog, which -> deleteSelectedContacts(count, dialog, which) }
                .setNegativeButton(R.string.cancel) { dialog, which -> onDeleteCancelled(dialog, which) }
                .show()
    }

    /**
     * Same pattern as showTelefunPrompt, for a different package. The flag is cleared through
     * setAnalyticsEnabled(false) whether or not the dialog was shown.
     */
    private fun showWowberPrompt() {
        if (!ShareHelper.isAppInstalled(applicationContext, "com.playfake.fakechat.wowber")) {
            val adDialog = AppAdDialog.createInstance(500, getString(R.string.wowber), getString(R.string.wowber_description), R.drawable.wowber, "com.playfake.fakechat.wowber")
            adDialog.show(supportFragmentManager, AppAdDialog::class.java.simpleName)
        }
        PromotionPreferences.getInstance().setAnalyticsEnabled(applicationContext, false)
    }

    /**
     * Deletes through the view model, then reports the count that was captured when the
     * confirmation dialog was built.
     */
    private fun deleteSelectedContacts(count: Int, dialog: DialogInterface?, which: Int) {
        contactsViewModel.deleteContacts(this)
        val message = resources.getQuantityString(R.plurals.n_chat_deleted, count, count)
        showSnackbar(coordinatorLayout, message)
    }

    /**
     * Returns true when storage permission is held and a screenshot has been started; the save and
     * its toast happen later, in the callback. Without permission it returns false, and it asks
     * with code 5004 only when fromUserAction is true. The retry from onRequestPermissionsResult
     * passes false, so it never asks twice.
     */
    private fun takeScreenshot(fromUserAction: Boolean): Boolean {
        var takenOrRequested = false
        if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
            // Screenshot mechanism
            ShareHelper.getScreenshot(this) { bitmap ->
                if (bitmap != null && !TextUtils.isEmpty(bitmap)) {
                    if (ShareHelper.saveScreenshot(this, bitmap) != null) {
                        Logger.showToast(applicationContext, getString(R.string.screenshot_saved))
                    } else {
                        Logger.showToast(applicationContext, getString(R.string.screenshot_failed))
                    }
                }
            }
            takenOrRequested = true
        } else {
            if (fromUserAction) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5004)
            }
        }
        return takenOrRequested
    }

    private fun onDeleteCancelled(dialog: DialogInterface?, which: Int) {}

    /**
     * Both FABs are made visible first, then each page hides or re-icons them. Page 0 hides both,
     * page 1 keeps the expandable menu with a compose icon, page 2 shows only a camera button, and
     * page 3 shows only a new-call button. An index outside 0..3 leaves both visible.
     */
    private fun updateFabVisibility(position: Int) {
        floatingActionsMenu.visibility = View.VISIBLE
        fabSupport.visibility = View.VISIBLE
        when (position) {
            0 -> {
                floatingActionsMenu.visibility = View.GONE
                fabSupport.visibility = View.GONE
            }
            1 -> fabSupport.setImageResource(R.drawable.ic_action_compose)
            2 -> {
                floatingActionsMenu.visibility = View.GONE
                fabSupport.setImageResource(R.drawable.ic_camera_alt_white_24dp)
            }
            3 -> {
                floatingActionsMenu.visibility = View.GONE
                fabSupport.setImageResource(R.drawable.ic_action_new_call)
            }
        }
    }

    /**
     * Opens the system contact picker when contacts permission is held. With shareAfterPermission
     * set, storage read permission is also required, and a missing one is requested with code 5010
     * instead. Without contacts permission it asks with code 5011, but only for a user action.
     */
    private fun pickContact(fromUserAction: Boolean, shareAfterPermission: Boolean) {
        try {
            if (PermissionHelper.getInstance().hasContactsPermission(applicationContext)) {
                if (shareAfterPermission && !PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                    PermissionHelper.getInstance().requestStorageReadPermission(this, "", 5010)
                    return
                }
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                contactPickerLauncher.launch(intent)
            } else {
                if (fromUserAction) {
                    PermissionHelper.getInstance().requestContactsPermission(this, "", 5011)
                }
            }
        } catch (e: ActivityNotFoundException) {
            try {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                contactPickerLauncher.launch(intent)
            } catch (e1: Exception) {
                Logger.showToast(applicationContext, getString(R.string.no_contacts_app_found))
            }
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When ConversationSettings.isNotificationsEnabled is true, the dark_mode colours and the
     * _dark indicator shapes are chosen; otherwise the light set is used. This must run before
     * setupTabs, which applies these values through updateTabColors.
     */
    private fun applyThemeColors() {
        try {
            if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
                tabTitleColor = ContextCompat.getColor(applicationContext, R.color.dark_mode_light_grey)
                selectedTabTitleColor = ContextCompat.getColor(applicationContext, R.color.dark_mode_green)
            } else {
                selectedTabTitleColor = ContextCompat.getColor(applicationContext, R.color.white)
                tabTitleColor = ContextCompat.getColor(applicationContext, R.color.very_light_green)
            }
            if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
                selectedIndicatorDrawable = R.drawable.shape_circle_tab_status_indicator_selected_dark
                unselectedIndicatorDrawable = R.drawable.shape_circle_tab_status_indicator_un_selected_dark
            } else {
                selectedIndicatorDrawable = R.drawable.shape_circle_tab_status_indicator_selected
                unselectedIndicatorDrawable = R.drawable.shape_circle_tab_status_indicator_un_selected
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null, so TabPagerAdapter is given no title list from here.
     */
    private fun getTabTitles(): List<String>? {
        return null
    }

    /**
     * Resets all three custom tabs to the unselected colour and indicator, then highlights the tab
     * at position. Example: position 2 colours the status title, gives its dot the selected shape
     * and hides the dot; position 0 (camera) leaves all three unselected.
     */
    private fun updateTabColors(position: Int) {
        chatsTab?.setTabTitleColor(tabTitleColor)
        statusTab?.setTabTitleColor(tabTitleColor)
        callsTab?.setTabTitleColor(tabTitleColor)
        chatsTab?.setTabBadgeBackgroundDrawable(unselectedIndicatorDrawable)
        statusTab?.setTabDotBackgroundDrawable(unselectedIndicatorDrawable)
        when (position) {
            1 -> {
                chatsTab?.setTabTitleColor(selectedTabTitleColor)
                chatsTab?.setTabBadgeBackgroundDrawable(selectedIndicatorDrawable)
                statusTab?.setTabDotBackgroundDrawable(unselectedIndicatorDrawable)
            }
            2 -> {
                statusTab?.setTabTitleColor(selectedTabTitleColor)
                chatsTab?.setTabBadgeBackgroundDrawable(unselectedIndicatorDrawable)
                statusTab?.setTabDotBackgroundDrawable(selectedIndicatorDrawable)
                statusTab?.setTabDotVisible(false)
            }
            3 -> {
                callsTab?.setTabTitleColor(selectedTabTitleColor)
                chatsTab?.setTabBadgeBackgroundDrawable(unselectedIndicatorDrawable)
                statusTab?.setTabDotBackgroundDrawable(unselectedIndicatorDrawable)
            }
        }
    }

    /**
     * This order fixes the page indexes used throughout the class: 0 camera, 1 chats, 2 status, 3
     * calls. The titles passed in are upper-cased in the default locale.
     */
    private fun createTabFragments(): List<Fragment> {
        return ArrayList<Fragment>().apply {
            add(SettingsFragment.newInstance("CAMERA"))
            add(ContactsFragment.newInstance(getString(R.string.chats).uppercase(Locale.getDefault())))
            add(MyStatusFragment.newInstance(getString(R.string.status).uppercase(Locale.getDefault())))
            add(CallLogFragment.newInstance(getString(R.string.calls).uppercase(Locale.getDefault())))
        }
    }

    /**
     * Applies the tab width weights, picks the camera icon for the current theme, and sets each
     * custom tab's text from EncryptionNotice. The inner try lets the title updates still run if
     * the icon change fails.
     */
    private fun updateTabTitles() {
        try {
            styleTabWeights(tlIndicator)
            try {
                if (tlIndicator.getTabAt(0) != null) {
                    if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
                        tlIndicator.getTabAt(0)?.setIcon(R.drawable.ic_camera_dark_mode_light_grey_24dp)
                    } else {
                        tlIndicator.getTabAt(0)?.setIcon(R.drawable.ic_camera_dim_green_24dp)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            chatsTab?.setTabTitle(EncryptionNotice.getInstance().getChatsTitle(applicationContext))
            statusTab?.setTabTitle(EncryptionNotice.getInstance().getStatusTitle(applicationContext))
            callsTab?.setTabTitle(EncryptionNotice.getInstance().getCallsTitle(applicationContext))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps pages 1 to 3 to an AnalyticsTracker content type. Page 0, or any error, yields null.
     */
    private fun currentTabName(): String? {
        var screenName: String? = null
        try {
            when (vpMainViewPager.currentItem) {
                1 -> screenName = AnalyticsTracker.ContentType.CONTACTS.value
                2 -> screenName = AnalyticsTracker.ContentType.STATUS.value
                3 -> screenName = AnalyticsTracker.ContentType.CALL_LOG.value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return screenName
    }

    /**
     * Re-reads the values that settings may have changed: tab titles (only once the pager has its
     * TabPagerAdapter), the app name, and the tap-and-hold text. That text view is optional and is
     * skipped when absent.
     */
    private fun refreshAfterSettings() {
        try {
            if (vpMainViewPager.adapter is TabPagerAdapter) {
                try {
                    updateTabTitles()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            setAppName(ConversationSettings.getInstance().getUserName(applicationContext))
            findViewById<TextView>(R.id.tvTapAndHold)?.text = EncryptionNotice.getInstance().getTapToEditText(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted AppCompat classes, which is why the lint
     * suppression is here; they let the popup show icons. In the dark theme the icons are tinted
     * instead of force-shown. The clear-call-log entry appears only on page 3, share screen on
     * every page except 0, and take snapshot only from Android 10.
     */
    @SuppressLint("RestrictedApi")
    private fun showMoreMenu(anchor: View) {
        val menu: MenuBuilder = MenuBuilder(this)
        MenuInflater(this).inflate(R.menu.contacts_options_menu, menu)
        val menuPopupHelper: MenuPopupHelper = MenuPopupHelper(this, menu, anchor)

        if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
            ViewUtils.tintMenuIcons(applicationContext, menu)
        } else {
            menuPopupHelper.setForceShowIcon(true)
        }

        menu.findItem(R.id.optClearCallLog).isVisible = (vpMainViewPager.currentItem == 3)
        menu.findItem(R.id.optShareScreen).isVisible = (vpMainViewPager.currentItem != 0)
        try {
            val upgradeToProMenuItem = menu.findItem(R.id.optUpgradeToPro)
            val spannable = SpannableString(getString(R.string.pro_upgrade))
            // Colours the whole upgrade title red. If this throws, the title stays plain.
            spannable.setSpan(ForegroundColorSpan(Color.RED), 0, spannable.length, 0)
            upgradeToProMenuItem.setTitle(spannable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        menu.findItem(R.id.optDarkMode).isChecked = ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)
        // Hide take snapshot option before Android 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            menu.findItem(R.id.optTakeSnapshot).isVisible = false
        }
        menu.setCallback(object : MenuBuilder.Callback {
            // Returns true for each handled item and false for any other id.
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.optImportContacts -> {
                        ContactActions.importContacts(this@MainActivity)
                        return true
                    }
                    R.id.optTakeSnapshot -> {
                        takeScreenshot(true)
                        return true
                    }
                    R.id.optShare -> {
                        ShareHelper.shareApp(this@MainActivity)
                        AnalyticsTracker.sendAppShareEvent(AnalyticsTracker.SharePlatform.SHARE_INTENT)
                        return true
                    }
                    R.id.optClearCallLog -> {
                        showDeleteCallLogsDialog()
                        return true
                    }
                    R.id.optShareScreen -> {
                        shareWithPermission(true)
                        return true
                    }
                    R.id.optDarkMode -> {
                        // Stores the negation of the current isNotificationsEnabled value through
                        // setArchived, then calls openMainActivity.
                        ConversationSettings.getInstance().setArchived(applicationContext, !ConversationSettings.getInstance().isNotificationsEnabled(applicationContext))
                        openMainActivity()
                        return true
                    }
                    R.id.optFollow -> {
                        showRatingDialog()
                        return true
                    }
                    R.id.optRateThisApp -> {
                        ShareHelper.rateApp(this@MainActivity)
                        AnalyticsTracker.sendRateEvent(MainActivity::class.java.simpleName)
                        return true
                    }
                    R.id.optUiEditor -> {
                        ContactActions.startUiEditor(this@MainActivity, 0, settingsLauncher)
                        return true
                    }
                    R.id.optUpgradeToPro -> {
                        showProUpgrade(false)
                        return true
                    }
                    R.id.optWatchVideo -> {
                        showSupportDialog()
                        return true
                    }
                }
                return false
            }

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })
        menuPopupHelper.show()
    }

    /**
     * Called when the support dialog is confirmed. It calls onBannerRefreshed and logs a
     * support-video click tagged with this class name.
     */
    private fun openSupport() {
        onBannerRefreshed()
        AnalyticsTracker.sendSupportVideoEvent(MainActivity::class.java.simpleName, AnalyticsTracker.UpgradeAction.CLICK)
    }

    /**
     * Sets the toolbar action icon for the page: search on pages 1 and 3, compose on pages 0 and
     * 2, which matches the branches in onClick. It shows any pending showcase once and clears its
     * flag, then recolours the tabs.
     */
    private fun onTabSelected(position: Int) {
        when (position) {
            0 -> {
                AdManager.getInstance().isAdsEnabled()
                ibSearch.setImageResource(R.drawable.ic_action_compose)
                ibSearch.contentDescription = getString(R.string.word_rate)
            }
            1 -> {
                ibSearch.setImageResource(R.drawable.ic_search_white_24dp)
                ibSearch.contentDescription = getString(R.string.search)
                if (AdsManager.getInstance().isCreateContactPending) {
                    AdsManager.getInstance().showPendingShowcase(this, fabSupport, getString(R.string.create_new_contact), true, Gravity.TOP)
                    AdsManager.getInstance().setCreateContactPending(false)
                }
            }
            2 -> {
                if (AdsManager.getInstance().isStatusPending) {
                    AdsManager.getInstance().showPendingShowcase(this, fabSupport, getString(R.string.create_a_status), true, Gravity.TOP)
                    AdsManager.getInstance().setStatusPending(false)
                }
                ibSearch.setImageResource(R.drawable.ic_action_compose)
                ibSearch.contentDescription = getString(R.string.word_rate)
            }
            3 -> {
                ibSearch.setImageResource(R.drawable.ic_search_white_24dp)
                ibSearch.contentDescription = getString(R.string.search)
                if (AdsManager.getInstance().isPrankCallPending) {
                    AdsManager.getInstance().showPendingShowcase(this, fabSupport, getString(R.string.make_prank_call), true, Gravity.TOP)
                    AdsManager.getInstance().setPrankCallPending(false)
                }
                // The one-time prank-call hint is scheduled only while its stored key is unset.
                // showMakePrankCallHint then records that key.
                if (showPrankCallHint) {
                    scheduleMakePrankCallHint(100)
                }
            }
        }
        updateTabColors(position)
    }

    /**
     * Only RESULT_OK refreshes the screen. Afterwards, the app-name hint takes priority over the
     * create-contact tour, and any exception is dropped.
     */
    private fun onSettingsResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                refreshAfterSettings()
                if (showAppNameHint) {
                    showAppNameHint()
                } else if (showMainActivityTour) {
                    scheduleCreateContactHint(100)
                }
            } catch (e: Exception) {
                
            }
        }
    }

    private fun clearSelection() {
        contactsViewModel.clearSelection()
    }

    /**
     * Builds the overflow menu for the selection, tinting its icons in the dark theme. Editing is
     * offered only when exactly one chat is selected.
     */
    private fun showContactItemMenu(anchor: View) {
        val menu = PopupMenu(this, anchor)
        menu.inflate(R.menu.contact_item_menu_new)
        if (ConversationSettings.getInstance().isNotificationsEnabled(this)) {
            ViewUtils.tintMenuIcons(this, menu.menu)
        }
        if (contactsViewModel.getContactCount() > 1) {
            menu.menu.findItem(R.id.optEditContact).isVisible = false
        }
        menu.setOnMenuItemClickListener { menuItem -> onContactItemMenuClick(menuItem) }
        menu.show()
    }

    /**
     * Returns false for every item. Both mark actions end by clearing the selection.
     */
    private fun onContactItemMenuClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.optEditContact -> {
                // Only the first selected item is edited; showContactItemMenu hides this entry
                // when more than one chat is selected.
                val itemList = contactsViewModel.getContacts().value
                if (itemList != null && itemList.isNotEmpty()) {
                    val item = itemList[0]
                    AppUtils.openEditContact(this, item.contact)
                }
            }
            R.id.optMarkAsRead -> {
                val contactList = contactsViewModel.getContacts().value
                if (contactList != null && contactList.isNotEmpty()) {
                    for (contact in contactList) {
                        // The in-memory status is overwritten only when it is already set, but the
                        // stored state is written for every item that has a contact.
                        contact.status?.let {
                            contact.status = ConversationEntity.MessageStatus.SEEN
                        }
                        contact.contact?.let {
                            DatabaseTasks.setConversationState(this, it.contactId, ConversationEntity.MessageStatus.SEEN)
                        }
                    }
                }
                contactsViewModel.clearSelection()
            }
            R.id.optMarkAsUnRead -> {
                val contactList = contactsViewModel.getContacts().value
                if (contactList != null && contactList.isNotEmpty()) {
                    for (contact in contactList) {
                        contact.status?.let {
                            contact.status = ConversationEntity.MessageStatus.DELIVERED
                        }
                        contact.contact?.let {
                            DatabaseTasks.setConversationState(this, it.contactId, ConversationEntity.MessageStatus.DELIVERED)
                        }
                    }
                }
                contactsViewModel.clearSelection()
            }
        }
        return false
    }

    /**
     * The touch overlay catches taps only while the menu is expanded, and a tap on it collapses
     * the menu. Collapsing for any reason also clears the chat selection. Clicks on the three
     * child buttons go through onClick to clickFabMenuButton, and ids delivered to
     * setFloatingMenuListener are mapped to actions by onFabMenuItemClick.
     */
    private fun setupFabMenu() {
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.MenuUpdateListener {
            override fun onMenuExpanded() {
                rlTouchOverlay.isClickable = true
            }

            override fun onMenuCollapsed() {
                rlTouchOverlay.isClickable = false
                // clear selection
                clearSelection()
            }
        })
        floatingActionsMenu.setFloatingMenuListener { buttonId -> onFabMenuItemClick(buttonId) }

        fabSupport.setOnClickListener(this)
        bindClickListener(R.id.fabCreateAccount)
        bindClickListener(R.id.fabCreateGroup)
        bindClickListener(R.id.fabGetContact)
        rlTouchOverlay.setOnClickListener(this)
        rlTouchOverlay.isClickable = false
    }

    /**
     * Maps a child button id to its action. Getting a contact counts as a user action, so a
     * missing permission is requested.
     */
    private fun onFabMenuItemClick(buttonId: Int) {
        when (buttonId) {
            R.id.fabCreateAccount -> openAddContact()
            R.id.fabCreateGroup -> openAddGroup()
            R.id.fabGetContact -> pickContact(true, false)
        }
    }

    /**
     * Creates a custom indicator view for each of tabs 1 to 3 that exists. Tab 0 keeps the plain
     * icon that updateTabTitles sets.
     */
    private fun setupTabBadges() {
        try {
            if (tlIndicator.getTabAt(1) != null) {
                chatsTab = TabIndicatorView(this)
                tlIndicator.getTabAt(1)?.setCustomView(chatsTab)
            }
            if (tlIndicator.getTabAt(2) != null) {
                statusTab = TabIndicatorView(this)
                tlIndicator.getTabAt(2)?.setCustomView(statusTab)
            }
            if (tlIndicator.getTabAt(3) != null) {
                callsTab = TabIndicatorView(this)
                tlIndicator.getTabAt(3)?.setCustomView(callsTab)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openAddContact() {
        startActivity(Intent(this, AddContactActivity::class.java))
    }

    private fun openAddGroup() {
        startActivity(Intent(this, AddGroupActivity::class.java))
    }

    /**
     * The count is read before setMutedForSelected(this, true) runs and is used for the muted
     * plural.
     */
    private fun muteSelectedContacts() {
        var count = contactsViewModel.getContactCount()
        contactsViewModel.setMutedForSelected(this, true)
        val message = resources.getQuantityString(R.plurals.n_chat_muted, count, count)
        showSnackbar(coordinatorLayout, message)
    }

    private fun showCallLogOptions() {
        ContactActions.showCallLogOptions(this, null)
    }

    /**
     * Clearing all call logs needs this confirmation; cancelling does nothing.
     */
    private fun showDeleteCallLogsDialog() {
        ThemedAlertDialogBuilder(this)
                .setTitle(R.string.remove_call_logs)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.delete) { dialog, which -> deleteAllCallLogs(dialog, which) }
                .setNegativeButton(R.string.cancel) { dialog, which -> onDialogCancelled(dialog, which) }
                .show()
    }

    private fun deleteAllCallLogs(dialog: DialogInterface?, which: Int) {
        DatabaseTasks.CallLogTasks.clearCallLogs(applicationContext)
    }

    private fun onDialogCancelled(dialog: DialogInterface?, which: Int) {}

    /**
     * Receives the result of the name dialog opened from tvAppName. An empty result falls back to
     * the default app name string. Afterwards, a still-pending tour hint is scheduled with a 400
     * ms delay.
     */
    override fun onConfirm(dialogId: Int, result: String?, data: Any?) {
        try {
            if (!TextUtils.isEmpty(result)) {
                setAppName(result)
            } else {
                setAppName(getString(R.string.whatsmock))
            }
            if (showMainActivityTour) {
                scheduleCreateContactHint(400)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Code 101 matches the changelog dialog created in showSystemDialog, so the startup prompts it
     * held back resume here.
     */
    override fun onResult(requestCode: Int, resultCode: Int) {
        super.onResult(requestCode, resultCode)
        if (requestCode == 101) {
            resumeStartupPrompts()
        }
    }

    /**
     * Cancelling a dialog still moves the tour on, after a 400 ms delay, while it is pending.
     */
    override fun onCancel(dialogId: Int) {
        if (showMainActivityTour) {
            scheduleCreateContactHint(400)
        }
    }

    /**
     * Keeps the field, the title text and the stored user name in step, then notifies
     * ContactObservable observers. Any exception is printed and dropped.
     */
    fun setAppName(appName: String?) {
        try {
            this.appName = appName
            tvAppName.text = appName
            ConversationSettings.getInstance().setUserName(applicationContext, appName)
            ContactObservable.getInstance().notifyObservers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getAppName(): String? {
        return appName
    }

    /**
     * Counts conversations that have at least one unread message, not the messages themselves.
     * Example: unread counts of 5, 0 and 2 give a badge of 2. A null list gives 0, and an item
     * that throws is skipped.
     */
    fun updateUnreadBadge(contacts: List<ConversationItem>?) {
        var unRead = 0
        if (contacts != null) {
            for (contact in contacts) {
                try {
                    if (contact.contact.unreadCount > 0) {
                        unRead++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (chatsTab != null) {
            chatsTab!!.setTabBadgeCount(unRead)
        }
    }

    /**
     * Does nothing until setupTabBadges has created the status tab.
     */
    fun setStatusDotVisible(visible: Boolean) {
        if (statusTab != null) {
            statusTab!!.setTabDotVisible(visible)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * If the search field still holds text, for example after a restore, the search bar is shown
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(etSearch.text)) {
            toggleSearchBar(true)
        }
    }

    /**
     * Each press undoes one layer, in order: it closes the search bar, collapses the FAB menu,
     * returns to the chats page, or clears the selection. Only when none of these apply does the
     * exit toast or the actual exit happen.
     */
    override fun onBackPressed() {
        if (rlSearchContainer.visibility == View.VISIBLE) {
            toggleSearchBar(false)
            return
        }
        try {
            if (floatingActionsMenu.isExpanded) {
                floatingActionsMenu.collapse()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (vpMainViewPager.currentItem != 1) {
                vpMainViewPager.currentItem = 1
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (clContactOptions.visibility == View.VISIBLE) {
                clearSelection()
                return
            }
        } catch (e: Exception) {
        }
        if (backPressedOnce) {
            backPressedOnce = false
            Toast.makeText(applicationContext, getString(R.string.pres_back_again_to_exit), Toast.LENGTH_SHORT).show()
            return
        }
        super.onBackPressed()
    }

    /**
     * Tapping outside a showcase moves the tour on after 200 ms, while the tour is pending.
     */
    override fun onOuterCircleClick(showcaseView: View?) {
        if (showMainActivityTour) {
            scheduleCreateContactHint(200)
        }
    }

    /**
     * Forwards a tap on a showcase target to the real view. The title opens the name dialog. The
     * support FAB opens call options on page 3 and expands the FAB menu on page 1.
     */
    override fun onTargetClick(view: View) {
        try {
            if (view === tvAppName) {
                tvAppName.performClick()
            } else if (view === fabSupport) {
                if (vpMainViewPager.currentItem == 3) {
                    fabSupport.performClick()
                } else if (vpMainViewPager.currentItem == 1) {
                    floatingActionsMenu.expand()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetLongClick(view: View?) {
    }

    /**
     * Cancelling a showcase also moves the tour on after 200 ms, while it is pending.
     */
    override fun onTargetCancel(view: View?) {
        if (showMainActivityTour) {
            scheduleCreateContactHint(200)
        }
    }

    /**
     * Each code re-runs an action with fromUserAction false, so a permission that is still missing
     * is not requested again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes used by the permission prompts started from this screen
        when (requestCode) {
            5004 -> takeScreenshot(false)
            5005 -> shareWithPermission(false)
            5010 -> pickContact(false, false)
            5011 -> pickContact(false, true)
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Pages 1 and 3 show the search icon and open the search bar. On other pages the same
            // button shows the compose icon and opens the rating dialog.
            R.id.ibSearch -> if (vpMainViewPager.currentItem == 1 || vpMainViewPager.currentItem == 3) {
                toggleSearchBar(true)
            } else {
                showRatingDialog()
            }
            R.id.ibSearchBack -> toggleSearchBar(false)
            R.id.ibSearchClear -> etSearch.setText("")
            // Dialog id 1. The typed name comes back through onConfirm.
            R.id.tvAppName -> EditTextDialog.newInstance(1, "", "", getString(R.string.whatsmock), null, true, this)
                    .show(supportFragmentManager, EditTextDialog::class.java.simpleName)
            R.id.ibMore -> showMoreMenu(v)

            R.id.ibCompose -> {
                showSupportDialog()
            }
            R.id.ivContactOptionPin -> togglePinForSelectedContacts()
            R.id.ivContactOptionBack -> clearSelection()
            R.id.ivContactOptionDelete -> confirmDeleteContacts()
            R.id.ivContactOptionMute -> muteSelectedContacts()
            R.id.ivContactOptionArchive -> archiveSelectedContacts()
            R.id.ivContactOptionMore -> showContactItemMenu(v)
            // The support FAB's action depends on the page: it toggles the FAB menu on chats,
            // opens camera options on status, and opens call log options on calls.
            R.id.fabSupport -> if (vpMainViewPager.currentItem == 1) {
                if (floatingActionsMenu.isExpanded) {
                    floatingActionsMenu.collapse()
                } else {
                    floatingActionsMenu.expand()
                }
            } else if (vpMainViewPager.currentItem == 2) {
                openCameraOptions()
            } else if (vpMainViewPager.currentItem == 3) {
                showCallLogOptions()
            }
            R.id.rlTouchOverlay -> floatingActionsMenu.collapse()
            // The three child buttons act only while the FAB menu is expanded.
            R.id.fabCreateAccount, R.id.fabCreateGroup, R.id.fabGetContact -> clickFabMenuButton(v.id)
            else -> {}
        }
    }

    fun openCameraOptions() {
        ContactActions.openCamera(this, null)
    }

    /**
     * Order matters here. setContentView comes before any lazy view is touched, the view model
     * before observers, theme colours before the tabs, and the tabs before the startup prompts
     * that anchor showcases on them. Each setup step runs in its own try, so a failure in one
     * still lets the rest run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.getInstance().initIronSourceForActivity(this)
        setContentView(R.layout.activity_main)
        contactsViewModel = ViewModelProvider(this).get(ContactListViewModel::class.java)
        // Each flag is true until its hint stores its key: "AppName" for the title hint, this
        // class's simple name for the create-contact tour, and CallLogFragment's simple name for
        // the prank-call hint.
        showAppNameHint = !PreferenceHelper.getBoolean(applicationContext, "AppName")
        showMainActivityTour = !PreferenceHelper.getBoolean(applicationContext, MainActivity::class.java.simpleName)
        showPrankCallHint = !PreferenceHelper.getBoolean(applicationContext, CallLogFragment::class.java.simpleName)
        ibSearch.setOnClickListener(this)
        tvAppName.setOnClickListener(this)
        ibMore.setOnClickListener(this)
        ibSearchBack.setOnClickListener(this)
        ibCompose.setOnClickListener(this)
        ibSearchClear.setOnClickListener(this)
        ivContactOptionPin.setOnClickListener(this)
        ivContactOptionBack.setOnClickListener(this)
        ivContactOptionDelete.setOnClickListener(this)
        ivContactOptionMute.setOnClickListener(this)
        ivContactOptionArchive.setOnClickListener(this)
        ivContactOptionMore.setOnClickListener(this)
        // Colours must be set before setupTabs applies them.
        applyThemeColors()
        try {
            setupViewPager()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            initEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            setupSearchWatcher()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            setupTabs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A fresh start moves to chats, which fires onPageSelected through the listener added
            // in setupViewPager. After a restore the pager keeps its page, so onTabSelected is
            // called directly to set the icons, hints and colours.
            if (savedInstanceState == null) {
                vpMainViewPager.currentItem = 1
            } else {
                onTabSelected(vpMainViewPager.currentItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            setupFabMenu()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            appName = ConversationSettings.getInstance().getUserName(applicationContext)
            tvAppName.text = appName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!AppPreferences.getInstance().isShowWm) {
                setupRatingPrompt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When version is 0, the chats tab shows a badge of 6 and the status dot is turned on.
        if (AppPreferences.getInstance().version == 0) {
            chatsTab?.setTabBadgeCount(6)
            statusTab?.setTabDotVisible(true)
        }
        // Runs after the views, tabs and app name are ready, because the prompts point showcases
        // at them.
        try {
            runStartupPrompts()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        setBannersVisible(false)
        // From here on, every change to the selection goes to updateContactOptions.
        observeSelectedContacts()
    }

    companion object
}
