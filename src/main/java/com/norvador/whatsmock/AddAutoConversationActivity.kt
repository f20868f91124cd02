/*
 * Lets the user script an automatic conversation for one contact or group: typed text, voice
 * recordings, picked images, videos, stickers, keyboard-inserted content and divider rows each
 * become an AutoConversationEntity inserted through DatabaseTasks. onCreate reads the contact from
 * the intent, wires the views and then either builds the list at once (single contact) or first
 * observes the group's members, whose arrival triggers setupConversationList. The list is fed by
 * an observed database query that replaces the contents of `conversations`. refreshList then uses
 * flags set by the save paths (scrollToBottomPending, pendingStatusUpdate, initialLoad) to choose
 * between inserting and scrolling, updating single rows, or a full refresh. Pickers, editors and
 * permission prompts report back through request codes handled in onActivityResult and
 * onRequestPermissionsResult.
 */
package com.norvador.whatsmock

import app.adapter.ConversationAdapter
import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AutoConversationEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utils.ActivityUtils.AdHelper
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import com.norvador.whatsmock.views.AvatarPlaceholder
import com.norvador.whatsmock.views.CircleImageView
import com.norvador.whatsmock.views.CustomTextView
import com.norvador.whatsmock.views.NoClipRecordButton
import com.norvador.whatsmock.views.RichMediaEditText
import com.devlomi.record_view.OnRecordListener
import com.devlomi.record_view.RecordButton
import com.devlomi.record_view.RecordView
import com.vanniktech.emoji.EmojiPopup
import app.dialogs.AudioDialog
import app.dialogs.EditTextDialog
import app.dialogs.GroupMembersDialog
import app.dialogs.TermsDialog
import app.dialogs.ThemedAlertDialogBuilder
import helpers.ContactActions
import helpers.Logger
import helpers.PreferenceHelper
import helpers.ShareHelper
import helpers.ViewUtils
import app.ads.AdsManager
import app.ads.AnalyticsTracker
import app.ads.ConversationSettings
import app.ads.PermissionHelper
import app.observers.ContactObservable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID

/**
 * Implements several listener interfaces so that the member picker, audio dialog, text dialog,
 * ContactObservable and the ads manager can all call back into this screen instead of into
 * separate listener objects.
 */
