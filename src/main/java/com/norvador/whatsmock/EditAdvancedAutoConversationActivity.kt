/*
 * Edits one AdvancedAutoConversationEntity from the launching intent, with its trigger words and
 * optional group member, and saves it through DatabaseTasks. onCreate reads the extras,
 * setupListeners wires the views, then bindConversationToView copies the entity into them, so the
 * flags and incomingView exist before binding. While editing, text watchers, radio listeners and
 * dialog callbacks keep the preview bubble and the fields triggerWords, removedTriggerWords,
 * mediaPath, calendar and groupMember current. saveConversation reads the views back into the
 * entity, checks the chosen trigger and saves before finishing, while back navigation deletes
 * media picked but not saved. One-time showcase tutorials, tracked in preferences, run alongside.
 */
package com.norvador.whatsmock

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity.TriggerType
import com.norvador.whatsmock.room.entities.AutoConversationTriggerWordEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.ConversationEntity.MessageType
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.views.CustomEditText
import com.norvador.whatsmock.views.CustomTextView
import com.norvador.whatsmock.views.CustomTimePickerDialog
import com.norvador.whatsmock.views.ScrollableCustomEditText
import com.norvador.whatsmock.views.TimePicker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.vanniktech.emoji.EmojiPopup

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import app.adapter.ConversationAdapter
import app.dialogs.EditTextDialog
import app.dialogs.GroupMembersDialog
import app.dialogs.ThemedAlertDialogBuilder
import helpers.ContactActions
import helpers.Logger
import helpers.PreferenceHelper
import helpers.ViewUtils
import app.ads.ConversationSettings
import app.ads.PermissionHelper
import app.ads.AdsManager
import app.chat.AdvancedAutoConversationItem

/**
 * Edits an advanced auto conversation and its trigger words.
 */