class AddAutoConversationActivity : AdBannerActivity(), View.OnClickListener,
    GroupMembersDialog.MembersListener, AudioDialog.AudioListener, Observer,
    AdsManager.AdsListener, EditTextDialog.EditTextListener {
    /**
     * Contact or group being scripted, read from the "CONTACT" extra in onCreate and replaced when
     * the contact editor returns under 6005; onCreate finishes the screen when it is still null.
     */
    private var contact: ContactEntity? = null
    /**
     * Created in setupConversationList; until then it is null and refreshList returns without
     * doing anything.
     */
    private var adapter: ConversationAdapter? = null
    /**
     * Group members keyed by groupMemberId. It is only created in setupGroupMembers, so for a
     * one-to-one contact it stays null and every `?.get` lookup yields null.
     */
    private var groupMembers: LongSparseArray<GroupMemberEntity>? = null
    /**
     * Recorder in use. It is non-null only between startRecording and stopRecording, and
     * onRecordingFinished treats null as meaning nothing was recorded.
     */
    private var recorder: MediaRecorder? = null
    /**
     * Created lazily on the main looper by startRecordDelayed; cancelRecordTimer clears everything
     * posted to it.
     */
    private var handler: Handler? = null
    /**
     * Generated file name of the recording in progress. It is cleared after the file has been sent
     * or deleted, so a later cancel or finish cannot reuse it.
     */
    private var recordingFileName: String? = null
    private var emojiPopup: EmojiPopup? = null
    /**
     * True when the tutorial preference has not been stored yet; showAutoOverviewTutorial resets
     * it after showing the dialog.
     */
    private var showTutorial = false
    /**
     * View lookups by resource id, filled by findViewCached. The cache is never cleared during the
     * activity's life.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Returns the cached view when present, otherwise calls findViewById and caches only a
     * non-null result, so an id that is missing from the layout is looked up again on every call.
     */
    fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) {
            return cached
        }
        val view: View? = findViewById(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    /**
     * Must run after setContentView, because every view here is found in the inflated layout;
     * setupRecordView runs first so the record button is bound to its record view before the other
     * listeners are added.
     */
    private fun initViews() {
        setupRecordView()
        val manager: RecyclerView.LayoutManager = WrapContentLinearLayoutManager(this)
        val rvConversation = findViewCached(R.id.rvConversation) as RecyclerView
        rvConversation.layoutManager = manager
        (findViewCached(R.id.etMessage) as RichMediaEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A non-empty field hides the attach, media and record controls and shows the send
                // icon; clearing it restores them and the mic icon. For example, typing "a"
                // switches to send mode, and deleting it back to "" switches back.
                if (!TextUtils.isEmpty(s)) {
                    (findViewCached(R.id.btAttach) as AppCompatImageView).visibility =
                        View.GONE
                    (findViewCached(R.id.btMedia) as AppCompatImageView).visibility =
                        View.GONE
                    (findViewCached(R.id.recordButton) as NoClipRecordButton).visibility =
                        View.GONE
                    (findViewCached(R.id.ibSendOutGoing) as ImageButton).setImageResource(R.drawable.input_receive)
                } else {
                    (findViewCached(R.id.recordButton) as NoClipRecordButton).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.btAttach) as AppCompatImageView).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.btMedia) as AppCompatImageView).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.ibSendOutGoing) as ImageButton).setImageResource(R.drawable.ic_mic_black_24dp)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        (findViewCached(R.id.tvAdvanced) as TextView).visibility = View.VISIBLE
        (findViewCached(R.id.ibSendOutGoing) as ImageButton).setOnClickListener(this)
        (findViewCached(R.id.civProfilePic) as CircleImageView).setOnClickListener(this)
        (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.btMedia) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.btAttach) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.emojiButton) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.ibBack) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.ibMore) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.ibDeleteAll) as AppCompatImageView).setOnClickListener(this)
        (findViewCached(R.id.rlProfilePicContainer) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.rlNameInnerContainer) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.rlChooseVideo) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.rlChooseImage) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.rlChooseSticker) as RelativeLayout).setOnClickListener(this)
        (findViewCached(R.id.tvAdvanced) as TextView).setOnClickListener(this)
        // The emoji popup is built against the root layout and attached to the message field;
        // onClick toggles it through ViewUtils.toggleEmojiPopup.
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewCached(R.id.rootView) as RelativeLayout).build(
            findViewCached(R.id.etMessage) as RichMediaEditText
        )
        (findViewCached(R.id.tvRemaining) as TextView).visibility = View.GONE
        (((findViewCached(R.id.recordView) as RecordView).parent) as ViewGroup).clipChildren =
            true
    }

    /**
     * Posts its work to the RecyclerView's queue so that adapter notifications run outside the
     * current call, after the observer has already swapped the list contents. Exactly one of three
     * branches runs per call, checked in this order: pending scroll, pending status update, full
     * refresh.
     */
    private fun refreshList(isScrollToBottom: Boolean) {
        if (adapter == null || findViewCached(R.id.rvConversation) == null) {
            return
        }
        val rvConversation =
            findViewCached(R.id.rvConversation) as RecyclerView
        rvConversation.post {
            try {
                // Set by saveConversation. Only the last row is announced as inserted and then
                // scrolled to; with 4 rows this is notifyItemInserted(3) followed by
                // scrollToPosition(3). The flag is cleared even when the list is empty.
                if (scrollToBottomPending) {
                    if (conversations.isNotEmpty()) {
                        adapter?.notifyItemInserted(conversations.size - 1)
                        val rvConversation1 =
                            findViewCached(R.id.rvConversation) as RecyclerView
                        rvConversation1.scrollToPosition(conversations.size - 1)
                    }
                    scrollToBottomPending = false
                } else if (pendingStatusUpdate) {
                    try {
                        for (position in changedPositions) {
                            // Positions were recorded before the list was reloaded, so an index
                            // that is no longer inside the current list is skipped rather than
                            // read.
                            if (position < conversations.size) {
                                conversations[position].status =
                                    ConversationSettings.getInstance()
                                        .getDefaultStatus(applicationContext)
                                adapter?.notifyItemChanged(position)
                            }
                        }
                        pendingStatusUpdate = false
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        changedPositions.clear()
                    }
                } else {
                    // A full rebind, used for plain reloads, contact changes and ContactObservable
                    // updates; the caller decides whether to scroll to the last row afterwards.
                    adapter?.notifyDataSetChanged()
                    if (isScrollToBottom) {
                        val rvConversation1 =
                            findViewCached(R.id.rvConversation) as RecyclerView
                        rvConversation1.scrollToPosition(conversations.size - 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the presence line only when the presence is not NONE and the display status text is
     * non-empty; otherwise it blanks and removes the line. The avatar is loaded from the PROFILE
     * folder, with the generic placeholder shown when the contact has no profile image.
     */
    private fun updateContactHeader() {
        (findViewCached(R.id.tvName) as CustomTextView).text = contact?.name
        val status = contact?.getDisplayStatus(applicationContext)
        if (contact?.presence != ContactEntity.Presence.NONE && !TextUtils.isEmpty(status)) {
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).text = status
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility =
                View.VISIBLE
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).isSelected = true
        } else {
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).text = ""
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility = View.GONE
        }
        val profilePic = contact?.profileImage
        MediaStorage.loadImageWithOptions(
            applicationContext,
            profilePic,
            null,
            MediaStorage.MediaFolder.PROFILE,
            AvatarPlaceholder.getPlaceholder(applicationContext),
            findViewCached(R.id.civProfilePic) as CircleImageView,
            true
        )
    }

    /**
     * Single click dispatcher for every control registered in initViews, and for adapter rows that
     * pass views tagged with an entity. The keyboard is hidden for every view except the send
     * button, so it stays up while several messages are typed in a row.
     */
    override fun onClick(v: View) {
        if (v.id != R.id.ibSendOutGoing) {
            AppUtils.hideKeyboard(this, v)
        }
        when (v.id) {
            R.id.tvAdvanced -> onAdvancedClick()
            // With text in the field, it is saved as an incoming message (outgoing = false) and
            // the field is cleared, which also switches the watcher back to mic mode. With an
            // empty field, the mic-styled button opens the audio dialog with no entity.
            R.id.ibSendOutGoing -> if (!TextUtils.isEmpty(
                    (findViewCached(R.id.etMessage) as RichMediaEditText).text
                )
            ) {
                sendTextMessage(
                    (findViewCached(R.id.etMessage) as RichMediaEditText).text.toString(),
                    false
                )
                (findViewCached(R.id.etMessage) as RichMediaEditText).setText("")
            } else {
                showEntityDetails(null)
            }
            // Both the avatar and the back arrow go through onBackPressed, so the overlay,
            // interstitial and result handling there also apply to them.
            R.id.civProfilePic, R.id.ibBack -> onBackPressed()
            // Deletes one row whose tag is an AutoConversationEntity by its id, then removes its
            // media file from this contact's MEDIA folder when mediaPath is set. The list itself
            // updates later through the database observer.
            R.id.ibDeleteConversation -> try {
                if (v.tag is AutoConversationEntity) {
                    val conversation = v.tag as AutoConversationEntity
                    DatabaseTasks.AutoConversationTasks.deleteAutoConversationById(
                        applicationContext,
                        conversation.autoConversationId
                    )
                    if (!TextUtils.isEmpty(conversation.mediaPath)) {
                        MediaStorage.getInstance().deleteMediaFile(
                            applicationContext,
                            conversation.mediaPath,
                            contact?.contactId.toString(),
                            MediaStorage.MediaFolder.MEDIA
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.ibMore -> showOverflowMenu(v)
            // Opens the contact or group editor; the edited contact comes back under request code
            // 6005.
            R.id.rlNameInnerContainer, R.id.rlProfilePicContainer -> openContactEditor(contact)
            R.id.btMedia -> pickAudio(true)
            R.id.emojiButton -> ViewUtils.toggleEmojiPopup(
                this,
                emojiPopup,
                findViewCached(R.id.rootView) as RelativeLayout,
                findViewCached(R.id.etMessage) as RichMediaEditText
            )
            // Each chooser entry launches its picker and then hides the overlay; tapping outside
            // the entries (rlMediaChooserOverlay) only hides it.
            R.id.rlChooseVideo -> {
                pickVideo(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }
            R.id.btAttach -> (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                View.VISIBLE
            R.id.rlChooseImage -> {
                pickImage(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }
            R.id.rlChooseSticker -> {
                pickSticker(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }
            R.id.rlMediaChooserOverlay -> (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                View.GONE
            // A tap on a row opens the editor that suits its type. GIF and sticker rows return
            // early with no editor, audio and music rows open the audio dialog with that entity,
            // and every other type opens EditConversationActivity.
            R.id.rlRoot -> try {
                if (v.tag is AutoConversationEntity) {
                    val conversation = v.tag as AutoConversationEntity
                    v.getTag(R.id.position) as Int
                    if (conversation.messageType == ConversationEntity.MessageType.GIF || conversation.messageType == ConversationEntity.MessageType.STICKER) {
                        return
                    }
                    if (conversation.messageType == ConversationEntity.MessageType.AUDIO || conversation.messageType == ConversationEntity.MessageType.MUSIC) {
                        showEntityDetails(conversation)
                    } else {
                        openConversationEditor(conversation)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Asks for confirmation first. On yes, media files are deleted before the database
            // rows; a failure while deleting media skips the row deletion through the outer catch,
            // while a database failure is caught on its own.
            R.id.ibDeleteAll -> try {
                ThemedAlertDialogBuilder(this@AddAutoConversationActivity)
                    .setTitle(R.string.are_you_sure)
                    .setMessage(R.string.are_you_sure_remove_all_auto_conversations)
                    .setPositiveButton(R.string.yes) { dialog, which ->
                        try {
                            // The rows are copied into a list typed as ConversationEntity, which
                            // is the type deleteMediaFiles accepts.
                            val delEntities = ArrayList<ConversationEntity>()
                            delEntities.addAll(conversations)
                            MediaStorage.deleteMediaFiles(
                                applicationContext,
                                delEntities,
                                contact?.contactId ?: 0L
                            )
                            try {
                                DatabaseTasks.AutoConversationTasks.deleteAutoConversations(
                                    applicationContext,
                                    conversations
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.setNegativeButton(R.string.no, null).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A null contact is ignored. Groups open AddGroupActivity and single contacts open
     * AddContactActivity; both get the contact under "CONTACT" and return under 6005, which
     * refreshes the header and the adapter.
     */
    private fun openContactEditor(contact: ContactEntity?) {
        if (contact == null) {
            return
        }
        val intent: Intent = if (!contact.group) {
            Intent(this, AddContactActivity::class.java).putExtra(
                "CONTACT",
                contact
            )
        } else {
            Intent(this, AddGroupActivity::class.java).putExtra(
                "CONTACT",
                contact
            )
        }
        startActivityForResult(intent, 6005)
    }

    /**
     * Builds the popup with appcompat's internal MenuBuilder and MenuPopupHelper, hence the
     * RestrictedApi suppression. Icons are tinted when isNotificationsEnabled is true and only
     * force-shown otherwise. The repeat item's check mark is read from settings each time the menu
     * is built.
     */
    @SuppressLint("RestrictedApi")
    private fun showOverflowMenu(view: View) {
        val builder = MenuBuilder(this)
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.auto_conversation_options_menu, builder)
        val optionsMenu = MenuPopupHelper(this, builder, view)
        if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
            ViewUtils.tintMenuIcons(applicationContext, builder)
        } else {
            optionsMenu.setForceShowIcon(true)
        }
        val item = builder.findItem(R.id.optRepeat)
        item.isChecked = ConversationSettings.getInstance().isKeepTextAutoReplies(applicationContext)
        try {
            val item1 = builder.findItem(R.id.optAdvanced)
            val title = SpannableString(getString(R.string.advanced_auto_reply))
            title.setSpan(ForegroundColorSpan(-65536), 0, title.length, 0)
            item1.title = title
        } catch (e: Exception) {
            e.printStackTrace()
        }
        builder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(
                menu: MenuBuilder,
                item: MenuItem
            ): Boolean {
                when (item.itemId) {
                    R.id.optFollow -> showRatingDialog()
                    // Toggles the setting by writing the opposite of its current value; the check
                    // mark shown in the menu follows it the next time the menu is opened.
                    R.id.optRepeat -> ConversationSettings.getInstance().setKeepTextAutoReplies(
                        applicationContext,
                        !ConversationSettings.getInstance().isKeepTextAutoReplies(
                            applicationContext
                        )
                    )
                    R.id.optAdvanced -> onAdvancedClick()
                    else -> return false
                }
                // Returning true marks the item as handled; unknown items return false so the menu
                // can treat them as unhandled.
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {}
        })

        optionsMenu.show()
    }

    /**
     * Opens the advanced screen for a result; a RESULT_OK reply under 6019 makes this screen
     * finish with RESULT_OK as well.
     */
    private fun onAdvancedClick() {
        showAdvancedDialog()
    }

    /**
     * True shows the send container and clears the record view's background. False hides the
     * container with INVISIBLE, which keeps its space in the layout, and gives the record view a
     * dark or light background chosen by isNotificationsEnabled. The record view is made visible
     * in every case.
     */
    private fun setSendButtonVisible(isSendVisible: Boolean) {
        (findViewCached(R.id.llSendContainer) as LinearLayout).visibility =
            if (isSendVisible) View.VISIBLE else View.INVISIBLE
        if (isSendVisible) {
            (findViewCached(R.id.recordView) as RecordView).setBackgroundColor(0)
        } else if (ConversationSettings.getInstance()
                .isNotificationsEnabled(applicationContext)
        ) {
            (findViewCached(R.id.recordView) as RecordView).setBackgroundResource(
                R.drawable.shape_send_message_dark
            )
        } else {
            (findViewCached(R.id.recordView) as RecordView).setBackgroundResource(
                R.drawable.shape_send_message
            )
        }
        (findViewCached(R.id.recordView) as RecordView).visibility = View.VISIBLE
    }

    /**
     * Clears anything still pending, then starts recording 1000 ms later. A press released within
     * a second reaches onLessThanSecond, which cancels this task, so the recorder never starts.
     */
    private fun startRecordDelayed() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        cancelRecordTimer()
        handler?.postDelayed(recordStartTask, 1000L)
    }

    /**
     * Posted by startRecordDelayed and removed again by cancelRecordTimer.
     */
    private val recordStartTask = Runnable { startRecording() }

    /**
     * Stops any earlier recorder first, then writes to a new random-UUID ".3gp" file in this
     * contact's MEDIA folder. MediaRecorder needs the source, output format, output file and
     * encoder set before prepare() and start(). If either of those fails, stopRecording releases
     * the recorder and sets it to null, so onRecordingFinished sends nothing.
     */
    private fun startRecording() {
        try {
            stopRecording()
            recordingFileName = UUID.randomUUID().toString() + ".3gp"
            val resolvedPath = MediaStorage.getInstance().resolveFilePath(
                applicationContext,
                recordingFileName,
                contact?.contactId.toString(),
                MediaStorage.MediaFolder.MEDIA,
                true
            )
            recorder = MediaRecorder()
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder?.setOutputFile(resolvedPath)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                recorder?.prepare()
                recorder?.start()
            } catch (e: Exception) {
                stopRecording()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passing null removes every callback and message on the handler, which here means the pending
     * record start; it does nothing while the handler is still null.
     */
    private fun cancelRecordTimer() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Ensures the interstitial is offered only on the first back press of this activity instance.
     */
    private var exitPromptShown = false
    /**
     * An open media chooser is closed first. On the first real back press, an interstitial that is
     * shown consumes the press, so the next press leaves. RESULT_OK is set only when the list
     * holds at least one row.
     */
    override fun onBackPressed() {
        if ((findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility == View.VISIBLE) {
            (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility = View.GONE
            return
        }
        if (!exitPromptShown) {
            exitPromptShown = true
            if (AdHelper.showInterstitialAd(this, false)) {
                return
            }
        }
        if (conversations.isNotEmpty()) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    private fun showAdvancedDialog() {
        showAdvancedOptions(true)
    }

    /**
     * With forResult true the advanced screen answers under 6019; otherwise it is started without
     * a result.
     */
    private fun showAdvancedOptions(forResult: Boolean) {
        val intent = Intent(this, AdvancedAutoConversationActivity::class.java).putExtra("CONTACT", contact)
        if (forResult) startActivityForResult(intent, 6019) else startActivity(intent)
    }

    /**
     * For an existing entity it looks up the sending group member, which is null for one-to-one
     * contacts because groupMembers is never created there. The dialog reports back through
     * onAudioSaved.
     */
    private fun showEntityDetails(entity: AutoConversationEntity?) {
        var contactEntity: GroupMemberEntity? = null
        if (entity != null) {
            try {
                contactEntity = groupMembers?.get(entity.groupMemberId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AudioDialog.create(contact, entity, contactEntity, 1, true, this).show(
            supportFragmentManager, AudioDialog::class.java.simpleName
        )
    }

    /**
     * The preference is stored as soon as the dialog is shown, not when it is dismissed, so the
     * tutorial appears once even if the user leaves without pressing OK.
     */
    private fun showAutoOverviewTutorial() {
        try {
            val dialog = TermsDialog.newInstance(
                1,
                getString(R.string.auto_conversation),
                getString(R.string.auto_conversation_tutorial),
                null
            )
            dialog.setPositiveText(getString(R.string.ok))
            dialog.show(supportFragmentManager, "AUTO_OVERVIEW")
            PreferenceHelper.putBoolean(applicationContext, "TUTORIAL_AUTO_CONVERSATION", true)
            showTutorial = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks which member sends a group message; the answer arrives in onMemberPicked, which saves
     * the entity.
     */
    private fun showEntityDialog(entity: AutoConversationEntity) {
        GroupMembersDialog.newInstance(1, entity, false, this)
            .show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    fun onAdsDismissed(requestCode: Int) {}

    /**
     * Only request 216 with result 201 is acted on: the upgrade click is tracked and the link for
     * the given package name is opened.
     */
    override fun onResult(requestCode: Int, resultCode: Int) {
        if (requestCode == 216 && resultCode == 201) {
            AnalyticsTracker.trackUpgrade(AnalyticsTracker.UpgradeAction.CLICK)
            ShareHelper.openLink(
                this@AddAutoConversationActivity, "com.norvador.whatsmock.pro"
            )
        }
    }

    override fun onOuterCircleClick(view: View) {}
    override fun onTargetClick(view: View) {}

    override fun onTargetLongClick(view: View) {}
    override fun onTargetCancel(view: View) {}
    /**
     * Wraps the chosen conversation in a new AutoConversationEntity. A member id of -1 makes it
     * OUTGOING; any other id makes it INCOMING from that member. A null member saves nothing. It
     * calls saveEntity directly, so no scroll flag is set; instead initialLoad makes the next
     * observer refresh scroll to the bottom.
     */
    override fun onMemberPicked(role: Int, entity: GroupMemberEntity?, conversation: ConversationEntity) {
        val conversationEntity = AutoConversationEntity(conversation)
        if (entity != null) {
            if (entity.groupMemberId == -1L) {
                conversationEntity.direction = ConversationEntity.Direction.OUTGOING
            } else {
                conversationEntity.direction = ConversationEntity.Direction.INCOMING
                conversationEntity.groupMemberId = entity.groupMemberId
            }
            markContinuation(conversationEntity)
            initialLoad = true
            saveEntity(conversationEntity)
        }
    }

    override fun onCancel(requestCode: Int) {}

    /**
     * Empty text is ignored. An entity being edited only gets its new text; otherwise a new
     * DIVIDER row with no timestamp is created. Id 0 means the row has never been stored, so it is
     * inserted through saveConversation, while stored rows are written back with
     * replaceAutoConversations.
     */
    override fun onConfirm(actionId: Int, text: String, editingObject: Any?) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        val entity: AutoConversationEntity = if (editingObject is AutoConversationEntity) {
            val e = editingObject
            e.text = text
            e
        } else {
            val created = createNewEntity()
            created.direction = ConversationEntity.Direction.DIVIDER
            created.timestamp = null
            created.text = text
            created
        }
        if (entity.autoConversationId == 0L) {
            initialLoad = true
            saveConversation(entity)
        } else {
            val updatedEntities = ArrayList<AutoConversationEntity>()
            updatedEntities.add(entity)
            DatabaseTasks.AutoConversationTasks.replaceAutoConversations(
                applicationContext,
                updatedEntities
            )
        }
    }

    /**
     * Entities that are not AutoConversationEntity are ignored. A new one (id 0) gets the
     * continuation flag and goes through saveConversation, which arms the scroll. An existing one
     * is written with saveEntity after onPendingLoad; initialLoad makes the next refresh scroll
     * either way.
     */
    override fun onAudioSaved(version: Int, entity: ConversationEntity?) {
        if (entity !is AutoConversationEntity) {
            return
        }
        initialLoad = true
        if (entity.autoConversationId == 0L) {
            markContinuation(entity)
            saveConversation(entity)
        } else {
            onPendingLoad()
            saveEntity(entity)
        }
    }

    /**
     * The adapter gets the same `conversations` list object that the observer clears and refills,
     * so reassigning that field after this point would leave the adapter on the old list. Each
     * emission replaces the rows, refreshes with scrolling when initialLoad is set and then clears
     * it, hides the progress view, and runs onPendingLoad once if a 6011 result set reloadOnLoad.
     */
    private fun setupConversationList() {
        adapter = ConversationAdapter(conversations, contact, groupMembers, this, null)
        val rvConversation = findViewCached(R.id.rvConversation) as RecyclerView
        rvConversation.adapter = adapter
        DatabaseTasks.AutoConversationTasks.observeAutoConversations(
            contact?.contactId ?: -1L,
            applicationContext
        ).observe(this) { entities ->
            if (entities != null) {
                conversations.clear()
                conversations.addAll(entities)
                refreshList(initialLoad)
                initialLoad = false
            }
            (findViewCached(R.id.rlProgress) as RelativeLayout).post { hideProgress() }
            if (reloadOnLoad) {
                reloadOnLoad = false
                onPendingLoad()
            }
        }
    }

    private fun onPendingLoad() {
    }

    private fun hideProgress() {
        try {
            (findViewCached(R.id.rlProgress) as RelativeLayout).visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops a record start that is still pending so recording does not begin while the screen is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        cancelRecordTimer()
    }

    /**
     * Binds the record button to its record view. When isNotificationsEnabled is true, the
     * slide-to-cancel text, arrow and trash icon are given one shared tint, and a failure here is
     * ignored. The listener then maps each recording gesture to this screen's start, cancel,
     * finish and too-short handling.
     */
    private fun setupRecordView() {
        (findViewCached(R.id.recordButton) as RecordButton).setRecordView(
            findViewCached(R.id.recordView) as RecordView?
        )
        try {
            if (ConversationSettings.getInstance()
                    .isNotificationsEnabled(applicationContext)
            ) {
                val slideToCancelTint = -0x1
                (findViewCached(R.id.recordView) as RecordView).setSlideToCancelTextColor(
                    slideToCancelTint
                )
                (findViewCached(R.id.recordView) as RecordView).setSlideToCancelArrowColor(
                    slideToCancelTint
                )
                (findViewCached(R.id.recordView) as RecordView).setTrashIconColor(slideToCancelTint)
            }
        } catch (e: Exception) {
        }
        (findViewCached(R.id.recordView) as RecordView).setCancelBounds(10f)
        (findViewCached(R.id.recordView) as RecordView).setOnRecordListener(object : OnRecordListener {
            override fun onStart() {
                onRecordStart()
            }

            // Restores the send controls, drops a pending start, stops the recorder and deletes
            // the partial file before clearing its name, so nothing is left in the MEDIA folder.
            override fun onCancel() {
                setSendButtonVisible(true)
                cancelRecordTimer()
                stopRecording()
                if (recordingFileName != null) {
                    val fileName = recordingFileName
                    MediaStorage.getInstance().deleteMediaFile(
                        applicationContext,
                        fileName,
                        contact?.contactId.toString(),
                        MediaStorage.MediaFolder.MEDIA
                    )
                    recordingFileName = null
                }
            }

            // The record view supplies the elapsed time; the pending start is cancelled before
            // onRecordingFinished turns the file into an audio message.
            override fun onFinish(recordTime: Long, limitReached: Boolean) {
                setSendButtonVisible(true)
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility =
                    View.VISIBLE
                cancelRecordTimer()
                onRecordingFinished(recordTime)
            }

            // Because recording starts only after a one-second delay, cancelling the timer here
            // means no recorder was started and no file exists. The audio dialog opens instead.
            override fun onLessThanSecond() {
                setSendButtonVisible(true)
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility =
                    View.VISIBLE
                showEntityDetails(null)
                cancelRecordTimer()
            }
        })
        (findViewCached(R.id.recordView) as RecordView).setOnBasketAnimationEndListener { (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility =
            View.VISIBLE }
        (findViewCached(R.id.recordView) as RecordView).setRecordPermissionHandler { canRecordPermission() }
    }

    private fun canRecordPermission(): Boolean {
        return true
    }

    /**
     * Requires the record-audio permission and then the storage-read permission. When audio is
     * missing, the record view is hidden and audio is requested under 6012, whose result goes on
     * to request storage if that is also missing. When only storage is missing, it is requested
     * under code 0.
     */
    private fun onRecordStart() {
        if (PermissionHelper.getInstance().hasRecordAudioPermission(applicationContext)) {
            if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                setSendButtonVisible(false)
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility =
                    View.INVISIBLE
                startRecordDelayed()
            } else {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "", 0)
            }
        } else {
            (findViewCached(R.id.recordView) as RecordView).visibility = View.INVISIBLE
            PermissionHelper.getInstance().requestRecordAudioPermission(this, "", 6012)
        }
    }

    /**
     * Handles content inserted from the keyboard. Only the first MIME type decides the file
     * extension, the stream is copied into the MEDIA folder on the calling thread, and the message
     * is built on the UI thread. Content with no MIME type is dropped.
     */
    private fun setupRichContent() {
        (findViewCached(R.id.etMessage) as RichMediaEditText).setOnRichContentListener { contentUri, description ->
            if (description.mimeTypeCount > 0) {
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    description.getMimeType(0)
                )
                val path = saveRichContent(contentUri, extension)
                runOnUiThread { handleRichContent(path, extension, description) }
            }
        }
    }

    /**
     * A "gif" extension (any case) becomes a GIF, unless on Android N or later the clip extras
     * carry type "sticker"; ClipDescription extras only exist from API 24, so older versions
     * always use GIF. Any other extension is saved as a STICKER. A null path shows an error toast.
     */
    private fun handleRichContent(path: String?, extension: String?, description: ClipDescription?) {
        if (path != null) {
            if ("gif".equals(extension, true)) {
                val type: MediaPickerActivity.MediaType
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val linkUri = description?.extras?.getString("type", null)
                    type = if ("sticker".equals(linkUri, true))
                        MediaPickerActivity.MediaType.STICKER
                    else
                        MediaPickerActivity.MediaType.GIF
                } else {
                    type = MediaPickerActivity.MediaType.GIF
                }
                sendMediaMessage(path, null, null, type, null)
            } else {
                sendMediaMessage(
                    path,
                    null,
                    null,
                    MediaPickerActivity.MediaType.STICKER,
                    null
                )
            }
        } else {
            Logger.showToast(
                applicationContext,
                getString(R.string.unable_to_open_the_image)
            )
        }
    }

    /**
     * Returns the stored file name, or null when the uri is null or opening or copying fails;
     * `use` closes the stream in every case.
     */
    private fun saveRichContent(uri: Uri?, extension: String?): String? {
        if (uri == null) {
            return null
        }
        val inputStream: InputStream?
        inputStream = try {
            contentResolver.openInputStream(uri)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return try {
            inputStream.use { `is` ->
                MediaStorage.getInstance().saveStream(
                    applicationContext,
                    `is`,
                    null,
                    MediaStorage.MediaFolder.MEDIA,
                    contact?.contactId.toString()
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Shows the tap-for-info hint in the status line, starts an empty member map and observes the
     * group's members, falling back to contact id -1 when there is no contact. Every emission goes
     * to processGroupMembers.
     */
    private fun setupGroupMembers() {
        (findViewCached(R.id.tvOnlineStatus) as CustomTextView).setText(R.string.tap_here_for_group_info)
        (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility = View.VISIBLE
        groupMembers = LongSparseArray()
        DatabaseTasks.GroupMemberTasks.observeGroupMembers(
            applicationContext,
            contact?.contactId ?: -1L
        ).observe(
            this
        ) { entities -> processGroupMembers(entities) }
    }

    /**
     * Compares the new message with the last row in the list, so it must run before the save. In a
     * group, a message is marked extended if it has the same direction as the last row and is
     * either outgoing or from the same member; for one-to-one contacts the same direction is
     * enough. For example, an incoming message from member 7 after one from member 7 is extended,
     * but one from member 8 is not. An empty list leaves the flag unchanged.
     */
    private fun markContinuation(conversation: AutoConversationEntity) {
        if (conversations.isNotEmpty()) {
            val last = conversations[conversations.size - 1]
            if (contact?.group == true) {
                if (conversation.direction == last.direction) {
                    if (conversation.direction == ConversationEntity.Direction.OUTGOING) {
                        conversation.isExtended = true
                    } else if (conversation.groupMemberId == last.groupMemberId) {
                        conversation.isExtended = true
                    }
                }
            } else {
                if (conversation.direction == last.direction) {
                    conversation.isExtended = true
                }
            }
        }
    }

    /**
     * Sets the status line and hides it when the text is empty. It then sets statusDelayMs to 0,
     * so only the first member list waits 3000 ms, which lets the tap-for-info hint show first;
     * later updates appear at once.
     */
    private fun setStatusText(activity: AddAutoConversationActivity, text: String) {
        try {
            if (activity.findViewCached(R.id.tvOnlineStatus) != null) {
                (activity.findViewCached(R.id.tvOnlineStatus) as CustomTextView).text = text
                if (!TextUtils.isEmpty(text)) {
                    (activity.findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility =
                        View.VISIBLE
                } else {
                    (activity.findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility =
                        View.GONE
                }
            }
            statusDelayMs = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set by a successful 6011 result and used up on the next observer emission.
     */
    private var reloadOnLoad = false
    private var scrollToBottomPending = false
    /**
     * Row indexes whose status refreshList should rewrite to the default status. Writes are
     * synchronized, and refreshList empties the list in its finally block.
     */
    private val changedPositions = ArrayList<Int>()
    private var pendingStatusUpdate = false
    /**
     * Passed to refreshList as its scroll-to-bottom flag on the next emission and then reset; the
     * save paths set it to true again.
     */
    private var initialLoad = true
    private var statusDelayMs = 3000
    /**
     * Filled from the "CONVERSATION" extra when present and later refilled in place by the
     * database observer; the adapter reads this same list.
     */
    private var conversations: MutableList<AutoConversationEntity> = ArrayList()
    /**
     * Order matters here: the layout must exist before any view lookup, and a missing contact
     * finishes the screen before any view or database work. Group screens build the list only
     * after members load; one-to-one screens build it at once. Registering with ContactObservable
     * is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_conversation)
        val isTutorialComplete =
            PreferenceHelper.getBoolean(applicationContext, "TUTORIAL_AUTO_CONVERSATION")
        showTutorial = !isTutorialComplete
        adsPending = false
        if (showTutorial) {
            showAutoOverviewTutorial()
        }
        val intent = intent
        if (intent != null) {
            if (intent.hasExtra("CONTACT")) {
                contact = intent.getParcelableExtra("CONTACT")
            }
            // A list passed in the intent is shown until the first non-null database emission
            // replaces its contents.
            if (intent.hasExtra("CONVERSATION")) {
                val list =
                    intent.getParcelableArrayListExtra<AutoConversationEntity>("CONVERSATION")
                if (list != null) {
                    conversations = list
                }
            }
        }
        if (contact == null) {
            finish()
            return
        }
        initViews()
        updateContactHeader()
        setupRichContent()
        if (contact?.group == true) {
            setupGroupMembers()
        } else {
            setupConversationList()
        }
        ContactObservable.getInstance().addObserver(this)
    }

    /**
     * Passes the entity, and for groups IS_GROUP plus the sending member of an incoming row when
     * it is found in groupMembers. The screen answers under 6011, which marks the list for a
     * pending load.
     */
    private fun openConversationEditor(entity: AutoConversationEntity) {
        val intent = Intent(this, EditConversationActivity::class.java)
        intent.putExtra("CONVERSATION", entity)
        if (contact?.group == true) {
            intent.putExtra("IS_GROUP", true)
            if (entity.direction == ConversationEntity.Direction.INCOMING) {
                var member: GroupMemberEntity? = null
                try {
                    member = groupMembers?.get(entity.groupMemberId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (member != null) {
                    intent.putExtra("GROUP_MEMBER", member)
                }
            }
        }
        intent.putExtra("IS_AUTO_CONVERSATION", true)
        startActivityForResult(intent, 6011)
    }

    /**
     * Each code re-runs its picker with showAlert set to false, whether or not the permission was
     * granted; the picker checks again and does not ask a second time, so a denial cannot cause a
     * request loop. Code 6012 goes on to request storage if it is still missing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5002 -> pickImage(false)
            5003 -> pickAudio(false)
            5014 -> pickVideo(false)
            6012 -> {
                if (!PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                    PermissionHelper.getInstance()
                        .requestStorageReadPermission(this, "", 0)
                }
            }
        }
    }

    /**
     * Opens the media picker with INTENT_TYPE 1002 for result 6001, which handleImageResult
     * processes. If the check fails and showAlert is set, the permission is requested under 5003,
     * and that result calls this method again.
     */
    private fun pickAudio(showAlert: Boolean) {
        if (PermissionHelper.getInstance()
                .hasCameraPermission(applicationContext, true)
        ) {
            val bundle = createMediaBundle()
            bundle.putInt("INTENT_TYPE", 1002)
            ContactActions.openMediaPickerForResult(
                this,
                bundle,
                6001
            )
        } else if (showAlert) {
            PermissionHelper.getInstance()
                .requestCameraPermission(this, "Permission Required", 5003)
        }
    }

    /**
     * Same picker as pickImage with IMAGE_TYPE set to STICKER; it is opened without a request code
     * here. A missing permission is requested under 5002.
     */
    private fun pickSticker(showAlert: Boolean) {
        if (PermissionHelper.getInstance()
                .hasStorageReadPermission(applicationContext)
        ) {
            val bundle = createMediaBundle()
            bundle.putInt("INTENT_TYPE", 1003)
            bundle.putSerializable("IMAGE_TYPE", MediaPickerActivity.MediaType.STICKER)
            ContactActions.openMediaPicker(this, bundle)
        } else if (showAlert) {
            PermissionHelper.getInstance()
                .requestStorageReadPermission(this, "Permission Required", 5002)
        }
    }

    /**
     * Opens the media picker with INTENT_TYPE 1003 and the contact's SUB_DIR. A missing permission
     * is requested under 5002, whose result calls this method again.
     */
    private fun pickImage(showAlert: Boolean) {
        if (PermissionHelper.getInstance()
                .hasStorageReadPermission(applicationContext)
        ) {
            val bundle = createMediaBundle()
            bundle.putInt("INTENT_TYPE", 1003)
            ContactActions.openMediaPicker(this, bundle)
        } else if (showAlert) {
            PermissionHelper.getInstance()
                .requestStorageReadPermission(this, "Permission Required", 5002)
        }
    }

    /**
     * Uses the system picker over external videos inside a chooser; the result arrives under 100
     * and goes to handleVideoPicked.
     */
    private fun pickVideo(showAlert: Boolean) {
        if (PermissionHelper.getInstance()
                .hasStorageReadPermission(applicationContext)
        ) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            val chooser = Intent.createChooser(intent, "Select Video")
            startActivityForResult(chooser, 100)
        } else if (showAlert) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5014)
        }
    }

    /**
     * Dispatches by request code. Picker results under 6003 or 6001 are ignored when they carry
     * IS_WALLPAPER set to true; a failure in video handling is caught so it cannot crash the
     * result callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6003 || requestCode == 6001) {
            if (resultCode == RESULT_OK && !(data != null && data.getBooleanExtra("IS_WALLPAPER", false))) {
                handleImageResult(data)
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    handleVideoPicked(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 6005) {
            // Replaces the contact, refreshes the header and, once the adapter exists, hands it
            // the new contact and fully rebinds, scrolling to the bottom.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("CONTACT")) {
                val contact = data.getParcelableExtra<ContactEntity>("CONTACT")
                if (contact != null) {
                    this.contact = contact
                    updateContactHeader()
                    if (adapter != null) {
                        adapter?.setContact(this.contact)
                        initialLoad = false
                        refreshList(true)
                    }
                }
            }
        } else if (requestCode == 6011 && resultCode == RESULT_OK) {
            reloadOnLoad = true
        } else if (requestCode == 6007 && resultCode == RESULT_OK) {
            updateContactHeader()
        } else if (requestCode == 6016) {
            // Turns each picked contact into a new group member with a generated color, linked to
            // its source contact and to this group (0 when there is no contact), and saves them;
            // the member observer then updates the header and the list.
            if (resultCode == RESULT_OK && data != null) {
                val results = data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                if (results != null) {
                    val newEntities = ArrayList<GroupMemberEntity>()
                    for (entity in results) {
                        val member = GroupMemberEntity()
                        member.name = entity?.name
                        member.profileImage = entity?.profileImage
                        member.color = AppUtils.generateColor()
                        member.fromContactId = entity?.contactId ?: 0L
                        member.groupId = contact?.contactId ?: 0L
                        newEntities.add(member)
                    }
                    saveGroupMembers(newEntities)
                }
            }
        } else if (requestCode == 6019 && resultCode == RESULT_OK) {
            // The advanced flow finished with RESULT_OK, so that result is passed on and this
            // screen closes.
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Stamps the current time. An incoming group message is not saved here: the member dialog is
     * shown and onMemberPicked saves it. Every other message uses member id -1, gets the
     * continuation flag and goes through saveConversation.
     */
    private fun sendTextMessage(text: String, outgoing: Boolean) {
        initialLoad = true
        val message = createNewEntity()
        message.text = text
        message.timestamp = Date(System.currentTimeMillis())
        message.direction = if (outgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING
        if (!outgoing && contact?.group == true) {
            GroupMembersDialog.newInstance(1, message, false, this)
                .show(supportFragmentManager, GroupMembersDialog::class.java.simpleName)
        } else {
            message.groupMemberId = -1L
            markContinuation(message)
            saveConversation(message)
        }
    }

    /**
     * Maps the picker type to a message type. The msg argument is stored as text and url as the
     * caption; videos put their source path there. One-to-one media is saved at once as INCOMING
     * without the continuation flag, while group media first asks for the sender.
     */
    private fun sendMediaMessage(path: String?, msg: String?, url: String?, type: MediaPickerActivity.MediaType, duration: String?) {
        initialLoad = true
        val message = createNewEntity()
        message.messageType = ConversationEntity.MessageType.fromMediaType(type)
        message.mediaPath = path
        message.text = msg
        message.caption = url
        message.duration = duration
        message.timestamp = Date(System.currentTimeMillis())
        if (contact?.group != true) {
            message.direction = ConversationEntity.Direction.INCOMING
            saveConversation(message)
        } else {
            showEntityDialog(message)
        }
    }

    /**
     * Resolves a file path from the uri, keeping the uri string as a fallback for the caption, and
     * reads the duration in milliseconds (0 if that fails). Only when a file path exists is a
     * thumbnail made and saved under a generated name, which becomes mediaPath. Without a file
     * path nothing is sent.
     */
    private fun handleVideoPicked(data: Intent?) {
        if (data == null) {
            return
        }
        val uri = data.data ?: return
        val resultName = AppUtils.generateImageName()
        val filePath = getFilePathFromUri(uri)
        val videoPath = filePath ?: uri.toString()
        val projection = arrayOf(MediaStore.Video.Media.DURATION)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        var videoDuration: Long = 0
        if (cursor != null) {
            try {
                cursor.moveToFirst()
                videoDuration = cursor.getLong(cursor
                    .getColumnIndex(projection[0]))
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (filePath != null) {
            val thumbnail: Bitmap?
            thumbnail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ThumbnailUtils.createVideoThumbnail(File(filePath),
                    AppUtils.getThumbnailSize(), null)
            } else {
                @Suppress("DEPRECATION")
                ThumbnailUtils.createVideoThumbnail(filePath,
                    MediaStore.Images.Thumbnails.MINI_KIND)
            }
            val storage = MediaStorage.getInstance()
            storage.saveBitmap(applicationContext, thumbnail, contact?.contactId.toString(), resultName,
                MediaStorage.MediaFolder.MEDIA, null)
            sendMediaMessage(resultName, null, videoPath, MediaPickerActivity.MediaType.VIDEO, ViewUtils.formatDuration(videoDuration))
        }
    }

    /**
     * Both IMAGE_NAME and IMAGE_TYPE must be present, otherwise nothing is sent; IMAGE_CAPTION
     * becomes the message text.
     */
    private fun handleImageResult(data: Intent?) {
        if (data == null) {
            return
        }
        val path = data.getStringExtra("IMAGE_NAME")
        val gifUrl = data.getStringExtra("IMAGE_CAPTION")
        val type = data.getSerializableExtra("IMAGE_TYPE") as? MediaPickerActivity.MediaType
        if (path != null && type != null) {
            sendMediaMessage(path, gifUrl, null, type, null)
        }
    }

    /**
     * Reads the DATA column of the first row; the result may be null. A missing column throws
     * through getColumnIndexOrThrow, which handleVideoPicked's caller catches.
     */
    private fun getFilePathFromUri(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndexOrThrow(projection[0])
            val path = cursor.getString(idx)
            cursor.close()
            return path
        }
        return null
    }

    /**
     * Any change from ContactObservable rebinds the list without scrolling.
     */
    override fun update(observable: Observable, o: Any?) {
        if (observable is ContactObservable) {
            refreshList(false)
        }
    }

    /**
     * Stops a pending start and any active recorder before unregistering from ContactObservable.
     */
    override fun onDestroy() {
        cancelRecordTimer()
        stopRecording()
        ContactObservable.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * No recorder means recording never started, so nothing is sent. The shown duration is
     * recordTime / 1000 - 1 seconds, one second less, the same length as the start delay. For
     * example, 65,400 ms gives 64 seconds, shown as "01:04", and 1,500 ms gives 0, which stays
     * "00:00". The name is cleared once the message has been sent.
     */
    private fun onRecordingFinished(recordTime: Long) {
        try {
            if (recorder == null) {
                return
            }
            recorder?.stop()
            if (recordingFileName != null) {
                var duration = "00:00"
                val seconds = recordTime / 1000 - 1
                if (seconds > 0) {
                    duration = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
                }
                sendMediaMessage(recordingFileName, null, null, MediaPickerActivity.MediaType.AUDIO, duration)
                recordingFileName = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * stop() and release() each have their own try, so a recorder that never started, whose stop()
     * throws, is still released; the field is then set to null.
     */
    private fun stopRecording() {
        if (recorder != null) {
            try {
                recorder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                recorder?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            recorder = null
        }
    }

    /**
     * SUB_DIR tells the picker which folder to use: the contact id as text.
     */
    private fun createMediaBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("SUB_DIR", contact?.contactId.toString())
        return bundle
    }

    /**
     * Arms the scroll-to-bottom refresh. An outgoing message records the current size, which is
     * the index the new row will take once appended; for example, with 5 rows it records index 5.
     */
    private fun saveConversation(conversationEntity: AutoConversationEntity) {
        try {
            scrollToBottomPending = true
            if (conversationEntity.direction == ConversationEntity.Direction.OUTGOING) {
                trackOutgoingPosition(conversations.size)
            }
            saveEntity(conversationEntity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only inserts; the screen updates when the database observer emits the new list.
     */
    private fun saveEntity(conversationEntity: AutoConversationEntity) {
        DatabaseTasks.AutoConversationTasks.insertAutoConversation(applicationContext, conversationEntity)
    }

    fun saveGroupMembers(members: ArrayList<GroupMemberEntity>?) {
        members?.let {
            DatabaseTasks.saveContactGroupMembers(applicationContext, contact, it)
        }
    }

    /**
     * Starts with this contact's id (0 if none) and status SENT; callers set the direction, type
     * and content.
     */
    fun createNewEntity(): AutoConversationEntity {
        val conversationEntity = AutoConversationEntity()
        conversationEntity.contactId = contact?.contactId ?: 0L
        conversationEntity.status = ConversationEntity.MessageStatus.SENT
        return conversationEntity
    }

    /**
     * Records the index only when the configured default status differs from SENT, since otherwise
     * there is nothing to rewrite later; a null index is ignored.
     */
    private fun trackOutgoingPosition(index: Int?) {
        if (index == null) {
            return
        }
        val defaultStatus = ConversationSettings.getInstance().getDefaultStatus(applicationContext)
        if (defaultStatus != ConversationEntity.MessageStatus.SENT) {
            synchronized(changedPositions) { changedPositions.add(index) }
        }
    }

    /**
     * Runs on the UI thread. Every member is stored by id, and the names of the first 10 are
     * joined with ", ", after which the final separator is cut; for example, members X and Y give
     * "X, Y". The text appears after statusDelayMs. setupConversationList runs after every
     * emission, including a null one.
     */
    private fun processGroupMembers(members: List<GroupMemberEntity>?) {
        val activity = this
        runOnUiThread {
            if (members != null) {
                var length = 10
                val names = StringBuilder()
                for (member in members) {
                    groupMembers?.put(member.groupMemberId, member)
                    if (length > 0) {
                        names.append(member.name).append(", ")
                        length--
                    }
                }
                val display = if (names.isNotEmpty()) names.substring(0, names.length - 2) else ""
                (activity.findViewCached(R.id.tvOnlineStatus) as CustomTextView).postDelayed(
                    { setStatusText(activity, display) },
                    statusDelayMs.toLong()
                )
            }
            setupConversationList()
        }
    }

    companion object
}