class EditAdvancedAutoConversationActivity : AdBannerActivity(), View.OnClickListener,
    TimePickerDialog.OnTimeSetListener, RadioGroup.OnCheckedChangeListener,
    GroupMembersDialog.MembersListener, CompoundButton.OnCheckedChangeListener,
    EditTextDialog.EditTextListener, CustomTimePickerDialog.OnTimeSelectedListener,
    AdsManager.AdsListener {
    companion object {
        /**
         * Request code passed to EditTextDialog when adding a word; onConfirm acts only when this
         * same code comes back and ignores any other.
         */
        private const val REQUEST_ADD_TRIGGER_WORD = 203
    }

    /**
     * Built in setupListeners on rootView for etMessage, and shown or hidden from the emoji button
     * through ViewUtils.toggleEmojiPopup.
     */
    private var emojiPopup: EmojiPopup? = null
    /**
     * Read from the IS_GROUP extra. When false, the sender row is hidden, the member picker is
     * never opened and saveConversation leaves groupMemberId untouched.
     */
    private var isGroup: Boolean = false
    /**
     * Read from IS_AUTO_CONVERSATION; when true, setupListeners hides the whole time container.
     */
    private var isAutoConversation: Boolean = false

    /**
     * The entity under edit. saveConversation writes the edited view values into this object
     * before saving; if the intent carries none, onCreate logs an error and finishes.
     */
    private var conversation: AdvancedAutoConversationEntity? = null
    /**
     * Words shown as rows in llTriggerWords. Starts from the TRIGGER_WORDS_LIST extra, is created
     * on the first add when that extra was missing, gains words in onConfirm and loses them when a
     * row is removed in onClick.
     */
    private var triggerWords: ArrayList<AutoConversationTriggerWordEntity>? = null
    /**
     * Removed words that already had an id above zero; passed to
     * DatabaseTasks.TriggerWordTasks.saveTriggerWords on save when the list is not empty.
     */
    private var removedTriggerWords =  ArrayList<AutoConversationTriggerWordEntity>()
    /**
     * Holds the trigger time picked in the time dialogs; saveConversation turns it into
     * triggerTime with AppUtils.getSecondsOfDay. It starts at the current time, so fields a picker
     * does not set keep their current values.
     */
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Name of a newly picked image that is not saved yet. On save it replaces
     * conversation.mediaPath; on back press, or when another image is picked, its file is deleted
     * first.
     */
    private var mediaPath: String? = null
    /**
     * Image view of the preview bubble, assigned in updateIncomingBubble; loadImage and
     * updateVideoViews leave it alone while it is still null.
     */
    private var imageView: ImageView? = null
    /**
     * Resolved from the theme in bindConversationToView and applied again to the preview text on
     * every updateMessagePreview call.
     */
    private var textColor: Int = 0
    /**
     * Taken from the theme attribute, or from conversation_time_color when the theme has none.
     */
    private var timeColor: Int = 0
    /**
     * Preview bubble showing the message as it will appear; the preview helpers skip their work
     * while it is null.
     */
    private var incomingView: View? = null
    /**
     * Sender name label inside the preview bubble, filled by updateGroupMemberViews.
     */
    private var groupMemberNameView: TextView? = null
    /**
     * Sender shown in group chats, from the GROUP_MEMBER extra or from onMemberPicked. Its id
     * reaches the entity only on save and only for incoming messages.
     */
    private var groupMember: GroupMemberEntity? = null

    // Tutorial
    private var showDelayTutorial = false
    /**
     * Each flag is true while its tutorial still has to be shown; onCreate sets it from the
     * negated stored preference, and showNextTutorial clears one flag per step shown.
     */
    private var showTypingTutorial = false
    private var showTriggerWordTutorial = false
    private var showTimeTutorial = false

    /**
     * Extras are read before setupListeners because it hides containers based on isGroup and
     * isAutoConversation, and setupListeners runs before bindConversationToView because binding
     * reads incomingView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_advanced_auto_conversation)
        adsPending = false

        // Decide flags to show tutorial
        showDelayTutorial =  !PreferenceHelper.getBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY")
        showTypingTutorial =  !PreferenceHelper.getBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION")
        showTriggerWordTutorial =  !PreferenceHelper.getBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT")
        showTimeTutorial =  !PreferenceHelper.getBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME")

        // Get intent objects
        val bundle = intent
        // Each extra is read only when its key is present, so a missing key keeps the field
        // default: null for conversation and triggerWords, false for the flags.
        if ((bundle != null)) {
            if (bundle.hasExtra("CONVERSATION")) {
                conversation = bundle.getParcelableExtra("CONVERSATION")
            }
            if (bundle.hasExtra("TRIGGER_WORDS_LIST")) {
                triggerWords = bundle.getParcelableArrayListExtra("TRIGGER_WORDS_LIST")
            }
            if (bundle.hasExtra("IS_GROUP")) {
                isGroup = bundle.getBooleanExtra("IS_GROUP", false)
            }
            if (bundle.hasExtra("IS_AUTO_CONVERSATION")) {
                isAutoConversation = bundle.getBooleanExtra("IS_AUTO_CONVERSATION", false)
            }
            // The member extra is read only for groups, so a non-group conversation never gets a
            // groupMember even if one is passed.
            if (isGroup && bundle.hasExtra("GROUP_MEMBER")) {
                groupMember = bundle.getParcelableExtra("GROUP_MEMBER")
            }
        }

        // Empty edit screen can't be shown
        if ((conversation == null)) {
            // Without an entity nothing can be bound or saved, so the error is logged and the
            // activity is asked to finish.
            Logger.logError(
                applicationContext,
                "Cannot edit empty conversationEntity..."
            )
            finish()
        }

        // bind view, bind conversation data
        setupListeners()
        bindConversationToView()
        // Starts the tutorial chain; the showcase callbacks further down advance it one step at a
        // time.
        showNextTutorial()
    }

    /**
     * Initializes view listeners
     */
    private fun setupListeners() {
        // Bind incoming bubble view
        incomingView = findViewById<View>(R.id.viewIncoming)
        // The sender label lives inside the preview bubble, so it is looked up from incomingView
        // instead of the activity layout.
        groupMemberNameView = incomingView?.findViewById<TextView>(R.id.tvGroupMemberName)

        // Click listeners
        findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMessageDelay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTypingDelay).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibDelete).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibBack).setOnClickListener(this)
        findViewById<TextView>(R.id.ibSave).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.addTriggerWord).setOnClickListener(this)
        findViewById<CustomTextView>(R.id.tvSelectedGroupMemberName).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibEmojiButton).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibMore).setOnClickListener(this)
        // All six trigger buttons share one CompoundButton listener, which clears the other radio
        // group on each check so that at most one trigger is selected overall.
        findViewById<RadioButton>(R.id.rbTriggerByWord).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByTime).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByImage).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByVideo).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByAudio).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbTriggerByMusic).setOnCheckedChangeListener(this)

        // emoji popup
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById<RelativeLayout>(R.id.rootView))
            .build(findViewById<ScrollableCustomEditText>(R.id.etMessage))

        // Hide time container if auto conversation
        if (isAutoConversation) {
            findViewById<RelativeLayout>(R.id.rlTimeContainer)!!.visibility = View.GONE
        }

        // Hide name container if not group
        if (!isGroup)
            findViewById<LinearLayout>(R.id.llMessageFromContainer)!!.visibility = View.GONE
    }

    /**
     * Adds a new trigger word to the list of trigger words
     * @param word entity holding trigger word
     */
    private fun addTriggerWordView(word: AutoConversationTriggerWordEntity?) {
        // A null word adds nothing. The remove icon of each row carries two tags: the plain tag is
        // the row view to drop from llTriggerWords, and R.id.trigger_word is the entity to drop
        // from the lists; onClick needs both.
        if (word != null) {
            // Add new trigger word
            val view = LayoutInflater.from(this).inflate(R.layout.layout_trigger_word, null)
            val tvWord = view.findViewById<TextView>(R.id.tvWord)
            val removeTriggerWord = view.findViewById<ImageView>(R.id.ivRemoveTriggerWord)
            tvWord.setText(word.word)
            removeTriggerWord.tag = view
            removeTriggerWord.setTag(R.id.trigger_word, word)
            removeTriggerWord.setOnClickListener(this)
            findViewById<LinearLayout>(R.id.llTriggerWords).addView(view)

            // user can add max 5 items
            if (findViewById<LinearLayout>(R.id.llTriggerWords).getChildCount() >= 5) {
                // The limit counts visible rows. Example: with four rows, adding one makes the
                // count 5 and the add button hides; removing a row in onClick brings it back.
                findViewById<View>(R.id.addTriggerWord)!!.setVisibility(View.GONE)
            } else
                findViewById<View>(R.id.addTriggerWord)!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Deletes the conversation
     */
    private fun deleteConversation() {
        // Deletes the stored entity and closes the screen; reached from the confirm dialog and
        // from saveConversation when a text message is left empty.
        DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedAutoConversation(applicationContext, conversation)
        finish()
    }

    /**
     * Returns MessageType based on selected radio from view
     */
    private fun selectedMessageType(): MessageType {
        // Starts from TEXT and switches only when the image or video radio is checked, so with
        // neither checked the result is TEXT. saveConversation uses it only for types other than
        // MUSIC, AUDIO, GIF and STICKER.
        var type = MessageType.TEXT
        if (findViewById<RadioButton>(R.id.rbImage).isChecked) {
            type = MessageType.IMAGE
        } else if (findViewById<RadioButton>(R.id.rbVideo).isChecked) {
            type = MessageType.VIDEO
        }
        return type
    }

    /**
     * Redirects user to media viewer with all media files in current conversation
     */
    private fun redirectToMediaView() {
        // Opens the media picker with the bundle from buildContactBundle, scoping it to this
        // conversation's contact id.
        ContactActions.openMediaPicker(this, buildContactBundle())
    }

    private fun buildContactBundle(): Bundle {
        return Bundle().apply {
            // SUB_DIR holds the conversation's contactId as text, the same string that loadImage
            // and every deleteMediaFile call pass to MediaStorage, so picked files and later
            // lookups refer to the same place.
            putString("SUB_DIR", conversation?.contactId.toString())
        }
    }

    /**
     * Appends the placeholder spacing for the time label to the typed message
     * @return message text followed by the spacing
     */
    private fun buildDelayText(): String {
        val delayText: String
        // The spacing string follows the clock format reported by ConversationSettings: a 24-hour
        // clock uses long_space, otherwise long_space_with_am_pm is used.
        if(ConversationSettings.getInstance().is24HourFormat(applicationContext)) {
            delayText = getString(R.string.long_space)
        } else {
            delayText = getString(R.string.long_space_with_am_pm)
        }

        // Example: with "Hi" typed, the result is "Hi" followed by the spacing; with an empty
        // editor only the spacing comes back, which updateMessagePreview still shows for text
        // messages.
        return if (!TextUtils.isEmpty(findViewById<ScrollableCustomEditText>(R.id.etMessage)!!.text))
            findViewById<ScrollableCustomEditText>(R.id.etMessage)!!.text.toString() + delayText
        else
            delayText
    }

    /**
     * Shows menu options
     */
    @SuppressLint("RestrictedApi")
    private fun showOptionsMenu(anchorView: View) {
        // MenuBuilder and MenuPopupHelper are restricted AppCompat classes, hence the lint
        // suppression; any exception while building or showing the popup is swallowed and the menu
        // simply does not appear.
        try {
            val popupMenu = MenuBuilder(this)
            val menuInflater = MenuInflater(this)
            menuInflater.inflate(R.menu.edit_advanced_auto_conversation_options_menu, popupMenu)
            val menuPopup = MenuPopupHelper(this, popupMenu, anchorView)
            menuPopup.setForceShowIcon(true)
            popupMenu.setCallback(object : MenuBuilder.Callback {
                override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                    // Only the tutorial item is handled: it resets all four flags and preferences
                    // and restarts the chain from the delay tutorial. Any other item returns false
                    // and is left unhandled.
                    if (item.itemId == R.id.optShowTut) {
                        resetTutorials()
                        showNextTutorial()
                        return true
                    }
                    return false
                }

                override fun onMenuModeChange(menu: MenuBuilder) {
                }

            })
            menuPopup.show()
        } catch (ex: Exception) {
        }
    }

    /**
     * Loads image from file
     * @param imagePath Path to image
     */
    private fun loadImage(imagePath: String?) {
        // The given name is resolved to a full path in the MEDIA folder for this contact; an empty
        // result leaves the preview untouched.
        val fileName = MediaStorage.getInstance().resolveFilePath(
            applicationContext,
            imagePath,
            conversation?.contactId.toString(),
            MediaStorage.MediaFolder.MEDIA, false
        )
        if (!TextUtils.isEmpty(fileName)) {
            // Check if the file is corrupt or not, if yes, display a default placeholder
            if (!MediaStorage.isCachedFileValid(
                    imageView, fileName
                )
            ) {
                // A file that fails the cache validity check shows the placeholder and is never
                // handed to Glide.
                if ((imageView != null)) {
                    imageView!!.setImageResource(R.drawable.conversation_placeholder)
                }
                return
            }

            // Chat image or sticker image
            try {
                // Copied to a local val so the null check holds inside the Glide call. The request
                // caches every variant on disk, skips the memory cache and shows the placeholder
                // while loading, without animation.
                val targetView = imageView
                if (targetView != null) {

                    // Load image
                    val requestBuilder: RequestBuilder<Drawable> = Glide.with(
                        targetView.context
                    )
                        .load(File(fileName))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)

                    // Load using requested options
                    requestBuilder
                        .apply(
                            RequestOptions().skipMemoryCache(true)
                                .placeholder(R.drawable.conversation_placeholder)
                                .dontAnimate()
                        ).into(targetView)
                }
            } catch (e: Throwable) {
                // Any Throwable from building or starting the request is only printed, and the
                // preview keeps what it showed before.
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows group member picker
     */
    private fun showGroupMemberPicker() {
        // The chosen member comes back through onMemberPicked; setCancelable(false) stops the
        // dialog from closing on back press or outside touch.
        val membersDialog = GroupMembersDialog.newInstance(
            1,
            conversation,
            false,
            this
        )
        membersDialog.setCancelable(false)
        membersDialog.show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    /**
     * Shows number picker for message delay
     */
    private fun showMessageDelayPicker() {
        // The picker starts at the number shown in tvMessageDelay and allows 1 to 100. OK writes
        // the value back as text such as "7 s"; the entity changes only when saveConversation
        // parses that label.
        val builder = ThemedAlertDialogBuilder(this)
        val picker = NumberPicker(this)
        builder.setTitle(R.string.message_delay)
        picker.setMinValue(1)
        picker.setMaxValue(100)
        picker.setValue(
            firstSegmentNumber(
                findViewById<TextView>(R.id.tvMessageDelay)!!.getText().toString()
            )
        )
        builder.setView(picker)
        builder.setPositiveButton(R.string.ok, { dialogInterface: DialogInterface, i: Int ->
            val value = picker.value
            findViewById<TextView>(R.id.tvMessageDelay)!!.setText(value.toString() + " s")
        })
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /**
     * Shows number picker for typing delay
     */
    private fun showTypingDelayPicker() {
        // Same flow as the message delay picker but for tvTypingDelay; for audio messages the row
        // is labelled recording_delay, yet the value still goes to typingDuration on save.
        val builder = ThemedAlertDialogBuilder(this)
        val picker = NumberPicker(this)
        builder.setTitle(R.string.typing_delay)
        picker.setMinValue(1)
        picker.setMaxValue(100)
        picker.setValue(
            firstSegmentNumber(
                findViewById<TextView>(R.id.tvTypingDelay)!!.getText().toString()
            )
        )
        builder.setView(picker)
        builder.setPositiveButton(R.string.ok, { dialogInterface: DialogInterface, i: Int ->
            val value = picker.value
            findViewById<TextView>(R.id.tvTypingDelay)!!.setText(value.toString() + " s")
        })
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /**
     * Shows a confirmation dialog for conversation remove
     */
    private fun confirmDelete() {
        // Deletion happens only on the positive button; cancelling or choosing no leaves both the
        // entity and the screen as they are.
        ThemedAlertDialogBuilder(this)
            .setCancelable(true)
            .setTitle(R.string.remove_conversation)
            .setMessage(R.string.are_you_sure)
            .setPositiveButton(
                R.string.yes
            ) { dialog, which ->
                // Remove message
                deleteConversation()
            }
            .setNegativeButton(
                R.string.no
            ) { dialog, which ->
                // Do nothing
            }
            .show()
    }

    /**
     * Sets every in-memory flag to true and stores false under all four keys, so the tutorials
     * show now and again on later launches until each is seen once more.
     */
    private fun resetTutorials() {
        showDelayTutorial = true
        showTypingTutorial = true
        showTriggerWordTutorial = true
        showTimeTutorial = true
        PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY", false)
        PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION", false)
        PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT", false)
        PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME", false)
    }

    /**
     * Parses the leading number of a delay text such as "5 s"
     * @param text Delay text
     * @return Number before the first space
     */
    private fun firstSegmentNumber(text: String) : Int {
        // Splits on single spaces, drops trailing empty parts and parses the first part. Example:
        // "12 s" gives ["12", "s"] and returns 12. An empty string leaves no parts, so indexing
        // throws, and a non-numeric first part makes Integer.valueOf throw NumberFormatException;
        // saveConversation checks for empty labels before calling.
        return Integer.valueOf(text.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
    }

    /**
     * Saves current advanced auto conversationEntity to database
     */
    private fun saveConversation() {
        // create advanced conversation + trigger words
        val advancedItem = AdvancedAutoConversationItem()
        // The item is filled before the edits below, and it is what the final save receives.
        advancedItem.entity = conversation
        advancedItem.triggerWords = triggerWords

        // Remove the conversation if a text message is left empty
        if (conversation?.messageType == MessageType.TEXT && TextUtils.isEmpty(
                findViewById<EditText>(R.id.etMessage)!!.text.toString()
            )
        ) {
            // Remove empty conversation
            deleteConversation()
            // deleteConversation has already asked the activity to finish; returning skips the
            // trigger checks, every update and the save below.
            return
        }

        // Update trigger flag
        if (findViewById<RadioButton>(R.id.rbTriggerByTime).isChecked) {
            // Only one trigger button can be checked across both radio groups, so the first match
            // decides; with none checked the type becomes UNDEFINED and neither trigger check
            // below runs.
            conversation?.triggerType = TriggerType.TIME
        } else if (findViewById<RadioButton>(R.id.rbTriggerByWord).isChecked) {
            conversation?.triggerType = TriggerType.WORD
        } else if (findViewById<RadioButton>(R.id.rbTriggerByImage).isChecked) {
            conversation?.triggerType = TriggerType.IMAGE
        } else if (findViewById<RadioButton>(R.id.rbTriggerByVideo).isChecked) {
            conversation?.triggerType = TriggerType.VIDEO
        } else if (findViewById<RadioButton>(R.id.rbTriggerByMusic).isChecked) {
            conversation?.triggerType = TriggerType.MUSIC
        } else if (findViewById<RadioButton>(R.id.rbTriggerByAudio).isChecked) {
            conversation?.triggerType = TriggerType.AUDIO
        } else
            conversation?.triggerType = TriggerType.UNDEFINED

        // check trigger conditions
        if (conversation?.triggerType == TriggerType.WORD) {
            // Trigger words are required
            if (findViewById<LinearLayout>(R.id.llTriggerWords)!!.getChildCount() <= 0) {
                // A word trigger needs at least one row in llTriggerWords; otherwise a toast
                // shows, nothing is saved and the screen stays open.
                Logger.showToast(
                    applicationContext,
                    getString(R.string.alert_add_atleast_one_trigger_word)
                )
                return
            }
        } else if (conversation?.triggerType == TriggerType.TIME) {
            // Trigger time is required
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvTriggerTime)!!.text)) {
                // A time trigger needs a shown time; otherwise a toast shows and nothing is saved.
                // When a time is shown, triggerTime is set from calendar through
                // AppUtils.getSecondsOfDay.
                Logger.showToast(
                    applicationContext, getString(R.string.alert_set_trigger_time)
                )
                return
            } else {
                // Update time
                conversation?.triggerTime = AppUtils.getSecondsOfDay(calendar)
            }
        }

        // Update conversation text
        conversation?.text = findViewById<ScrollableCustomEditText>(R.id.etMessage)!!.text.toString()

        // Update MediaType
        if (conversation?.messageType == MessageType.MUSIC ||
            conversation?.messageType == MessageType.AUDIO ||
            conversation?.messageType == MessageType.GIF ||
            conversation?.messageType == MessageType.STICKER) {
            // No need to update MediaType
        } else {
            // MUSIC, AUDIO, GIF and STICKER keep their stored type; every other type is replaced
            // by the radio choice, which gives TEXT when neither media radio is checked.
            conversation?.messageType = selectedMessageType()
        }

        // Update duration of video
        if (conversation?.messageType == MessageType.VIDEO) {
            // The play time is copied as typed text, and only for video. Next, for image and video
            // entries, a newly picked file replaces the stored one: the old file is deleted first,
            // then mediaPath takes its place; with no new pick the stored path stays.
            conversation?.duration = findViewById<EditText>(R.id.etPlayTime).getText().toString()
        }

        // Update mediaPath
        if ((conversation?.messageType == MessageType.VIDEO || conversation?.messageType == MessageType.IMAGE) && mediaPath != null) {
            // Remove existing media if any
            MediaStorage.getInstance().deleteMediaFile(
                applicationContext,
                conversation?.mediaPath,
                conversation?.contactId.toString(),
                MediaStorage.MediaFolder.MEDIA
            )

            // Update path
            conversation?.mediaPath = mediaPath
        }

        // Update delay
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvMessageDelay)!!.getText())) {
            // Delays are parsed back from their labels, so "7 s" becomes 7L; an empty label keeps
            // the stored value.
            conversation?.messageDelay =
                firstSegmentNumber(findViewById<TextView>(R.id.tvMessageDelay)!!.text.toString())
                    .toLong()
        }
        if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tvTypingDelay)!!.getText())) {
            conversation?.typingDuration =
                firstSegmentNumber(findViewById<TextView>(R.id.tvTypingDelay)!!.getText().toString())
                    .toLong()
        }

        // Update group member id
        if (isGroup) {
            // Incoming group messages take the picked member's id, or keep their old id when no
            // member was picked; outgoing messages are set to -1.
            if (conversation?.direction == ConversationEntity.Direction.INCOMING) {
                // If incoming message, set group memberEntity id
                val member = groupMember
                if (member != null) {
                    conversation?.groupMemberId = member.groupMemberId
                }
            } else {
                // For outgoing message, remove user id
                conversation?.groupMemberId = -1
            }
        }

        // Remove trigger words marked for deletion
        if (!removedTriggerWords.isEmpty()) {
            // removedTriggerWords only holds words with an id above zero, so this call runs only
            // after stored words were removed during this edit.
            DatabaseTasks.TriggerWordTasks.saveTriggerWords(applicationContext, removedTriggerWords)
        }

        // Save auto conversationEntity
        DatabaseTasks.AdvancedAutoConversationTasks.saveAdvancedItem(
            applicationContext,
            advancedItem
        )

        // close activity
        finish()
    }

    /**
     * Saves the new members from group members picker dialog
     * @param members List of group members
     */
    fun saveGroupMembers(members: java.util.ArrayList<GroupMemberEntity>?) {
        // A null list is ignored; otherwise every entry is inserted, with no duplicate check here.
        if (members != null) {
            DatabaseTasks.GroupMemberTasks.insertGroupMembers(applicationContext, members)
        }
    }

    /**
     * Chooses the preview layout by message type and, for media types, assigns imageView before
     * calling loadImage, which draws into that field. IMAGE and VIDEO also show the reply button,
     * GIF and STICKER do not, and TEXT, MUSIC and AUDIO leave the bubble unchanged here.
     */
    private fun updateIncomingBubble() {
        if ((conversation?.messageType == MessageType.IMAGE) || (conversation?.messageType == MessageType.VIDEO)) {
            incomingView?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.GONE
            imageView = incomingView?.findViewById<ImageView>(R.id.rivImage)
            imageView?.visibility = View.VISIBLE
            incomingView?.findViewById<View>(R.id.rlReplyButtonContainer)?.visibility = View.VISIBLE
            loadImage(conversation?.mediaPath)
        } else if ((conversation?.messageType == MessageType.GIF) || (conversation?.messageType == MessageType.STICKER)) {
            incomingView?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.GONE
            imageView = incomingView?.findViewById<ImageView>(R.id.rivImage)
            imageView?.visibility = View.VISIBLE
            loadImage(conversation?.mediaPath)
        }
    }

    /**
     * Wraps AdsManager.showShowcase with this activity as listener, so the showcase reports back
     * through onTargetClick, onTargetCancel and onOuterCircleClick. padding defaults to 30; the
     * time tutorial passes 50.
     */
    private fun showTutorial(tutorialMsg: String, targetView: View, padding: Int = 30) {
        AdsManager.getInstance().showShowcase(this, targetView, tutorialMsg, "", true, false, true, padding, this)
    }

    /**
     * Shows at most one tutorial per call in fixed order: message delay, typing duration, then
     * trigger word or trigger time, the last two only while their radio is checked. Each step
     * shown clears its flag and stores true, so it does not repeat unless reset. Example: on a
     * first launch with a word trigger, successive calls show delay, typing and trigger word, and
     * the time flag stays set until the time radio is checked.
     */
    private fun showNextTutorial() {
        if(showDelayTutorial) {
            showDelayTutorial = false
            PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_MESSAGE_DELAY", true)
            val tutorialMsg: String = getString(R.string.click_here_to_set_message_delay)
            showTutorial(tutorialMsg, findViewById<TextView>(R.id.tvMessageDelay))
        } else if(showTypingTutorial) {
            showTypingTutorial = false
            PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TYPING_DURATION", true)
            val tutorialMsg: String = getString(R.string.click_here_to_set_typing_duration)
            showTutorial(tutorialMsg, findViewById<TextView>(R.id.tvTypingDelay))
        } else if(showTriggerWordTutorial && findViewById<RadioButton>(R.id.rbTriggerByWord)!!.isChecked) {
            showTriggerWordTutorial = false
            PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_ADD_TEXT", true)
            var tutorialMsg: String = getString(R.string.click_here_to_add_trigger_texts)
            // The "$1" placeholder in the string becomes 5, the same row limit addTriggerWordView
            // applies.
            tutorialMsg = tutorialMsg.replace("\$1", "5", false)
            showTutorial(tutorialMsg, findViewById<AppCompatImageView>(R.id.addTriggerWord))
        } else if(showTimeTutorial && findViewById<RadioButton>(R.id.rbTriggerByTime)!!.isChecked) {
            showTimeTutorial = false
            PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_ADVANCED_AUTO_CONVERSATION_SET_TIME", true)
            val tutorialMsg: String = getString(R.string.click_here_to_set_trigger_time)
            showTutorial(tutorialMsg, findViewById<TextView>(R.id.tvTriggerTime), 50)
        }
    }

    /**
     * The six trigger buttons sit in two RadioGroups, each keeping only one button checked within
     * itself; clearing the other group keeps one selection overall. true clears rgTriggerType,
     * false clears rgTriggerType2.
     */
    private fun clearRadioGroup(firstRow: Boolean) {
        if(firstRow) {
            findViewById<RadioGroup>(R.id.rgTriggerType).clearCheck()
        } else {
            findViewById<RadioGroup>(R.id.rgTriggerType2).clearCheck()
        }
    }

    /**
     * Binds conversationEntity to view
     */
    private fun bindConversationToView() {
        // Prepare incoming bubble view
        val ta = getTheme()
        // The bubble background falls back to balloon_incoming_normal when the theme lacks the
        // attribute; the text and time colors below fall back to fixed colors the same way.
        val value = TypedValue()
        var resource = R.drawable.balloon_incoming_normal
        if (ta.resolveAttribute(R.attr.chatBubbleIncomingNormal, value, true)) {
            resource = value.resourceId
        }

        // Text color
        val textColorValue = TypedValue()
        if (ta.resolveAttribute(R.attr.conversationTextColor, textColorValue, true)) {
            textColor = textColorValue.data
        } else {
            textColor = ContextCompat.getColor(applicationContext, R.color.black)
        }

        // Time color
        val timeColorValue = TypedValue()
        if (ta.resolveAttribute(R.attr.conversationTimeTextColor, timeColorValue, true)) {
            timeColor = timeColorValue.data
        } else {
            timeColor = ContextCompat.getColor(applicationContext, R.color.conversation_time_color)
        }

        // Initialize incoming views
        if(incomingView != null) {
            val container = incomingView?.findViewById<View>(R.id.rlConversationContainer)
            container?.setBackgroundResource(resource)
        }
        val tvMessage = incomingView?.findViewById<View>(R.id.tvMessage) as? TextView

        // Message text color from theme
        tvMessage?.setTextColor(textColor)
        val tvTime = incomingView?.findViewById<View>(R.id.tvTime) as? TextView

        // Time color from theme
        tvTime?.setTextColor(timeColor)

        // Initialize view
        if (!TextUtils.isEmpty(conversation?.text)) findViewById<EditText>(R.id.etMessage)!!.setText(
            conversation?.text
        )
        // MessageEntity type
        if (conversation?.messageType == MessageType.VIDEO) {
            // Only video and image entries get a click listener on the preview image, which
            // onClick turns into the media picker.
            incomingView?.findViewById<View>(R.id.rivImage)?.setOnClickListener(this)

            // Video duration
            findViewById<RadioButton>(R.id.rbVideo).setChecked(true)
            // etPlayTime is filled before its watcher is registered further down, so this setText
            // triggers no preview update; the posted runnable refreshes the overlay later.
            if (conversation?.duration != null) findViewById<EditText>(R.id.etPlayTime).setText(
                conversation?.duration
            )
        } else  if(conversation?.messageType == MessageType.IMAGE) {
            incomingView?.findViewById<View>(R.id.rivImage)?.setOnClickListener(this)

            findViewById<RadioButton>(R.id.rbImage)?.setChecked(true)
        } else if (conversation?.messageType == MessageType.MUSIC) {
            // Music hides the message editor and the preview and shows the audio image container
            // instead.
            findViewById<View>(R.id.rlMessageContainer).visibility = View.GONE
            findViewById<View>(R.id.rlAudioImageContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.rlPreviewContainer).visibility = View.GONE
        } else if (conversation?.messageType == MessageType.AUDIO) {
            findViewById<View>(R.id.rlMessageContainer).visibility = View.GONE
            findViewById<View>(R.id.rlAudioImageContainer).visibility = View.VISIBLE
            findViewById<View>(R.id.rlPreviewContainer).visibility = View.GONE
            // Audio reuses the typing delay row, relabelled as recording delay.
            findViewById<TextView>(R.id.tvTypingDelayLabel).setText(getString(R.string.recording_delay))
        } else if ((conversation?.messageType == MessageType.GIF) || (conversation?.messageType == MessageType.STICKER)) {
            findViewById<View>(R.id.rlMessageContainer).visibility = View.GONE
            // GIF and sticker hide the editor but keep the preview visible.
            findViewById<View>(R.id.rlPreviewContainer).visibility = View.VISIBLE
        }

        // Time
        if (conversation?.triggerTime != null) {
            // Showing the stored time lets the TIME check in saveConversation pass without picking
            // a time again.
            findViewById<TextView>(R.id.tvTriggerTime)!!.text =
                AppUtils.formatTimeMillis(conversation?.triggerTime ?: 0L)
        }

        // Refresh the preview once the incoming view is laid out
        incomingView?.post(Runnable {
            // Runs after the current layout pass, by which time updateIncomingBubble, called at
            // the end of this method, has already set imageView for media types.
            refreshIncomingViews()
            updateMessagePreview()

            // show media select container
            if ((conversation?.messageType == MessageType.VIDEO) || (conversation?.messageType == MessageType.IMAGE)) {
                // Update media view for incoming
                updateVideoViews()

                // Show media select options container
                findViewById<View>(R.id.rlMediaContainer).visibility = View.VISIBLE
            }
        })

        // Register checked listener
        findViewById<RadioGroup>(R.id.rgMediaType)!!.setOnCheckedChangeListener(this)

        // Register text editor change listener to update incoming view
        findViewById<ScrollableCustomEditText>(R.id.etMessage)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Every edit redraws the preview, including the spacing from buildDelayText.
                updateMessagePreview()
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i2: Int,
                i3: Int
            ) {
                // Do nothing
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // Do nothing
            }
        })
        // Register play time update to incoming view
        findViewById<CustomEditText>(R.id.etPlayTime).addTextChangedListener(object :TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The typed play time is mirrored onto the preview's video overlay.
                updateVideoViews()
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i2: Int,
                i3: Int
            ) {
                // Do nothing
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // Do nothing
            }
        })
        // Select trigger type
        if (conversation?.triggerType == TriggerType.TIME) {
            // Checking a button here fires onCheckedChanged, which shows the matching container
            // and may start its tutorial; IMAGE, VIDEO, AUDIO, MUSIC and UNDEFINED leave every
            // trigger button unchecked.
            findViewById<RadioButton>(R.id.rbTriggerByTime)!!.isChecked = true
        } else if (conversation?.triggerType == TriggerType.WORD) {
            findViewById<RadioButton>(R.id.rbTriggerByWord)!!.isChecked = true
        }

        // Add trigger words
        if (triggerWords != null) {
            for (triggerWord in triggerWords!!) {
                // Rows are added in list order; addTriggerWordView hides the add button once five
                // or more rows exist.
                addTriggerWordView(triggerWord)
            }
        }

        // Set delay
        val replyDelay: String = (conversation?.typingDuration.toString() + " s")
        // Delays are shown as a number plus " s", the format firstSegmentNumber reads back;
        // typingDuration 3 shows "3 s".
        findViewById<TextView>(R.id.tvTypingDelay)!!.setText(replyDelay)
        val delay: String = (conversation?.messageDelay.toString() + " s")
        findViewById<TextView>(R.id.tvMessageDelay)!!.setText(delay)

        // Show incoming bubble view
        updateIncomingBubble()
    }

    /**
     * Refreshes incoming view to show group name and message content
     */
    private fun refreshIncomingViews() {
        // Refresh view
        incomingView?.setVisibility(View.VISIBLE)
        // Makes the bubble visible, then redraws text, video overlay and sender name.
        updateMessagePreview()
        updateVideoViews()
        updateGroupMemberViews()
    }

    /**
     * Updates incoming view for group member
     */
    private fun updateGroupMemberViews() {
        // Does nothing without a member; otherwise name and color go to both the preview label and
        // the picker label, with black when the member's color is null.
        if(groupMember != null) {
            groupMemberNameView?.setText(groupMember?.name)
            findViewById<CustomTextView>(R.id.tvSelectedGroupMemberName).setText(groupMember?.name)
            groupMemberNameView?.setTextColor(groupMember?.color ?: Color.BLACK)
            findViewById<CustomTextView>(R.id.tvSelectedGroupMemberName)
                .setTextColor(groupMember?.color ?: Color.BLACK)
            groupMemberNameView?.setVisibility(View.VISIBLE)
            findViewById<CustomTextView>(R.id.tvSelectedGroupMemberName)
                .setVisibility(View.VISIBLE)
        }
    }

    /**
     * Handles the request response for choosing media
     * @param data Intent containing values of chosen media
     */
    private fun handleImageResult(data: Intent?) {
        // Get image name
        val imagePath = data?.getStringExtra("IMAGE_NAME")
        // A result without IMAGE_NAME changes nothing. The new image is drawn first, then only the
        // previous unsaved pick is deleted, leaving the stored conversation.mediaPath file for
        // saveConversation to replace.
        if (imagePath != null) {
            // Load chosen image
            loadImage(imagePath)

            // Update image path
            if (mediaPath != null) {
                // Remove existing image
                MediaStorage.getInstance().deleteMediaFile(
                    applicationContext,
                    mediaPath,
                    conversation?.contactId.toString(),
                    MediaStorage.MediaFolder.MEDIA
                )
            }
            mediaPath = imagePath
        }
    }

    /**
     * Updates views for video
     */
    private fun updateVideoViews() {
        // Reads the media radios rather than the entity type: image hides the play icon, time
        // overlay and length editor; video shows them and copies etPlayTime onto the overlay; with
        // neither checked their visibility stays as it was.
        if (incomingView != null) {
            val videoTimeView =
                incomingView!!.findViewById<TextView>(R.id.tvVideoPlayTime)
            val videoPlayViews = incomingView!!.findViewById<RelativeLayout>(R.id.rlVideoPlay)
            val videoOverlayView = incomingView!!.findViewById<View>(R.id.rlVideoTimeOverlay)

            // Show image and reply button for media messages
            if ((conversation?.messageType == MessageType.IMAGE) || (conversation?.messageType == MessageType.VIDEO)) {
                // Show image view
                imageView?.visibility = View.VISIBLE

                // Show reply button
                incomingView!!.findViewById<View>(R.id.rlReplyButtonContainer)?.visibility =
                    View.VISIBLE
            }
            if (findViewById<RadioButton>(R.id.rbImage).isChecked) {
                // For image, do not show timer over video
                videoTimeView?.setVisibility(View.GONE)
                videoPlayViews?.setVisibility(View.GONE)
                videoOverlayView?.setVisibility(View.GONE)

                // Hide play container
                findViewById<LinearLayout>(R.id.llVideoLengthContainer)!!.visibility =
                    View.GONE
            } else if (findViewById<RadioButton>(R.id.rbVideo).isChecked) {
                // Show length container
                videoTimeView?.setVisibility(View.VISIBLE)
                videoPlayViews?.setVisibility(View.VISIBLE)
                videoOverlayView?.setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.llVideoLengthContainer)!!.visibility =
                    View.VISIBLE
                // Update video text
                videoTimeView?.setText(findViewById<CustomEditText>(R.id.etPlayTime).getText())
            }
        }
    }

    /**
     * Updates message preview view
     */
    private fun updateMessagePreview() {
        // typedMsg stays null for an empty editor and is used only to size emojis.
        var typedMsg: String? = null
        if (!TextUtils.isEmpty(findViewById<ScrollableCustomEditText>(R.id.etMessage).text)) typedMsg =
            findViewById<ScrollableCustomEditText>(R.id.etMessage).text.toString()

        // Update message view
        if (incomingView != null) {
            val tvMessage = incomingView!!.findViewById<CustomTextView>(R.id.tvMessage)
            tvMessage?.setTypeface(tvMessage.typeface, Typeface.NORMAL)

            // Update text color of the preview message
            tvMessage?.setTextColor(textColor)
            findViewById<ScrollableCustomEditText>(R.id.etMessage).visibility = View.VISIBLE

            // Text messages always show their text plus spacing, even when empty; media messages
            // show a caption only when text exists, and the image container is centred when there
            // is none.
            if (conversation?.messageType == MessageType.TEXT) {
                val tagText: String = buildDelayText()

                // Apply emoji size
                tvMessage?.setEmojiSize(ViewUtils.getEmojiSize(applicationContext, typedMsg))

                // set message text
                tvMessage?.setText(tagText)
            } else {
                // Video or image message preview
                var rlImageContainer: RelativeLayout? = null
                if (incomingView != null) {
                    rlImageContainer = incomingView!!.findViewById(R.id.rlImageContainer)
                }
                if (findViewById<ScrollableCustomEditText>(R.id.etMessage).text != null &&
                    findViewById<ScrollableCustomEditText>(R.id.etMessage).text.length > 0
                ) {
                    val tagText: String = buildDelayText()

                    // Apply emoji size
                    tvMessage?.setEmojiSize(ViewUtils.getEmojiSize(applicationContext, typedMsg))

                    // set message text
                    tvMessage?.setText(tagText)

                    // Show message view
                    tvMessage?.setVisibility(View.VISIBLE)

                    ConversationAdapter.setCentered(
                        rlImageContainer,
                        false
                    )
                } else {
                    // Hide text delay summary
                    tvMessage?.setVisibility(View.GONE)
                    tvMessage?.setText("")

                    ConversationAdapter.setCentered(
                        rlImageContainer,
                        true
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Deletes only the unsaved pick; the stored conversation.mediaPath file stays. super then
        // closes the screen without saving.
        if (mediaPath != null) {
            MediaStorage.getInstance().deleteMediaFile(
                applicationContext,
                mediaPath,
                conversation?.contactId.toString(),
                MediaStorage.MediaFolder.MEDIA
            )
        }
        super.onBackPressed();
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        // Unchecks, including those caused by clearRadioGroup, are ignored. A check hides both
        // detail containers, shows the one this trigger needs, clears the other radio group and
        // then shows a tutorial or a toast.
        if (checked) {
            findViewById<RelativeLayout>(R.id.rlTriggerWordContainer).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).visibility = View.GONE
            // Word, image and audio clear the second group, so they belong to the first; time,
            // video and music clear the first.
            if (compoundButton.id == R.id.rbTriggerByWord) {
                // Decide tutorial
                findViewById<RelativeLayout>(R.id.rlTriggerWordContainer).visibility = View.VISIBLE
                clearRadioGroup(false)
                // showNextTutorial runs only while this step's flag is set, and it still keeps its
                // order, so pending delay or typing tutorials come first.
                if(showTriggerWordTutorial) {
                    showNextTutorial()
                }
            } else if (compoundButton.id == R.id.rbTriggerByTime) {
                // Decide tutorial
                findViewById<RelativeLayout>(R.id.rlTriggerTimeContainer).visibility = View.VISIBLE
                clearRadioGroup(true)
                if(showTimeTutorial) {
                    showNextTutorial()
                }
            } else if(compoundButton.id == R.id.rbTriggerByImage) {
                clearRadioGroup(false)
                Logger.showToast(applicationContext, getString(R.string.message_will_be_triggered_by_an_image))
            } else if(compoundButton.id == R.id.rbTriggerByVideo) {
                clearRadioGroup(true)
                Logger.showToast(applicationContext, getString(R.string.message_will_be_triggered_by_a_video))
            } else if(compoundButton.id == R.id.rbTriggerByAudio) {
                clearRadioGroup(false)
                Logger.showToast(applicationContext, getString(R.string.message_will_be_triggered_by_an_audio))
            } else if(compoundButton.id == R.id.rbTriggerByMusic) {
                clearRadioGroup(true)
                Logger.showToast(applicationContext, getString(R.string.message_will_be_triggered_by_a_music))
            }
        }
    }

    override fun onCheckedChanged(
        radioGroup: RadioGroup,
        checkId: Int
    ) {
        // Only the media type group is handled. When the entity has a caption, it is parsed as a
        // content URI and its DURATION column read; the formatted length goes into etPlayTime,
        // whose watcher then redraws the video overlay.
        if (radioGroup == findViewById<RadioGroup>(R.id.rgMediaType)) {
            // Read the video duration when a video uri is present
            val videoData = conversation?.caption
            if (videoData != null) {
                try {
                    val filePathColumn = arrayOf<String?>(MediaStore.Video.Media.DURATION)
                    // Stays 0 when the cursor is null or reading fails, and that zero is still
                    // written to etPlayTime.
                    var videoDuration = 0L

                    // Get the cursor
                    val cursor = contentResolver
                        .query(Uri.parse(videoData), filePathColumn, null, null, null)

                    // Move to first row
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst()
                            videoDuration = cursor.getLong(
                                cursor.getColumnIndex(
                                    filePathColumn[0]!!
                                )
                            )
                            cursor.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    findViewById<CustomEditText>(R.id.etPlayTime).setText(
                        ViewUtils.formatDuration(
                            videoDuration
                        )
                    )
                } catch (e: Exception) {
                    // A failing URI or query skips the setText, so etPlayTime keeps its text.
                    e.printStackTrace()
                }
            } else {
                // Update video view if not updated
                updateVideoViews()
            }
        }
    }

    override fun onClick(view: View) {
        // The keyboard is hidden on every click before dispatch.
        AppUtils.hideKeyboard(this, view)
        when (view.id) {
            R.id.ibSave -> {
                // save conversationEntity
                saveConversation()
            }
            R.id.ibDelete -> {
                confirmDelete()
            }
            R.id.rivImage -> {
                redirectToMediaView()
            }
            R.id.ivRemoveTriggerWord -> {
                // Remove word from layout
                val tagRootView = view.tag as View
                // Removes the row through the view kept in the icon's tag, then drops its entity
                // from triggerWords; stored words with an id above zero are also queued in
                // removedTriggerWords for the save.
                findViewById<LinearLayout>(R.id.llTriggerWords).removeView(tagRootView)

                // Remove word from list
                if(view.getTag(R.id.trigger_word) is AutoConversationTriggerWordEntity) {
                    val wordEntity = view.getTag(R.id.trigger_word) as AutoConversationTriggerWordEntity

                    // Word is from existing list
                    if(wordEntity.id > 0L) {
                        removedTriggerWords.add(wordEntity)
                    }
                    triggerWords?.remove(wordEntity)
                }

                // user can add max 5 items
                if (findViewById<LinearLayout>(R.id.llTriggerWords).getChildCount() >= 5) {
                    // Recomputed from the remaining rows, so going from five rows to four shows
                    // the add button again.
                    findViewById<View>(R.id.addTriggerWord)!!.visibility = View.GONE
                } else findViewById<View>(R.id.addTriggerWord).visibility = View.VISIBLE
            }
            R.id.addTriggerWord -> {
                // The entered word comes back through onConfirm tagged with
                // REQUEST_ADD_TRIGGER_WORD.
                EditTextDialog.newInstance(
                    REQUEST_ADD_TRIGGER_WORD,
                    getString(R.string.add_trigger_word),
                    "",
                    getString(R.string.trigger_word),
                    null,
                    false,
                    this
                ).show(supportFragmentManager, "AddTriggerWordDialog")
            }
            R.id.rlMessageDelay -> {
                showMessageDelayPicker()
            }
            R.id.rlTypingDelay -> {
                showTypingDelayPicker()
            }
            R.id.ibMore ->  showOptionsMenu(view)
            R.id.tvSelectedGroupMemberName -> {
                if(isGroup)
                    showGroupMemberPicker()
            }
            R.id.rlTriggerTimeContainer -> {
                // This local calendar only seeds the dialog with the current hour, minute and
                // second; it shadows the field, which changes only in the time callbacks.
                val calendar = Calendar.getInstance()
                 val timePickerDialog = CustomTimePickerDialog(this, this,
                     calendar.get(Calendar.HOUR_OF_DAY),
                     calendar.get(Calendar.MINUTE),
                     calendar.get(Calendar.SECOND), true)
                timePickerDialog.show()
            }
            R.id.ibEmojiButton -> {
                ViewUtils.toggleEmojiPopup(
                    this,
                    emojiPopup,
                    findViewById<RelativeLayout>(R.id.rootView),
                    findViewById<ScrollableCustomEditText>(R.id.etMessage)!!
                )
            }
            R.id.ibBack -> {
                onBackPressed()
            }
            else -> {}
        }
    }

    override fun onTimeSet(timePicker: android.widget.TimePicker, hourOfDay: Int, minute: Int) {
        // Sets only hour and minute, so seconds keep whatever calendar already held; this label
        // uses AppUtils.formatTime, unlike onTimeSelected.
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        findViewById<TextView>(R.id.tvTriggerTime)!!.text =
            AppUtils.formatTime(applicationContext, calendar.time)
    }

    override fun onOuterCircleClick(view: View?) {
        // Every way a showcase ends here, by target tap, outer tap or cancel, moves on to the next
        // pending tutorial; long clicks do nothing.
        showNextTutorial()
    }

    override fun onTargetCancel(view: View?) {
        showNextTutorial()
    }

    override fun onTargetClick(view: View?) {
        showNextTutorial()
    }

    override fun onTargetLongClick(view: View?) {

    }

    override fun onMemberPicked(requestCode: Int, groupMember: GroupMemberEntity, conversationEntity: ConversationEntity) {
        // The picked member replaces groupMember; the entity gets its id only on save, and only
        // for incoming messages.
        this.groupMember = groupMember

        // update view
        updateGroupMemberViews();
    }

    override fun onTimeSelected(view: TimePicker?, hour: Int, min: Int, sec: Int) {
        // Sets hour, minute and second, then shows the time derived from calendar's seconds of
        // day, the same value saveConversation stores as triggerTime.
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = min
        calendar[Calendar.SECOND] = sec
        findViewById<TextView>(R.id.tvTriggerTime)!!.setText(
            AppUtils.formatTimeMillis(
                AppUtils.getSecondsOfDay(
                    calendar
                )
            )
        )
    }

    override fun onConfirm(requestCode: Int, textID: String?, payload: Any?) {
        // A new entity gets the entered text, triggerWords is created when missing, and the row is
        // added to the view; empty or duplicate words are not filtered here.
        if (requestCode == REQUEST_ADD_TRIGGER_WORD) {
            val word = AutoConversationTriggerWordEntity()
            word.word = textID
            if (triggerWords == null) {
                triggerWords = arrayListOf<AutoConversationTriggerWordEntity>()
            }
            triggerWords?.add(word)
            addTriggerWordView(word)
        }
    }

    override fun onCancel(requestCode: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on a successful result, and any other request code is ignored.
        when(requestCode) {
            6003 -> {
                if(resultCode == RESULT_OK) {
                    // Hands the returned intent to handleImageResult, which reads IMAGE_NAME.
                    handleImageResult(data)
                }
            }
            1004 -> {
                // Opens the media picker again only when storage read permission is now held.
                if(resultCode == RESULT_OK && PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                    ContactActions.openMediaPicker(this, buildContactBundle())
                }
            }
            6016 -> {
                if(resultCode == RESULT_OK && data != null) {
                    // Each picked contact becomes a new GroupMemberEntity in this conversation's
                    // group, with name, image and contact id copied and a color from
                    // AppUtils.generateColor; groupId falls back to 0 without an entity. The list
                    // is then stored through saveGroupMembers.
                    val contacts = data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                    if(contacts != null) {
                        // Update group members for conversation
                        val groupMembers = ArrayList<GroupMemberEntity>()
                        for(selectedContact in contacts) {
                            val member = GroupMemberEntity()
                            member.name = selectedContact.name
                            member.profileImage = selectedContact.profileImage
                            member.color = AppUtils.generateColor()
                            member.fromContactId = selectedContact.contactId
                            member.groupId = conversation?.contactId ?: 0L
                            groupMembers.add(member)
                        }

                        // Save group members
                        saveGroupMembers(groupMembers)
                    }
                }
            }
            else -> {}
        }
    }
}
