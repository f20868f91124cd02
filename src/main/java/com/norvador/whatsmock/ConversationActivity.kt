/*
 * Runs a chat screen in which the user writes both sides of one contact's or group's conversation:
 * it lists messages in a RecyclerView fed by ConversationViewModel, and lets the user add, edit,
 * select, delete, forward and quote messages and record voice notes. Every new message goes
 * through saveAndNotify and addConversationEntity into the view model, and the LiveData page it
 * emits then refreshes the adapter, whose own list getCurrentEntities exposes as the working copy.
 * In real mode an outgoing message starts a chain on main-thread handlers: a status refresh after
 * one second, a typing delay, then the next simple auto reply chosen by currentIndex. Timed auto
 * messages from the database run a second chain through scrollToLatest, queueNextAutoConversation,
 * startAutoTyping and processAutoQueue on delayHandler. Selection lives in markedEntities, keyed
 * by adapter position, so it has to be cleared whenever rows can move.
 */
package com.norvador.whatsmock

import app.adapter.ConversationAdapter
import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.content.ClipDescription
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.activity.result.ActivityResult
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity
import com.norvador.whatsmock.room.entities.AutoConversationEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.room.entities.ReceiveCallEntity
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity
import com.norvador.whatsmock.utility_activities.MediaPickerActivity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import com.norvador.whatsmock.views.CircleImageView
import com.norvador.whatsmock.views.CustomTextView
import com.norvador.whatsmock.views.NoClipRecordButton
import com.norvador.whatsmock.views.AvatarPlaceholder
import com.norvador.whatsmock.views.RichMediaEditText
import com.devlomi.record_view.RecordView
import com.vanniktech.emoji.EmojiPopup
import app.dialogs.AudioDialog
import app.dialogs.CallReceiveDialog
import app.dialogs.ConversationStatusDialog
import app.dialogs.EditTextDialog
import app.dialogs.GroupMembersDialog
import app.dialogs.SafeTimePickerDialog
import app.dialogs.TermsDialog
import app.dialogs.ThemedAlertDialogBuilder
import helpers.ActivityResults
import helpers.ContactActions
import helpers.PreferenceHelper
import helpers.Logger
import helpers.ViewUtils
import app.ads.AdsManager
import app.ads.AppPreferences
import app.ads.ConversationDatePicker
import app.ads.ConversationSettings
import app.ads.PermissionHelper
import helpers.ShareHelper
import app.ads.EncryptionNotice
import app.chat.UiStrings
import chat.MessageRecord
import app.observers.ContactObservable
import com.devlomi.record_view.OnRecordListener
import support.AdapterConfig
import app.contacts.ConversationViewModel
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID

/**
 * The activity implements the listener interface of each dialog, picker, showcase and adapter it
 * opens, so their answers come back as method calls on this instance, told apart by the request
 * code or position that was handed to the dialog.
 */
class ConversationActivity : BaseActivity(),
    View.OnClickListener,
    TimePickerDialog.OnTimeSetListener,
    ConversationStatusDialog.StatusSelectListener,
    GroupMembersDialog.MembersListener,
    AudioDialog.AudioListener,
    ConversationDatePicker.OnDatePickedListener,
    Observer,
    AdsManager.AdsListener,
    EditTextDialog.EditTextListener,
    CallReceiveDialog.CallScheduleListener,
    ConversationAdapter.ConversationActionListener {

    // used to show the date divider and receive message tutorials
    private var showDateDividerShowcase = false

    // used to show the auto conversation tutorial
    private var showAutoConversationTutorial = false
    /**
     * Mirrors the real-mode setting; it is read in onCreate, read again in every onResume and
     * flipped from the options menu or promptRealMode. When true, incoming sends are hidden, the
     * editors and add-message dialog are skipped and auto replies are played back after outgoing
     * messages.
     */
    private var realMode = false
    private var isLaunching = false
    private var conversationEdited = false
    /**
     * Raised by saveAndNotify and consumed in onConversationsLoaded, so the status refresh timer
     * starts only once the page that contains the new message has been applied to the list.
     */
    private var pendingStatusUpdate = false
    /**
     * Recorder of the voice note in progress, null when idle; startRecording creates it and
     * releaseRecorder is the only place that sets it back to null.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Preset video for calls, loaded once from the contact's lastUpdated id in onCreate or
     * replaced by the video library result; while it is null and the hint is not turned off, the
     * video button shows the library hint instead of opening a call.
     */
    private var videoEntity: VideoCallLibraryEntity? = null
    /**
     * Raised just before a used auto message is deleted from its table, so the
     * upcoming-auto-messages observer skips the emission that delete causes instead of clearing
     * and rescheduling both auto lists.
     */
    private var suppressNextUpdate = false
    /**
     * Quote picked from the reply bar; addConversationEntity attaches it to the next message added
     * and clears it together with the bar.
     */
    private var replyState: MessageRecord? = null
    private lateinit var conversationViewModel: ConversationViewModel
    /**
     * Index into conversations of the next simple auto reply to play; simulateNextMessage moves it
     * and currentEntity wraps it back to 0 when it has run past the end.
     */
    private var currentIndex = 0
    /**
     * Created lazily by scheduleNextMessage; onPause drops its pending simulateNextTask through
     * cancelMessageTimers.
     */
    private var typingHandler: Handler? = null
    /**
     * Created lazily by startRecordTimer; it delays startRecording by one second so a press
     * released sooner never opens the microphone.
     */
    private var recordTimerHandler: Handler? = null
    /**
     * File name of the voice note being recorded; cleared after the note is sent, or after the
     * file is deleted when recording is cancelled.
     */
    private var recordingFileName: String? = null
    /**
     * Default wallpaper drawable, dark or light according to the setting read in onCreate; it is
     * also the placeholder while a custom wallpaper loads and what clearWallpaper restores.
     */
    private var wallpaperRes = 0
    private var contact: ContactEntity? = null
    private var conversationAdapter: ConversationAdapter? = null
    private var emojiPopupView: EmojiPopup? = null
    /**
     * Simple auto replies of this contact as conversation rows, rebuilt whole by
     * observeAutoReplies; reads together with currentIndex happen inside synchronized blocks on
     * this list.
     */
    private val conversations: MutableList<ConversationEntity> = ArrayList()

    // Auto simulation lists
    private val autoConversations: MutableList<AdvancedAutoConversationEntity?> = ArrayList()
    /**
     * Auto messages already due whose typing delay is running; queueNextAutoConversation appends
     * to it and processAutoQueue removes entries one at a time from the front.
     */
    private val queuedAutoEntities: MutableList<AdvancedAutoConversationEntity?> = ArrayList()
    /**
     * Selected rows keyed by their adapter position at selection time; toggleMarkedEntity and
     * clearMarkedEntities keep each entity's archived flag in step with membership in this map.
     */
    private val markedEntities: HashMap<Int, ConversationEntity> = HashMap()
    /**
     * When true the next loaded page scrolls to the bottom even if it is not page 0; every path
     * that adds a message raises it and scrollToBottom lowers it.
     */
    private var autoScroll = true

    // Group members cache for quick lookup
    private val groupMembers = LongSparseArray<GroupMemberEntity>()
    /**
     * Delay in ms before member names replace the group header text; 3000 on the first member
     * load, then 0 once showGroupNames has run, so later updates show at once.
     */
    private var groupNameDelayMs = 3000
    /**
     * Only refreshStatusTask is ever posted here, so cancelPendingTasks clearing all its callbacks
     * both restarts the status timer and stops it in onDestroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each task is kept as a field so the very same Runnable instance can be removed from its
     * handler before it is posted again.
     */
    private val refreshStatusTask = Runnable { this.updateOnline() }
    private val simulateNextTask = Runnable { this.simulateNextMessage() }
    /**
     * Runs the timed auto-message chain; postDelayedTask removes any pending run of a runnable
     * first, so each of its tasks has at most one pending run.
     */
    private val delayHandler = Handler(Looper.getMainLooper())
    private val delayHandlerRunnable = Runnable { this.queueNextAutoConversation() }
    private val processQueueTask = Runnable { this.processAutoQueue() }
    private val startRecordTask = Runnable { this.startRecording() }
    /**
     * Result launchers are created in field initializers, before onCreate runs; each one passes
     * its ActivityResult to one on...Result or on...Picked method further down.
     */
    private val pickVideoLauncher = ActivityResults.register(this) { result -> onVideoPicked(result) }
    private val contactLauncher = ActivityResults.register(this) { result -> onContactEdited(result) }
    private val conversationLauncher =
        ActivityResults.register(this) { result -> onConversationEdited(result) }
    private val settingsLauncher = ActivityResults.register(this) { result -> onSettingsResult(result) }
    private val uiEditorLauncher = ActivityResults.register(this) { result -> onUiEditorResult(result) }
    private val videoLibraryLauncher =
        ActivityResults.register(this) { result -> onVideoLibraryResult(result) }

    init {
        ActivityResults.register(this) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                try {
                    result.data
                } catch (ignore: Exception) {
                }
            }
        }
    }

    private val createSubDirBundle: Bundle
        /**
         * Creates a subdirectory bundle for file operations
         */
        get() {
            // A new Bundle is built on every read, so callers can add their own keys without
            // touching each other's; SUB_DIR keeps media files apart per contact id.
            val bundle = Bundle()
            // Use contact ID as subdirectory to organize media files per conversation
            bundle.putString("SUB_DIR", this.contactId.toString())
            return bundle
        }

    /**
     * Common path for new rows: in real mode an outgoing message first looks up matching auto
     * replies, a pending quote is attached, the entity goes to the view model and the contact's
     * last-seen time is stamped. The visible list changes only when the view model's LiveData
     * emits, not here.
     */
    private fun addConversationEntity(newEntity: ConversationEntity) {
        // For outgoing messages in real mode, look up the matching auto replies
        if (this.realMode && newEntity.getDirection() == ConversationEntity.Direction.OUTGOING) {
            // Text replies are matched against the outgoing text itself; audio, music, video and
            // image messages look up replies by trigger type through requestAudio; every other
            // type looks up nothing.
            when (newEntity.getMessageType()) {
                ConversationEntity.MessageType.TEXT -> {
                    val outgoingText = newEntity.getText()
                    this.observeAutoConversations(outgoingText)
                }

                ConversationEntity.MessageType.AUDIO -> this.requestAudio(AdvancedAutoConversationEntity.TriggerType.AUDIO)
                ConversationEntity.MessageType.MUSIC -> this.requestAudio(AdvancedAutoConversationEntity.TriggerType.MUSIC)
                ConversationEntity.MessageType.VIDEO -> this.requestAudio(AdvancedAutoConversationEntity.TriggerType.VIDEO)
                ConversationEntity.MessageType.IMAGE -> this.requestAudio(AdvancedAutoConversationEntity.TriggerType.IMAGE)
                else -> {}
            }
        }

        // The quote is read into a local and hideReplyBar clears replyState, so one quote is
        // attached to exactly one message.
        val reply = this.replyState
        if (reply != null) {
            newEntity.applyRecord(reply)
            this.hideReplyBar()
        }
        this.conversationViewModel.addConversation(this, newEntity)
        this.saveContactTimestamp()

        // Show tutorial if enabled
        if (this.showAutoConversationTutorial) {
            this.showAutoConversationTutorial()
        }

        this.afterUpdate()
    }

    /**
     * Observes advanced auto replies of the given trigger type for this contact; a fresh LiveData
     * and observer are attached for every media message sent in real mode.
     */
    private fun requestAudio(audioType: AdvancedAutoConversationEntity.TriggerType) {
        val liveData: LiveData<List<AdvancedAutoConversationEntity>> =
            DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByType(this.contactId, audioType, this.applicationContext)
        liveData.observe(this, AdvancedAutoConversationsLoader(liveData, this))
    }

    /**
     * Save the current timestamp of the conversation to the contact entity.
     */
    private fun saveContactTimestamp() {
        // The time is set on the held contact before the database call, so if the update fails and
        // is only logged, the in-memory contact still carries the new time.
        try {
            this.contact?.lastSeenTime = System.currentTimeMillis()
            DatabaseTasks.updateContact(this.applicationContext, this.contact)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handle returned image result from media picker.
     */
    private fun handleImageResult(data: Intent?) {
        // Sends only when the picker returned both a stored file name and a media type; the
        // caption may be null and is passed through as the message text.
        if (data == null) return
        val imageName = data.getStringExtra("IMAGE_NAME")
        val imageCaption = data.getStringExtra("IMAGE_CAPTION")
        val imageType =
            data.getSerializableExtra("IMAGE_TYPE") as MediaPickerActivity.MediaType?
        if (imageName != null && imageType != null) {
            this.sendMediaMessage(imageName, imageCaption, null, imageType, null)
        }
    }

    /**
     * Sets the extended flag by comparing with the current last row, before the entity is added.
     * One-to-one: extended when the direction matches the last row. Groups: a direction change
     * clears it, same-direction outgoing sets it, and same-direction incoming sets it only when
     * the sender member matches, otherwise the flag is left as it was. With an empty list nothing
     * is changed.
     */
    private fun updateGroupingFlag(entity: ConversationEntity) {
        if (this.getCurrentEntities().size > 0) {
            val lastEntity = this.getCurrentEntities()[this.getCurrentEntities().size - 1]
            if (this.contact != null && this.contact!!.group) {
                if (entity.getDirection() == lastEntity.getDirection()) {
                    if (entity.getDirection() == ConversationEntity.Direction.OUTGOING || entity.getGroupMemberId() == lastEntity.getGroupMemberId()) {
                        entity.setExtended(true)
                    }
                } else {
                    entity.setExtended(false)
                }
            } else {
                entity.setExtended(entity.getDirection() == lastEntity.getDirection())
            }
        }
    }

    /**
     * Returns the reply at currentIndex, resetting the index to 0 first when it is negative or
     * past the end, so playback loops; e.g. with 3 replies and currentIndex 3 the first reply is
     * returned. On an empty list the access throws, is logged, and null comes back.
     */
    private val currentEntity: ConversationEntity?
        get() {
            synchronized(this.conversations) {
                try {
                    if (this.currentIndex < 0 || this.currentIndex >= this.conversations.size) {
                        this.currentIndex = 0
                    }
                    val entity = this.conversations[this.currentIndex]
                    return entity
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
        }

    /**
     * Saves a thumbnail under a generated name and sends a VIDEO message whose media path is that
     * thumbnail and whose caption slot carries the video's file path, or the URI string when
     * MediaStore has no file path for it.
     */
    private fun handleVideoResult(data: Intent?) {
        if (data == null) return
        val uri = data.data
        if (uri == null) return
        val fileName = AppUtils.generateImageName()
        val dataPath = this.getDataPath(uri)
        val videoPath = dataPath ?: uri.toString()
        val projection = arrayOf(MediaStore.Video.Media.DURATION)
        // The duration stays 0 when the provider returns no cursor or the read fails;
        // ViewUtils.formatDuration then formats that zero.
        val cursor = this.contentResolver.query(uri, projection, null, null, null)
        var duration: Long = 0
        if (cursor != null) {
            try {
                cursor.moveToFirst()
                duration = cursor.getLong(cursor.getColumnIndex(projection[0]))
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Save a thumbnail of the video using dataPath
        if (dataPath != null) {
            // Only a URI that resolved to a file path gets a thumbnail, since createVideoThumbnail
            // takes a path; MINI_KIND asks for the smaller of the platform's two thumbnail sizes.
            val thumbnail: Bitmap? =
                ThumbnailUtils.createVideoThumbnail(dataPath, MediaStore.Video.Thumbnails.MINI_KIND)
            MediaStorage.getInstance()
                .saveBitmap(
                    this.applicationContext, thumbnail, this.contactId.toString(), fileName,
                    MediaStorage.MediaFolder.MEDIA, null
                )
        }

        this.sendMediaMessage(
            fileName, null, videoPath, MediaPickerActivity.MediaType.VIDEO,
            ViewUtils.formatDuration(duration)
        )
    }

    /**
     * Persists the flags of every row now held by the adapter, together with the contact and the
     * cached group members, after rows have been removed.
     */
    private fun saveConversations() {
        DatabaseTasks.updateConversationFlags(
            this.applicationContext,
            this.getCurrentEntities(),
            this.contact,
            this.groupMembers
        )
    }

    /**
     * Reads MediaStore's DATA column for the URI; returns null when the provider gives no cursor,
     * and throws when the column is absent or the cursor is empty, which onVideoPicked catches.
     */
    private fun getDataPath(uri: Uri): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = this.contentResolver.query(uri, projection, null, null, null)
        var imagePath: String? = null
        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndexOrThrow(projection[0])
            imagePath = cursor.getString(columnIndex)
            cursor.close()
        }
        return imagePath
    }

    /**
     * Replaces the contact's wallpaper: the old file is deleted from this contact's media folder
     * first, then the new name is shown and saved. A result without IMAGE_NAME changes nothing.
     */
    private fun handleWallpaperResult(data: Intent?) {
        val fileName = data?.getStringExtra("IMAGE_NAME")
        if (fileName != null) {
            if (!TextUtils.isEmpty(this.contact?.wallpaper)) {
                // remove existing file if any
                MediaStorage.getInstance()
                    .deleteMediaFile(
                        this.applicationContext,
                        this.contact?.wallpaper,
                        contactId.toString(),
                        MediaStorage.MediaFolder.MEDIA
                    )
            }
            this.contact?.wallpaper = fileName
            MediaStorage.loadImageWithOptions(
                this.applicationContext,
                fileName,
                contactId.toString(),
                MediaStorage.MediaFolder.MEDIA,
                wallpaperRes,
                findViewById<AppCompatImageView>(R.id.ivWallpaper),
                false
            )
            DatabaseTasks.updateContact(this.applicationContext, this.contact)
        }
    }

    /**
     * The hint comes from EncryptionNotice, so it is reloaded here after the UI editor returns as
     * well as in refreshHeader.
     */
    private fun updateMessageHint() {
        findViewById<RichMediaEditText>(R.id.etMessage).hint =
            EncryptionNotice.getInstance().getWriteMessageText(this.applicationContext)
    }

    /**
     * onActivityResult sends results that carry IS_WALLPAPER to handleWallpaperResult and all
     * others to handleImageResult.
     */
    private fun createWallpaperBundle(): Bundle {
        val bundle = createSubDirBundle
        bundle.putBoolean("IS_WALLPAPER", true)
        return bundle
    }

    /**
     * Hands out the live pending list itself, so callers see and change the same entries the
     * scheduler uses.
     */
    fun getAutoConversations(): MutableList<AdvancedAutoConversationEntity?> = this.autoConversations

    /**
     * Public entry to the timed auto-message scheduler; tryAgain true drops TIME entries whose
     * moment has passed.
     */
    fun requestScheduleAutoMessage(tryAgain: Boolean) = this.scrollToLatest(tryAgain)

    /**
     * Schedules the last pending auto message: delay is its trigger time minus the current second
     * of the day. For TIME triggers a past entry is dropped and the next tried when tryAgain is
     * true, else treated as 0; 2 s or less becomes 2000 ms, more is converted to ms. The message
     * delay is added in seconds. E.g. trigger 36010, now 36000, delay 3: 10000 + 3000 = 13000 ms.
     */
    private fun scrollToLatest(tryAgain: Boolean) {
        if (this.autoConversations.size > 0) {
            val entity = this.autoConversations[this.autoConversations.size - 1]!!
            val now = AppUtils.getSecondsOfDay(Calendar.getInstance())
            var delaySeconds = entity.getTriggerTime() - now
            if (entity.getTriggerType() == AdvancedAutoConversationEntity.TriggerType.TIME) {
                if (delaySeconds < 0) {
                    if (tryAgain) {
                        this.autoConversations.removeAt(this.autoConversations.size - 1)
                        this.scrollToLatest(true)
                        return
                    } else {
                        delaySeconds = 0
                    }
                }
                if (delaySeconds <= 2) {
                    delaySeconds = 2000
                } else {
                    delaySeconds *= 1000
                }
            } else if (delaySeconds < 0) {
                delaySeconds = 0
            }
            val delay = delaySeconds + entity.getMessageDelay() * 1000
            this.postDelayedTask(this.delayHandlerRunnable, delay)
        }
    }

    /**
     * Recomputes grouping after an edit at pos: the entity's own flag against the row above, and
     * the flag of the row below against the entity, with the same group rules as
     * updateGroupingFlag. Row 0 keeps its own flag and the last row has no row below to update.
     */
    private fun updateNeighborFlags(entity: ConversationEntity, pos: Int) {
        // check and update the entity against the one above it
        if (pos > 0) {
            val above = this.getCurrentEntities()[pos - 1]
            if (this.contact != null && this.contact!!.group) {
                if (entity.getDirection() == above.getDirection()) {
                    entity.setExtended(entity.getDirection() == ConversationEntity.Direction.OUTGOING || entity.getGroupMemberId() == above.getGroupMemberId())
                } else {
                    entity.setExtended(false)
                }
            } else {
                entity.setExtended(entity.getDirection() == above.getDirection())
            }
        }
        // check and update the entity below it
        if (pos < this.getCurrentEntities().size - 1) {
            val below = this.getCurrentEntities()[pos + 1]
            if (this.contact != null && this.contact!!.group) {
                if (entity.getDirection() == below.getDirection()) {
                    if (entity.getDirection() == ConversationEntity.Direction.OUTGOING || entity.getGroupMemberId() == below.getGroupMemberId()) {
                        below.setExtended(true)
                    }
                } else {
                    below.setExtended(false)
                }
            } else {
                below.setExtended(entity.getDirection() == below.getDirection())
            }
        }
    }

    /**
     * Used for divider rows; the question is asked only when nothing else is selected, so a
     * divider long-press during a selection does nothing. On confirm the divider joins
     * markedEntities under its position and goes through deleteMarkedEntities.
     */
    private fun confirmDeleteMessage(itemToDelete: ConversationEntity, position: Int) {
        if (this.markedEntities.isEmpty()) { // no other entities are selected
            ThemedAlertDialogBuilder(this)
                .setTitle(R.string.delete)
                .setMessage(R.string.are_you_sure)
                .setPositiveButton(R.string.delete, DialogInterface.OnClickListener { dialog, which ->
                    this.markedEntities[position] = itemToDelete
                    deleteMarkedEntities()
                })
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * inserted is true when the loaded page held one row, which is announced as inserted at the
     * end before scrolling; failures while the list is not ready are ignored, but autoScroll is
     * lowered either way.
     */
    private fun scrollToBottom(inserted: Boolean) {
        try {
            if (inserted) {
                this.conversationAdapter?.notifyItemInserted(getCurrentEntities().size - 1)
            }
            findViewById<RecyclerView>(R.id.rvConversation).scrollToPosition(getCurrentEntities().size - 1)
        } catch (ignore: Exception) {
        }
        this.autoScroll = false
    }

    /**
     * Stores the count on the held contact and writes it; onCreate calls it with 0 to clear the
     * unread badge when the chat opens.
     */
    private fun setUnreadCount(count: Int) {
        this.contact?.unreadCount = count
        DatabaseTasks.updateContact(this.applicationContext, this.contact)
    }

    private fun afterUpdate() {
    }

    /**
     * Re-applies everything taken from the contact and the settings: name, presence line, avatar,
     * wallpaper, input hint and message text size. Runs at creation and after the contact or
     * settings have been edited.
     */
    private fun refreshHeader() {
        val tvName = findViewById<CustomTextView>(R.id.tvName)
        tvName.text = contact?.name

        val statusText = contact?.getDisplayStatus(this.applicationContext)
        val status: ContactEntity.Presence? = contact?.presence
        // The presence line is shown only when presence is not NONE and its display text is not
        // empty; otherwise it is emptied and removed from layout with GONE.
        if (status != ContactEntity.Presence.NONE && !TextUtils.isEmpty(statusText)) {
            findViewById<CustomTextView>(R.id.tvOnlineStatus).text = statusText
            findViewById<CustomTextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
            findViewById<CustomTextView>(R.id.tvOnlineStatus).isSelected = true
        } else {
            findViewById<CustomTextView>(R.id.tvOnlineStatus).text = ""
            findViewById<CustomTextView>(R.id.tvOnlineStatus).visibility = View.GONE
        }

        // Profile image
        val profilePic = contact?.profileImage
        MediaStorage.loadImageWithOptions(
            this.applicationContext,
            profilePic,
            null,
            MediaStorage.MediaFolder.PROFILE,
            AvatarPlaceholder.getPlaceholder(this.applicationContext),
            findViewById<CircleImageView>(R.id.civProfilePic), true
        )

        val ivWallpaper = findViewById<AppCompatImageView>(R.id.ivWallpaper)
        // The default drawable goes in first so it stays visible when neither a contact wallpaper
        // nor the global file loads.
        ivWallpaper.setImageResource(this.wallpaperRes)

        // wallpaper
        if (!TextUtils.isEmpty(this.contact?.wallpaper)) {
            MediaStorage.loadImageWithOptions(
                this.applicationContext,
                this.contact?.wallpaper,
                this.contactId.toString(),
                MediaStorage.MediaFolder.MEDIA,
                this.wallpaperRes,
                ivWallpaper,
                false
            )
        } else {
            loadWallpaperFromFile()
        }

        this.updateMessageHint()

        // The adapter is rebound only when the preferred message font size differs from the one it
        // already uses, which avoids a full list refresh on every header update.
        if (this.conversationAdapter != null) {
            val theme: Int = AppPreferences.getInstance().getMsgFontSize()
            if (this.conversationAdapter == null || theme != this.conversationAdapter!!.getTextSize()) {
                this.conversationAdapter?.setTextSize(theme)
                this.conversationAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted AppCompat classes, hence the suppressed lint
     * check; they are used so the popup can show icons. Items are hidden or checked from the
     * current settings before showing.
     */
    @SuppressLint("RestrictedApi")
    private fun showOptionsMenu(anchor: View) {
        val menu = MenuBuilder(this)
        val inflater = MenuInflater(this)

        inflater.inflate(R.menu.conversation_options_menu, menu)

        val optionsPopupHelper = MenuPopupHelper(this, menu, anchor)
        // This setting picks the dark look here as it does for the wallpaper: menu icons are
        // tinted instead of force-shown.
        val isDarkTheme: Boolean = ConversationSettings.getInstance().isNotificationsEnabled(this.applicationContext)
        if (isDarkTheme) {
            ViewUtils.tintMenuIcons(this.applicationContext, menu)
        } else {
            optionsPopupHelper.setForceShowIcon(true)
        }

        try {
            val item = menu.findItem(R.id.optAutoConversation)
            // The auto-conversation entry gets a red title; if this fails, only the colour is
            // lost.
            val s = SpannableString(this.getString(R.string.auto_conversation))
            s.setSpan(ForegroundColorSpan(Color.RED), 0, s.length, 0)
            item.setTitle(s)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Groups have no call entry in this menu; the call button in onClick still handles groups
        // separately.
        if (this.contact != null && this.contact!!.group) {
            menu.findItem(R.id.optCall).setVisible(false)
        }
        menu.findItem(R.id.optRealMode).setChecked(ConversationSettings.getInstance().isRealMode(this.applicationContext))
        menu.findItem(R.id.optEnableAudio).setChecked(ConversationSettings.getInstance().isAudioEnabled(this.applicationContext))

        // hide auto conversation if not enabled
        if (!ConversationSettings.getInstance().isAutoConversationEnabled(this.applicationContext)) {
            menu.findItem(R.id.optAutoConversation).setVisible(false)
        }

        // hide audio options in real mode
        if (this.realMode) {
            menu.findItem(R.id.optEnableAudio).setVisible(false)
        }
        // The snapshot entry is hidden below Android 10 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Q+ only
            menu.findItem(R.id.optTakeSnapshot).setVisible(false)
        }
        menu.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                when (item.itemId) {
                    // A date divider starts at the current time and is opened in the date picker
                    // with position -1; onEditOptionsChanged then adds it as new when its message
                    // id is 0.
                    R.id.optAddDateDivider -> {
                        val form = createConversationEntity()
                        form.setTimestamp(Date(System.currentTimeMillis()))
                        form.setText(null)
                        form.setDirection(ConversationEntity.Direction.DIVIDER)
                        showTimePicker(form, -1)
                    }

                    R.id.optAddTextDivider -> addText(null, -1)
                    R.id.optCall -> openContactInfoCall()
                    R.id.optAutoConversation -> {
                        if (showAutoConversationTutorial) markAutoConversationTutorialShown()
                        ContactActions.openAutoConversation(this@ConversationActivity, contact)
                    }

                    R.id.optChangeWallpaper -> openWallpaperPicker(true)
                    R.id.optDefaultWallpaper -> clearWallpaper()
                    R.id.optDeleteAll -> showDeleteDialog()
                    R.id.optEditContact -> openEditContact(contact)
                    R.id.optEnableAudio -> {
                        val settings = ConversationSettings.getInstance()

                        // ignore if audio hidden (real mode)
                        if (!realMode) {
                            val enableAudio = !settings.isAudioEnabled(this@ConversationActivity.applicationContext)
                            settings.setAudioEnabled(
                                this@ConversationActivity.applicationContext,
                                enableAudio
                            )
                            setRecordListening(enableAudio)
                        }
                    }

                    // Switching real mode on also forces audio recording on, since the audio entry
                    // is hidden in real mode; switching it off leaves the audio setting as it was.
                    R.id.optRealMode -> {
                        val settings = ConversationSettings.getInstance()
                        realMode = !settings.isRealMode(this@ConversationActivity.applicationContext)
                        settings.setRealMode(this@ConversationActivity.applicationContext, realMode)
                        if (realMode) {
                            settings.setAudioEnabled(this@ConversationActivity.applicationContext, true)
                            setRecordListening(true)
                        }
                    }

                    R.id.optReceiveCall -> try {
                        CallReceiveDialog.createInstance(
                            contactId,
                            ReceiveCallEntity.CallType.AUDIO,
                            this@ConversationActivity
                        ).show(supportFragmentManager, CallReceiveDialog::class.java.simpleName)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    R.id.optReceiveVideoCall -> showVideoCallDialog(true)
                    R.id.optSetUnreadCount -> showUnreadCountDialog()
                    R.id.optSettings -> {
                        val settingsIntent = Intent(
                            this@ConversationActivity,
                            SettingsActivity::class.java
                        )
                        settingsLauncher.launch(settingsIntent)
                    }

                    R.id.optShareScreen -> shareConversation(true, REQ_PERMISSION_SHARE_CONVERSATION)
                    R.id.optTakeSnapshot -> openScreenshot(
                        true,
                        REQ_PERMISSION_SNAPSHOT_CONVERSATION,
                        true,
                        ScreenshotResultHandler(this@ConversationActivity)
                    )

                    R.id.optUiEditor -> ContactActions.startUiEditor(
                        this@ConversationActivity, 1,
                        uiEditorLauncher
                    )

                    R.id.optVideoLibrary -> ContactActions.openVideoLibrary(
                        this@ConversationActivity,
                        contact,
                        videoLibraryLauncher
                    )

                    else -> return false
                }
                return true
            }

            override fun onMenuModeChange(menu: MenuBuilder) {
            }
        })

        optionsPopupHelper.show()
    }

    /**
     * Incoming messages in a group, or when there is no contact, are finished in onMemberPicked
     * after the member dialog; every other message gets member id -1, grouping, and is saved here.
     */
    private fun sendTextMessage(text: String, outgoing: Boolean) {
        this.autoScroll = true

        val newEntity = this.createConversationEntity()

        newEntity.setText(text)
        newEntity.setTimestamp(Date(System.currentTimeMillis()))
        newEntity.setDirection(if (outgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING)

        // If incoming in a group, pick which member the message is from
        if (!outgoing && (this.contact == null || this.contact!!.group)) {
            GroupMembersDialog.newInstance(1, newEntity, false, this)
                .show(this.supportFragmentManager, GroupMembersDialog::class.java.simpleName)
            return
        }
        newEntity.setGroupMemberId(-1L)
        updateGroupingFlag(newEntity)
        saveAndNotify(newEntity)
    }

    /**
     * Opens the video call screen with the preset video when camera permission is held; otherwise
     * it requests it only when isPermissionRetry is true. The permission result calls back with
     * false, so a refusal does not start another request.
     */
    private fun openVideoCallLibrary(isPermissionRetry: Boolean) {
        if (PermissionHelper.getInstance().hasCameraPermission(this.applicationContext, true)) {
            val bundle = Bundle()
            bundle.putLong("CONTACT_ID", this.contactId)
            bundle.putParcelable("VIDEO_ENTITY", this.videoEntity)
            ContactActions.openVideoCall(this, bundle)
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance()
                .requestCameraPermission(this, "Permission Required", REQ_PERMISSION_VIDEO_CALL_PICKER)
        }
    }

    /**
     * One-time wiring after setContentView: reply bar, record view, list layout and spacing, the
     * input watcher that swaps buttons, click targets and the emoji popup. onCreate runs it before
     * refreshHeader and before the list is set up, which rely on these views.
     */
    private fun setupViews() {
        findViewById<View>(R.id.rlReplyLayout).findViewById<View>(R.id.rlReplyClose)
            .visibility = View.VISIBLE
        findViewById<View>(R.id.rlReplyLayout).findViewById<View>(R.id.rlReplyClose)
            .setOnClickListener(this)
        findViewById<View>(R.id.rlReplyLayout).findViewById<TextView>(R.id.tvDummyMessage).text =
            "This is a dummy message to pad out the reply ui to to match parent because of the stupid performance issue"
        setupRecordView()
        val bottomPaddingDp = AppUtils.getDensityUnit(this.applicationContext)
        // Negative spacing pulls rows together: with a density unit of 3 the offset is -3 * 3 + 1
        // = -8.
        val itemDecoration = ConversationAdapter.SpacingItemDecoration(-3 * bottomPaddingDp + 1)
        findViewById<RecyclerView>(R.id.rvConversation).addItemDecoration(itemDecoration)
        // setup recycler view
        val linearLayoutManager = WrapContentLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvConversation).layoutManager = linearLayoutManager
        // ScrollToBottomListener gets the same layout manager that was just installed, so the two
        // must stay paired.
        findViewById<RecyclerView>(R.id.rvConversation).addOnScrollListener(
            ScrollToBottomListener(
                linearLayoutManager,
                this
            )
        )

        // While the input has text, attach, media and record controls hide and the send button
        // shows the send icon; the incoming-send button also appears unless real mode or the hide
        // setting is on. Empty input restores the microphone layout.
        findViewById<RichMediaEditText>(R.id.etMessage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, p2: Int, p3: Int, p4: Int) {
            }

            override fun onTextChanged(text: CharSequence, p2: Int, p3: Int, p4: Int) {
                if (!TextUtils.isEmpty(text)) {
                    findViewById<AppCompatImageView>(R.id.btAttach).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.btMedia).visibility = View.GONE
                    findViewById<NoClipRecordButton>(R.id.recordButton).visibility = View.GONE
                    if (!ConversationSettings.getInstance().isIncomingButtonHidden(this@ConversationActivity.applicationContext)
                        && !realMode
                    ) {
                        findViewById<ImageButton>(R.id.ibSendIncoming).visibility = View.VISIBLE
                        // The receive-message tutorial runs only the first time the incoming
                        // button appears, posted 400 ms later, and the flag is lowered so it is
                        // not posted again.
                        if (showDateDividerShowcase) {
                            showDateDividerShowcase = false
                            showReceiveTutorialDelayed(400L)
                        }
                    } else {
                        // real mode hides incoming send
                        findViewById<ImageButton>(R.id.ibSendIncoming).visibility = View.GONE
                    }
                    findViewById<ImageButton>(R.id.ibSendOutGoing)
                        .setImageResource(R.drawable.input_send)
                } else {
                    findViewById<NoClipRecordButton>(R.id.recordButton).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.ibSendIncoming).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.btAttach).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.btMedia).visibility = View.VISIBLE
                    findViewById<ImageButton>(R.id.ibSendOutGoing)
                        .setImageResource(R.drawable.ic_mic_black_24dp)
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // click listeners
        findViewById<ImageButton>(R.id.ibSendOutGoing).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlScrollToBottom).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibSendIncoming).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibReply).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibMore).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civProfilePic).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibEditBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibEdit).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibDelete).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibForward).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlProfilePicContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlNameInnerContainer).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseVideo).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseImage).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseSticker).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btMedia).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.btAttach).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.emojiButton).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibCall).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ibVideo).setOnClickListener(this)

        // The emoji popup is anchored on the root view and types into the message field; onClick
        // and onBackPressed toggle it through ViewUtils.
        this.emojiPopupView = EmojiPopup.Builder.fromRootView(findViewById<RelativeLayout>(R.id.rootView))
            .build(findViewById<RichMediaEditText>(R.id.etMessage))

        (findViewById<RecordView>(R.id.recordView).parent as ViewGroup).clipChildren = true
    }

    /**
     * Delivers the oldest queued auto message, then schedules the next pending one with tryAgain
     * false, so an entry whose TIME trigger has passed is still sent after 2000 ms rather than
     * dropped.
     */
    private fun processAutoQueue() {
        if (this.queuedAutoEntities.size == 0) {
            return
        }
        try {
            var autoConversationEntity: AdvancedAutoConversationEntity?
            synchronized(this.queuedAutoEntities) {
                autoConversationEntity = this.queuedAutoEntities.removeAt(0)
            }
            val entity = autoConversationEntity
            if (entity != null) {
                this.addAutoMessage(entity)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        this.scrollToLatest(false)
    }

    /**
     * Turns a due auto message into a real row. Media replies are always deleted from the auto
     * table after use, text replies only when the keep setting is off; suppressNextUpdate is
     * raised before each delete so the emission it causes is ignored. The header then switches
     * from typing to online.
     */
    private fun addAutoMessage(autoConversation: AdvancedAutoConversationEntity) {
        val autoMessage = ConversationEntity(autoConversation)
        when (autoMessage.getMessageType()) {
            ConversationEntity.MessageType.TEXT -> {
                if (!ConversationSettings.getInstance().isKeepTextAutoReplies(this.applicationContext)) {
                    suppressNextUpdate = true
                    DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedById(
                        this.applicationContext,
                        autoMessage.getConversationId()
                    )
                }
            }

            ConversationEntity.MessageType.AUDIO, ConversationEntity.MessageType.MUSIC, ConversationEntity.MessageType.VIDEO, ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.GIF, ConversationEntity.MessageType.STICKER -> {
                suppressNextUpdate = true
                DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedById(
                    this.applicationContext,
                    autoMessage.getConversationId()
                )
            }

            else -> {}
        }

        autoMessage.setTimestamp(Date(System.currentTimeMillis()))
        updateGroupingFlag(autoMessage)
        saveAndNotify(autoMessage)
        findViewById<CustomTextView>(R.id.tvOnlineStatus).text = this.getString(R.string.online)
    }

    /**
     * Raises pendingStatusUpdate and autoScroll before adding, so the page load that follows both
     * scrolls to the end and starts the status timer; any failure is logged and the message is not
     * shown.
     */
    private fun saveAndNotify(newEntity: ConversationEntity) {
        try {
            this.pendingStatusUpdate = true
            this.autoScroll = true
            this.addConversationEntity(newEntity)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The send row is made INVISIBLE while recording so the record view, given the send-box
     * background, covers it without changing the layout height; when shown again the record view
     * turns transparent.
     */
    private fun setSendContainerVisible(visible: Boolean) {
        findViewById<LinearLayout>(R.id.llSendContainer)
            .visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            findViewById<RecordView>(R.id.recordView).setBackgroundColor(0x00000000)
        } else if (ConversationSettings.getInstance().isNotificationsEnabled(this.applicationContext)) {
            findViewById<RecordView>(R.id.recordView).setBackgroundResource(R.drawable.shape_send_message_dark)
        } else {
            findViewById<RecordView>(R.id.recordView).setBackgroundResource(R.drawable.shape_send_message)
        }
        findViewById<RecordView>(R.id.recordView).visibility = View.VISIBLE
    }

    /**
     * Writes the preference that onCreate reads, so the auto-conversation tutorial does not come
     * back in later sessions.
     */
    private fun markAutoConversationTutorialShown() {
        PreferenceHelper.putBoolean(
            this.applicationContext,
            "TUTORIAL_CHECKOUT_AUTO_CONVERSATION",
            true
        )
        this.showAutoConversationTutorial = false
    }

    /**
     * The forced reload runs from the removal callback on the UI thread; the contact's media files
     * are deleted right away without waiting for that callback.
     */
    private fun deleteAllMessages() {
        DatabaseTasks.removeConversation(this, this.contactId) {
            this.runOnUiThread { this.reloadConversations(true) }
        }
        MediaStorage.deleteContactMedia(this.applicationContext, this.contact, false)
    }

    /**
     * Request code 501 makes the pressed button come back through onResult, which opens the
     * library or stores the flag that hides this hint.
     */
    private fun showVideoLibraryHint() {
        val dialog = TermsDialog.newInstance(
            501, getString(R.string.video_call),
            getString(R.string.open_video_library_to_add_video), this
        )
        dialog.setPositiveText(getString(R.string.open_library))
        dialog.setNeutralText(getString(R.string.dont_show_again))
        dialog.show(supportFragmentManager, TermsDialog::class.java.simpleName)
    }

    /**
     * The dialog cannot be cancelled, so the date divider tutorial can only follow after OK is
     * pressed.
     */
    private fun showWatermarkDialog() {
        try {
            ThemedAlertDialogBuilder(this).setMessage(R.string.wmark).setCancelable(false)
                .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->
                    if (showDateDividerShowcase) {
                        showDateDividerTutorial()
                    }
                })
                .show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Removes the selected rows from the adapter's list, hands them to the database, persists the
     * flags of the rows that remain, announces the removals, and deletes the files of image,
     * video, GIF, sticker and audio messages afterwards.
     */
    private fun deleteMarkedEntities() {
        val audioList = ArrayList<ConversationEntity>()
        for (messageEntity in this.markedEntities.values) {
            this.getCurrentEntities().remove(messageEntity)
            val messageType = messageEntity.getMessageType()
            if (messageType == ConversationEntity.MessageType.IMAGE || messageType == ConversationEntity.MessageType.VIDEO || messageType == ConversationEntity.MessageType.GIF || messageType == ConversationEntity.MessageType.STICKER || messageType == ConversationEntity.MessageType.AUDIO) {
                audioList.add(messageEntity)
            }
        }
        // delete from the database
        val list = ArrayList(
            this.markedEntities.values
        )
        DatabaseTasks.updateConversationLists(this.applicationContext, null, list, null)
        this.saveConversations()

        // notify the removed positions from the bottom up
        try {
            val keys: Set<Int> = this.markedEntities.keys
            // Positions are announced highest first so each removal does not shift the positions
            // still to be announced; e.g. keys 2, 5 and 7 go out as 7, 5, 2.
            for (key in keys.sortedDescending()) {
                this.conversationAdapter?.notifyItemRemoved(key)
            }
        } catch (ignore: Exception) {
        }

        // notify all visible items
        notifyVisibleItems()
        this.markedEntities.clear()
        this.updateEditToolbar()
        MediaStorage.deleteMediaFiles(this.applicationContext, audioList, this.contactId)
        this.afterUpdate()
    }

    /**
     * Posts the current simple auto reply as a new message. When the reply is deleted from the
     * auto table, currentIndex is lowered first so the final increment leaves it where it was, as
     * the observed list will lose that row; a kept reply moves the index on. E.g. index 2 with a
     * kept text: 2 to 3; with an image: 2 to 1 to 2.
     */
    private fun simulateNextMessage() {
        synchronized(this.conversations) {
            try {
                if (this.conversations.size > 0) {
                    val currentEntity = this.currentEntity
                    if (currentEntity != null) {
                        when (currentEntity.getMessageType()) {
                            ConversationEntity.MessageType.TEXT -> {
                                if (!ConversationSettings.getInstance().isKeepTextAutoReplies(this.applicationContext)) {
                                    DatabaseTasks.AutoConversationTasks.deleteAutoConversationById(
                                        this.applicationContext, currentEntity.getConversationId()
                                    )
                                    currentIndex--
                                }
                            }

                            ConversationEntity.MessageType.AUDIO, ConversationEntity.MessageType.MUSIC, ConversationEntity.MessageType.VIDEO, ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.GIF, ConversationEntity.MessageType.STICKER -> {
                                DatabaseTasks.AutoConversationTasks.deleteAutoConversationById(
                                    this.applicationContext, currentEntity.getConversationId()
                                )
                                currentIndex--
                            }

                            else -> {}
                        }
                        currentEntity.setTimestamp(Date(System.currentTimeMillis()))
                        updateGroupingFlag(currentEntity)
                        this.saveAndNotify(currentEntity)
                        findViewById<CustomTextView>(R.id.tvOnlineStatus).text =
                            this.getString(R.string.online)
                        currentIndex++
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Confirming removes every message of this contact, not only the selected ones.
     */
    private fun showDeleteDialog() {
        ThemedAlertDialogBuilder(this)
            .setTitle(R.string.delete)
            .setMessage(R.string.are_you_sure)
            .setPositiveButton(R.string.delete, DialogInterface.OnClickListener { dialog, which -> this.deleteAllMessages() })
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun openContactInfo(contact: ContactEntity?) {
        ContactActions.openContactInfo(this, contact)
    }

    // clear all the selected items
    private fun clearMarkedEntities() {
        // Unhighlights each selected row, empties the map and hides the edit toolbar; callers run
        // it whenever rows may have moved, since the keys are positions.
        try {
            for (entry in this.markedEntities.entries) {
                entry.value.setArchived(false)
                notifyItemAt(entry.key)
            }
            this.markedEntities.clear()
            this.updateEditToolbar()
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Marks the tutorial as shown under the class-name key, the same preference that the date
     * divider tutorial writes and onCreate reads.
     */
    private fun showReceiveTutorialDelayed(delayMs: Long) {
        try {
            findViewById<ImageButton>(R.id.ibSendIncoming).postDelayed({ showReceiveTutorial() }, delayMs)
            PreferenceHelper.putBoolean(
                this.applicationContext,
                ConversationActivity::class.java.simpleName,
                true
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same permission pattern as the other pickers: the request uses
     * REQ_PERMISSION_WALLPAPER_PICKER, whose result re-enters here with isPermissionRetry false.
     */
    private fun openWallpaperPicker(isPermissionRetry: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
            ContactActions.openMediaPicker(this, this.createWallpaperBundle())
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance()
                .requestStorageReadPermission(this, "Permission Required", REQ_PERMISSION_WALLPAPER_PICKER)
        }
    }

    // show confirmation dialog for deleting the selected messages
    private fun showDeleteOptions() {
        // Mark deleted keeps the rows, flags them deleted, saves them and then clears the
        // selection; Delete removes them through deleteMarkedEntities; No leaves the selection as
        // it is.
        val count = markedEntities.size
        val besedUponSelection = this.resources
            .getQuantityString(R.plurals.delete_message, count, count)
        ThemedAlertDialogBuilder(this)
            .setCancelable(false)
            .setMessage(besedUponSelection)
            .setNeutralButton(
                R.string.mark_deleted,
                DialogInterface.OnClickListener { dialog, which -> // mark the selected entities as deleted in database
                    val entityList = ArrayList<ConversationEntity>()
                    for ((key, entity) in this.markedEntities) {
                        entity.setDeleted(true)
                        entityList.add(entity)
                        notifyItemAt(key)
                    }
                    // save the data
                    DatabaseTasks.updateConversationsWithCallback(this.applicationContext, entityList, null)
                    // remove all the marked entities
                    clearMarkedEntities()
                })
            .setPositiveButton(
                R.string.delete,
                DialogInterface.OnClickListener { dialog, which -> deleteMarkedEntities() })
            .setNegativeButton(R.string.no, DialogInterface.OnClickListener { dialog, which -> })
            .show()
    }

    /**
     * The showcase reports taps and dismissal back through onTargetClick, onTargetCancel and
     * onOuterCircleClick.
     */
    private fun showReceiveTutorial() {
        try {
            AdsManager.getInstance()
                .showShowcase(
                    this,
                    findViewById<ImageButton>(R.id.ibSendIncoming),
                    this.getString(R.string.showcase_title_conversation_receive_message),
                    "", true, false, false, this
                )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses request code 50017, whose permission result re-enters here with isPermissionRetry false
     * so a refusal is not asked again.
     */
    private fun showVideoCallDialog(isPermissionRetry: Boolean) {
        try {
            if (PermissionHelper.getInstance().hasCallPermissions(this.applicationContext)) {
                CallReceiveDialog.createInstance(this.contactId, ReceiveCallEntity.CallType.VIDEO, this)
                    .show(this.supportFragmentManager, CallReceiveDialog::class.java.simpleName)
            } else if (isPermissionRetry) {
                PermissionHelper.getInstance()
                    .requestCallPermissions(this, "Permission Required", 50017)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only incoming and outgoing rows are forwarded, dividers are left out; the selection itself
     * is not cleared here.
     */
    private fun forwardSelectedMessages() {
        if (this.markedEntities.size > 0) {
            val messagesToForward = ArrayList<ConversationEntity>()
            for (entity in this.markedEntities.values) {
                if (entity.getDirection() == ConversationEntity.Direction.INCOMING || entity.getDirection() == ConversationEntity.Direction.OUTGOING) {
                    messagesToForward.add(entity)
                }
            }
            val intent = Intent(this, ContactForwardListActivity::class.java)
            intent.putParcelableArrayListExtra("FORWARD_MESSAGES", messagesToForward)
            this.startActivity(intent)
        }
    }

    /**
     * Runs one second after a permitted record gesture began. Any earlier recorder is released
     * first, and the note gets a new UUID file name with a .3gp extension inside this contact's
     * media folder.
     */
    private fun startRecording() {
        try {
            this.releaseRecorder()

            recordingFileName = UUID.randomUUID().toString() + ".3gp"
            val path = MediaStorage.getInstance()
                .resolveFilePath(
                    this.applicationContext,
                    recordingFileName,
                    this.contactId.toString(),
                    MediaStorage.MediaFolder.MEDIA,
                    true
                )
            // The Context constructor is used from Android 12 (S), where the no-argument
            // constructor is deprecated.
            val recorder =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
            mediaRecorder = recorder
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder?.setAudioEncodingBitRate(128000)
            mediaRecorder?.setAudioSamplingRate(44100)
            mediaRecorder?.setOutputFile(path)

            // If prepare or start fails the recorder is released at once; recordingFileName stays
            // set, so a later cancel still deletes the file.
            try {
                mediaRecorder?.prepare()
                mediaRecorder?.start()
            } catch (ex: Exception) {
                this.releaseRecorder()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Opens the date picker at the entity's own timestamp, or now when it has none; its result
     * comes back to onEditOptionsChanged with the same position.
     */
    private fun showTimePicker(entityToUpdate: ConversationEntity, position: Int) {
        val entityDate: Date? = entityToUpdate.getTimestamp()
        val selectedDate = entityDate ?: Date(System.currentTimeMillis())
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        ConversationDatePicker(this, calendar, entityToUpdate, position, this).show()
    }

    /**
     * Offered only while real mode is off; Yes switches it on for this screen and in the stored
     * settings.
     */
    private fun promptRealMode() {
        if (!this.realMode) {
            try {
                ThemedAlertDialogBuilder(this).setMessage(R.string.prompt_enable_real_mode)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                        realMode = true
                        ConversationSettings.getInstance()
                            .setRealMode(this@ConversationActivity.applicationContext, true)
                    })
                    .setNegativeButton(R.string.no, null)
                    .show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Everything pending on mainHandler is removed first, so several messages added within a
     * second lead to a single status refresh one second after the last.
     */
    private fun startUpdateTimer() {
        try {
            this.cancelPendingTasks() // cancel any previous
            mainHandler.postDelayed(this.refreshStatusTask, 1000L)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * The entity travels as the dialog's tag; onConfirm receives it back and creates a new text
     * divider when the tag is null.
     */
    private fun addText(entityToUpdate: ConversationEntity?, position: Int) {
        val message = if (entityToUpdate != null) entityToUpdate.getText() else ""
        val dialog = EditTextDialog.newInstance(
            position,
            getString(R.string.add_text_divider), message, "", null, true, this
        )
        dialog.setTag(entityToUpdate)
        dialog.show(supportFragmentManager, EditTextDialog::class.java.simpleName)
    }

    /**
     * The duration is elapsed seconds minus one, as mm:ss; e.g. 65500 ms gives 65 - 1 = 64 s,
     * "01:04", and anything under 2000 ms gives "00:00". The recorder is stopped here but released
     * only on the next recording, on cancel or in onDestroy.
     */
    private fun sendAudioRecording(elapsedTime: Long) {
        try {
            val recorder = mediaRecorder
            if (recorder != null) {
                recorder.stop()
                val fileName = recordingFileName
                if (fileName != null) {
                    val time = (elapsedTime / 1000) - 1
                    val duration: String = if (time > 0) {
                        val minutes = time / 60
                        val seconds = time % 60
                        String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                    } else {
                        "00:00"
                    }

                    this.sendMediaMessage(
                        fileName,
                        null,
                        null,
                        MediaPickerActivity.MediaType.AUDIO,
                        duration
                    )
                    recordingFileName = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Needs both record-audio and storage-read permission; with both it hides the input row and
     * emoji button and arms the one-second timer, otherwise it requests the missing one and, for
     * audio, hides the record view.
     */
    private fun startRecordingIfPermitted() {
        if (PermissionHelper.getInstance().hasRecordAudioPermission(this.applicationContext)) {
            if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
                this.setSendContainerVisible(false)
                findViewById<AppCompatImageView>(R.id.emojiButton).visibility = View.INVISIBLE
                this.startRecordTimer()
            } else {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "", 0)
            }
        } else {
            findViewById<RecordView>(R.id.recordView).visibility = View.INVISIBLE
            PermissionHelper.getInstance()
                .requestRecordAudioPermission(this, "", REQ_PERMISSION_AUDIO_RECORDING)
        }
    }

    /**
     * Stops any message audio the adapter is playing; called before most taps and when the
     * activity pauses.
     */
    private fun resetAdapterState() {
        this.conversationAdapter?.stopPlayback()
    }

    /**
     * Build the adapter and observers for the conversation list.
     */
    private fun setupConversationList() {
        // Groups reach this only after their first member list arrives, so the adapter is built
        // with a filled member cache; contacts reach it straight from onCreate.
        val adapter = ConversationAdapter(AdapterConfig(), this, contact, groupMembers, this)
        this.conversationAdapter = adapter
        adapter.setTextSize(AppPreferences.getInstance().getMsgFontSize())
        findViewById<RecyclerView>(R.id.rvConversation).adapter = this.conversationAdapter
        // Each page is applied in a post to the RecyclerView's queue, and an open selection is
        // cleared because the positions it holds may no longer match.
        this.conversationViewModel.conversations.observe(this) { page ->
            findViewById<RecyclerView>(R.id.rvConversation).post { onConversationsLoaded(page) }
            try {
                findViewById<RelativeLayout>(R.id.rlProgress).visibility = View.GONE
                if (findViewById<RelativeLayout>(R.id.rlEditToolBar).visibility == View.VISIBLE) {
                    clearMarkedEntities()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            afterUpdate()
        }
        // Carries single-row updates keyed by position; only rows the adapter actually replaced
        // are redrawn.
        this.conversationViewModel.conversationsMap.observe(this) { conversationToUpdateMap ->
            for ((position, value) in conversationToUpdateMap) {
                if (this.conversationAdapter?.replaceItem(value, position) == true) {
                    this.conversationAdapter?.notifyItemChanged(position)
                }
            }
            afterUpdate()
        }
        // First load, then the two auto-reply observers; both observers are tied to this
        // activity's lifecycle.
        this.reloadConversations(false)
        this.observeAutoReplies()
        this.observeUpcomingAutoMessages()
    }

    /**
     * Passes the rows, whether this is page 0, and insetOnTop to the adapter. It scrolls only for
     * page 0 or after a send, and treats a single-row page as an insertion at the end; the status
     * timer is armed at most once per pending send.
     */
    private fun onConversationsLoaded(page: ConversationViewModel.ConversationLiveData?) {
        if (page != null) {
            this.conversationAdapter?.setItems(
                page.conversationEntities,
                page.pageNumber == 0,
                page.insetOnTop
            )
            if (page.pageNumber == 0 || this.autoScroll) {
                this.scrollToBottom(page.conversationEntities.size == 1)
                if (this.pendingStatusUpdate) {
                    this.startUpdateTimer()
                    this.pendingStatusUpdate = false
                }
            }
        }
    }

    /**
     * Asks the view model for pages of 30 rows; a reload is requested when forced or when nothing
     * is shown yet.
     */
    fun reloadConversations(force: Boolean) {
        val reload = force || getCurrentEntities().isEmpty()
        this.conversationViewModel.loadConversationsPaginated(this, this.contactId, reload, 30)
    }

    private fun cancelMessageTimers() {
        typingHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * stop throws when nothing has been recorded yet, so it is caught on its own and release still
     * runs; the field is then nulled so no one reuses the freed recorder.
     */
    private fun releaseRecorder() {
        val recorder = mediaRecorder
        if (recorder != null) {
            try {
                recorder.stop()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                mediaRecorder?.release()
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
            mediaRecorder = null
        }
    }

    /**
     * Removes the pending startRecordTask, which is the only thing ever posted to this handler.
     */
    private fun cancelRecordTimer() {
        recordTimerHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * A release within the second reaches cancelRecordTimer through onLessThanSecond or onFinish
     * first, so startRecording never runs for a short press; the handler is reused across
     * recordings.
     */
    private fun startRecordTimer() {
        if (recordTimerHandler == null) {
            recordTimerHandler = Handler(Looper.getMainLooper())
        }
        this.cancelRecordTimer()
        recordTimerHandler?.postDelayed(this.startRecordTask, 1000L)
    }

    private val contactId: Long
        /**
         * Small helper to obtain a contact id safely.
         */
        get() {
            // Without a contact this is 0, which is then used for queries and media folder names.
            return this.contact?.contactId ?: 0L
        }

    /**
     * Clearing replyState here means closing the bar also drops the quote before it is ever used.
     */
    private fun hideReplyBar() {
        findViewById<RelativeLayout>(R.id.rlReplyContainer)
            .visibility = View.GONE
        replyState = null
    }

    private fun cancelPendingTasks() {
        try {
            mainHandler.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns the adapter's own list, so changes here change what is displayed; without an adapter
     * a new empty list comes back and changes to it are lost.
     */
    private fun getCurrentEntities(): MutableList<ConversationEntity> {
        return this.conversationAdapter?.conversations ?: ArrayList()
    }

    /**
     * Switches the record button between recording on press and the click behaviour set in
     * setupRecordView, which opens the add-message dialog.
     */
    private fun setRecordListening(isListening: Boolean) {
        findViewById<NoClipRecordButton>(R.id.recordButton).setListenForRecord(isListening)
    }

    /**
     * Marks the outgoing messages with the real mode status, newest first.
     */
    private fun updateOnline() {
        // Walks back from the newest row, setting the default status on each until one already has
        // it; size ends at the first changed index. E.g. 10 rows with the last 3 unmarked: size 7,
        // rows 9 to 7 are saved and the outgoing ones redrawn. If the newest row is outgoing the
        // next simple reply is scheduled; an empty list throws and is logged.
        synchronized(this.getCurrentEntities()) {
            try {
                val updatedList = ArrayList<ConversationEntity>()
                val status = ConversationSettings.getInstance().getDefaultStatus(this.applicationContext)
                var size = this.getCurrentEntities().size
                for (indexed in this.getCurrentEntities().withIndex().reversed()) {
                    val entity = indexed.value
                    if (entity.getStatus() == status) {
                        break
                    }
                    size--
                    entity.setStatus(status)
                    updatedList.add(entity)
                }
                if (size < 0) {
                    size = 0
                }
                try {
                    for (index in this.getCurrentEntities().size - 1 downTo size) {
                        if (index < this.getCurrentEntities().size
                            && this.getCurrentEntities()[index].getDirection() == ConversationEntity.Direction.OUTGOING
                        ) {
                            notifyItemAt(index)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                DatabaseTasks.updateConversationsWithCallback(this.applicationContext, updatedList, null)
                if (this.getCurrentEntities()[this.getCurrentEntities().size - 1].getDirection()
                    == ConversationEntity.Direction.OUTGOING
                ) {
                    this.scheduleNextMessage()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Shows the typing status and posts the next auto reply after a typing delay.
     */
    private fun scheduleNextMessage() {
        // Acts only in real mode with at least one simple reply. Text waits 100 ms per character
        // clamped to 2000 to 6000 ms, e.g. 35 chars 3500 ms, 10 chars 2000 ms, 80 chars 6000 ms.
        // Audio waits its own duration, 2000 ms if negative; other types 2000 ms. The header shows
        // typing, recording or online meanwhile.
        if (this.realMode) {
            if (this.conversations.size == 0) {
                return
            }
            if (typingHandler == null) {
                typingHandler = Handler(Looper.getMainLooper())
            }
            val entity = this.currentEntity
            if (entity != null) {
                findViewById<CustomTextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
                var delay = 6000L
                if (entity.getMessageType() == ConversationEntity.MessageType.TEXT) {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.typing)
                    if (!TextUtils.isEmpty(entity.getText())) {
                        val typingTime = (entity.getText().length * 100).toLong()
                        if (typingTime >= 2000L) {
                            if (typingTime <= 6000L) {
                                delay = typingTime
                            }
                        } else {
                            delay = 2000L
                        }
                    } else {
                        delay = 2000L
                    }
                } else if (entity.getMessageType() == ConversationEntity.MessageType.AUDIO) {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.recording_audio)
                    delay = entity.getDurationMillis()
                    if (delay < 0L) {
                        delay = 2000L
                    }
                } else {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.online)
                    delay = 2000L
                }
                typingHandler?.postDelayed(this.simulateNextTask, delay)
            }
        }
    }

    /**
     * Called when the date picker has set a date on a message.
     */
    override fun onEditOptionsChanged(updatedEntity: ConversationEntity?, position: Int) {
        // A message id of 0 means a new row, such as a date divider from the menu, and it is added
        // without a grouping check; otherwise the edited row is saved and redrawn in place.
        if (updatedEntity != null) {
            if (updatedEntity.getMessageId() == 0L) { // new entity, add to room db
                this.autoScroll = true
                this.addConversationEntity(updatedEntity)
            } else {
                val items = ArrayList<ConversationEntity>()
                items.add(updatedEntity)
                DatabaseTasks.updateConversationsWithCallback(this.applicationContext, items, null)
                notifyItemAt(position)
            }
        }
    }

    /**
     * Called when a message has been saved from the add message dialog.
     */
    override fun onAudioSaved(position: Int, entity: ConversationEntity?) {
        // New messages get grouping and go through saveAndNotify; edited ones are saved, their
        // neighbour flags recomputed, and the row and both neighbours redrawn. notifyItemAt
        // ignores positions out of range, such as -1 for row 0's upper neighbour.
        if (entity == null) return

        // If entity has no id it's a new message being added
        if (entity.getMessageId() == 0L) {
            this.autoScroll = true
            this.updateGroupingFlag(entity)
            this.saveAndNotify(entity)
        } else {
            // persist and update UI
            val items = ArrayList<ConversationEntity>()
            items.add(entity)
            DatabaseTasks.updateConversationsWithCallback(this.applicationContext, items, null)
            updateNeighborFlags(entity, position)
            notifyItemAt(position - 1)
            notifyItemAt(position)
            notifyItemAt(position + 1)
        }
    }

    /**
     * Called when the encryption text or a text divider has been edited.
     */
    override fun onConfirm(
        position: Int,
        editedText: String,
        conversationEntity: Any?
    ) {
        // Int.MAX_VALUE marks the encryption-notice dialog opened from onItemClick; its text is
        // stored through EncryptionNotice and position 0 is redrawn. An empty text keeps the old
        // notice.
        if (position == Int.MAX_VALUE) { // encryption message
            if (!TextUtils.isEmpty(editedText)) {
                EncryptionNotice.getInstance()
                    .setEncryptionText(this.applicationContext, editedText)
                notifyItemAt(0)
            }
            return
        }

        if (TextUtils.isEmpty(editedText)) return

        val entityToSave: ConversationEntity
        // An entity passed back as the tag is edited in place; with no tag a new text divider is
        // made, and its null timestamp is what later sends taps on it to the text editor instead
        // of the date picker.
        if (conversationEntity is ConversationEntity) {
            entityToSave = conversationEntity
            entityToSave.setText(editedText)
        } else {
            entityToSave = this.createConversationEntity()
            entityToSave.setDirection(ConversationEntity.Direction.DIVIDER)
            entityToSave.setTimestamp(null)
            entityToSave.setText(editedText)
        }

        if (entityToSave.getMessageId() == 0L) {
            this.autoScroll = true
            this.saveAndNotify(entityToSave)
        } else {
            val items = ArrayList<ConversationEntity>()
            items.add(entityToSave)
            DatabaseTasks.updateConversationsWithCallback(this.applicationContext, items, null)
            notifyItemAt(position)
        }
    }

    override fun onCancel(requestCode: Int) {
    }

    /**
     * Called when a message bubble is long-pressed.
     */
    override fun onItemLongClick(view: View?, position: Int, entity: ConversationEntity?): Boolean {
        // Non-divider rows toggle selection with processed true, so a long press can start a
        // selection; the toolbar is refreshed when the count has just become 0 or 1. Divider rows
        // other than the encryption notice offer deletion. Only the selection case returns true.
        try {
            resetAdapterState()
            // if not a divider then mark or unmark, else only delete the divider
            if (entity == null || entity.getDirection() != ConversationEntity.Direction.DIVIDER) {
                toggleMarkedEntity(entity, position, true)
                notifyItemAt(position)
                if (this.markedEntities.size == 0 || this.markedEntities.size == 1) {
                    this.updateEditToolbar()
                }
                return true
            }
            if (entity.getMessageType() != ConversationEntity.MessageType.ENCRYPTION) {
                this.confirmDeleteMessage(entity, position)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Toggle a selection state for a particular message entity.
     */
    private fun toggleMarkedEntity(
        entity: ConversationEntity?,
        position: Int,
        processed: Boolean
    ): Boolean {
        // Returns whether the press was used for selection. A selected row is unselected; with
        // nothing selected and processed false, a plain tap, nothing changes and false lets the
        // tap do its normal action; otherwise the row is selected. Dividers are never selected but
        // report true while a selection exists. The reply button shows only for exactly one
        // selection.
        var isProcessed = false

        if (entity != null) {
            if (entity.getDirection() != ConversationEntity.Direction.DIVIDER) {
                // if selected, then unselect it
                if (entity.isArchived()) {
                    entity.setArchived(false)
                    markedEntities.remove(position)
                    isProcessed = true
                } else if (markedEntities.size == 0 && !processed) {
                    // nothing is selected and no new selection was requested
                    isProcessed = false
                } else {
                    entity.setArchived(true)
                    if (!markedEntities.containsKey(position)) {
                        markedEntities[position] = entity
                    }
                    isProcessed = true
                }
                // if single then show reply
                findViewById<AppCompatImageView>(R.id.ibReply).visibility =
                    if (markedEntities.size == 1) View.VISIBLE else View.GONE
                findViewById<CustomTextView>(R.id.tvMarkCount).text =
                    markedEntities.size.toString()
            } else {
                // if there are selected items, then unselect it first
                // else delete the divider
                isProcessed = !markedEntities.isEmpty()
            }
        }
        return isProcessed
    }

    /**
     * Responsible for opening the edit UI for a single message entity.
     */
    private fun openEditConversation(entity: ConversationEntity, position: Int) {
        // The row goes to the editor with its position and, when they exist, the rows just before
        // and after it; incoming group rows also carry their cached member. The result comes back
        // through conversationLauncher to onConversationEdited.
        val prevIndex = getCurrentEntities().indexOf(entity)
        val intent = Intent(this, EditConversationActivity::class.java)
        intent.putExtra("CONVERSATION", entity)
        intent.putExtra("POSITION", position)

        if (prevIndex > 0) {
            intent.putExtra("PREV_CONVERSATION", getCurrentEntities()[prevIndex - 1])
        }

        if (prevIndex < this.getCurrentEntities().size - 1) {
            intent.putExtra("NEXT_CONVERSATION", this.getCurrentEntities()[prevIndex + 1])
        }

        if (this.contact != null && this.contact!!.group) {
            intent.putExtra("IS_GROUP", true)
            if (entity.getDirection() == ConversationEntity.Direction.INCOMING) {
                var member: GroupMemberEntity? = null
                try {
                    member = this.groupMembers.get(entity.getGroupMemberId())
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (member != null) {
                    intent.putExtra("GROUP_MEMBER", member)
                }
            }
        }

        conversationLauncher.launch(intent)
    }

    /**
     * Quotes the entry that the selection map's key iterator yields first, which with several
     * selections is not necessarily the top row. Dividers stop it before the bar opens. Incoming
     * rows use the contact name, or in groups the member's name and colour; outgoing rows are
     * labelled with the own-side string in green.
     */
    private fun showReplyBar() {
        if (markedEntities.size > 0) {
            val topBorder = findViewById<View>(R.id.rlReplyLayout).findViewById<View>(R.id.rlReplyLeftBorder)
            val tvReplyName = findViewById<View>(R.id.rlReplyLayout).findViewById<TextView>(R.id.tvReplyName)
            val tvReplyMessage = findViewById<View>(R.id.rlReplyLayout).findViewById<TextView>(R.id.tvReplyMessage)
            val ivReplyImage = findViewById<View>(R.id.rlReplyLayout).findViewById<ImageView>(R.id.ivReplyImage)
            val ivGifIcon = findViewById<View>(R.id.rlReplyLayout).findViewById<ImageView>(R.id.ivReplyTypeIcon)

            val selectedEntity = markedEntities[markedEntities.keys.iterator().next()] ?: return

            if (selectedEntity.getDirection() == ConversationEntity.Direction.INCOMING) {
                var replyColor = ContextCompat.getColor(this.applicationContext, R.color.purple_reply_border)
                var replyName = this.contact?.name
                if (this.contact != null && this.contact!!.group) { // get the group member
                    val member = groupMembers.get(selectedEntity.getGroupMemberId())
                    if (member != null) {
                        replyName = member.getName()
                        replyColor = member.getColor()
                    }
                }

                topBorder.setBackgroundColor(replyColor)
                tvReplyName.setTextColor(replyColor)
                tvReplyName.text = replyName
            } else if (selectedEntity.getDirection() == ConversationEntity.Direction.OUTGOING) {
                topBorder.setBackgroundColor(ContextCompat.getColor(this.applicationContext, R.color.green_reply_border))
                tvReplyName.setTextColor(ContextCompat.getColor(this.applicationContext, R.color.green_reply_border))
                tvReplyName.text = this.getString(R.string.you)
            } else {
                return
            }

            // The preview depends on the type: text shown as is; audio and music as the
            // voice-message label with duration and a mic icon; video and images show a thumbnail
            // plus the caption, or a type label and icon when there is no caption.
            when (selectedEntity.getMessageType()) {
                ConversationEntity.MessageType.TEXT -> {
                    tvReplyMessage.text = selectedEntity.getText()
                    ivReplyImage.visibility = View.INVISIBLE
                    ivGifIcon.visibility = View.GONE
                }

                ConversationEntity.MessageType.AUDIO, ConversationEntity.MessageType.MUSIC -> {
                    ivReplyImage.visibility = View.INVISIBLE
                    val audioMessage =
                        String.format("%s (%s)", this.getString(R.string.voice_message), selectedEntity.getDuration())
                    tvReplyMessage.text = audioMessage
                    ivGifIcon.setImageResource(R.drawable.ic_mic_black_24dp)
                    ivGifIcon.visibility = View.VISIBLE
                }

                ConversationEntity.MessageType.VIDEO -> {
                    ivReplyImage.visibility = View.VISIBLE
                    var caption = selectedEntity.getText()
                    if (!TextUtils.isEmpty(caption)) {
                        ivGifIcon.visibility = View.GONE
                    } else {
                        caption = String.format("%s (%s)", this.getString(R.string.video), selectedEntity.getDuration())
                        ivGifIcon.setImageResource(R.drawable.ic_videocam_black_24dp)
                        ivGifIcon.visibility = View.VISIBLE
                    }
                    MediaStorage.loadImageWithOptions(
                        this.applicationContext, selectedEntity.getMediaPath(), this.contactId.toString(),
                        MediaStorage.MediaFolder.MEDIA,
                        R.drawable.conversation_placeholder_small, ivReplyImage, true
                    )
                    tvReplyMessage.text = caption
                }

                ConversationEntity.MessageType.IMAGE, ConversationEntity.MessageType.GIF, ConversationEntity.MessageType.STICKER -> {
                    ivReplyImage.visibility = View.VISIBLE
                    val imageCaption = selectedEntity.getText()
                    if (!TextUtils.isEmpty(imageCaption)) {
                        tvReplyMessage.text = imageCaption
                        ivGifIcon.visibility = View.GONE
                    } else {
                        val imageDesc: String
                        if (selectedEntity.getMessageType() == ConversationEntity.MessageType.IMAGE) {
                            ivGifIcon.setImageResource(R.drawable.ic_round_image_24)
                            ivGifIcon.visibility = View.VISIBLE
                            imageDesc = this.getString(R.string.photo)
                        } else if (selectedEntity.getMessageType() == ConversationEntity.MessageType.GIF) {
                            ivGifIcon.setImageResource(R.drawable.ic_round_gif_box_24)
                            ivGifIcon.visibility = View.VISIBLE
                            imageDesc = this.getString(R.string.gif)
                        } else {
                            ivGifIcon.visibility = View.GONE
                            imageDesc = ""
                        }
                        tvReplyMessage.text = imageDesc
                    }
                    MediaStorage.loadImageWithOptions(
                        this.applicationContext, selectedEntity.getMediaPath(), this.contactId.toString(),
                        MediaStorage.MediaFolder.MEDIA,
                        R.drawable.conversation_placeholder_small, ivReplyImage, true
                    )
                }

                else -> {}
            }

            // Stored for addConversationEntity, which attaches it to the next message added; the
            // input gets focus so that message can be typed straight away.
            this.replyState = MessageRecord(selectedEntity)

            findViewById<RelativeLayout>(R.id.rlReplyContainer).visibility = View.VISIBLE
            findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
        }
    }

    // ---------------------------------------------------------------------
    // Lifecycle / UI initialization
    // ---------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: the layout comes before any findViewById, the view model before list
        // setup, and the contact before the views, since nearly every later step reads it. Without
        // a CONTACT extra the activity finishes at once.
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_conversation)
        isLaunching = true
        this.conversationViewModel = ViewModelProvider(this)
            .get(ConversationViewModel::class.java)
        this.wallpaperRes =
            if (ConversationSettings.getInstance().isNotificationsEnabled(this.applicationContext)) R.drawable.background_dark else R.drawable.background
        // Each tutorial flag stays true until its preference key has been written once by the
        // matching tutorial.
        this.showDateDividerShowcase =
            !PreferenceHelper.getBoolean(
                this.applicationContext,
                ConversationActivity::class.java.simpleName
            )
        this.showAutoConversationTutorial =
            !PreferenceHelper.getBoolean(this.applicationContext, "TUTORIAL_CHECKOUT_AUTO_CONVERSATION")
        this.realMode = ConversationSettings.getInstance().isRealMode(this.applicationContext)

        val intent = this.intent
        if (intent != null) {
            if (intent.hasExtra("CONTACT")) {
                this.contact = intent.getParcelableExtra<ContactEntity>("CONTACT")
            }
            if (intent.hasExtra("CONVERSATION")) {
                val list = intent.getParcelableArrayListExtra<ConversationEntity>("CONVERSATION")
                if (list != null) {
                    this.getCurrentEntities().addAll(list)
                }
            }
        }

        if (this.contact == null) {
            finish()
            return
        }

        this.setupViews()
        this.refreshHeader()
        this.setupRichContent()

        // load the preset video call entity if one is set
        if (!(this.contact != null && this.contact!!.lastUpdated == -1L)) {
            // lastUpdated holds the chosen video library id; -1, written when the library returns
            // without a selection, means there is no preset video to load.
            this.observeVideoCallEntity(this.contact?.lastUpdated ?: 0L)
        }

        // Groups wait for their members through setupGroupHeader, which builds the list from
        // populateGroupMembers.
        if (this.contact != null && this.contact!!.group) {
            this.setupGroupHeader()
        } else {
            this.setupConversationList()
        }

        // once the conversation opened remove unread count
        if ((this.contact?.unreadCount ?: 0) > 0) {
            this.setUnreadCount(0)
        }

        // The watermark notice shows once and then turns itself off; the date divider tutorial
        // then waits for its OK instead of appearing at the same time.
        if (AppPreferences.getInstance().isShowWm()) {
            this.showWatermarkDialog()
            AppPreferences.getInstance().setShowWatermark(false)
        } else if (this.showDateDividerShowcase) {
            this.showDateDividerTutorial()
        }

        // Contact changes published by ContactObservable arrive in update; the registration is
        // removed in onDestroy.
        ContactObservable.getInstance().addObserver(this)
    }

    /**
     * Rich content (GIF/keyboard stickers) support.
     */
    private fun setupRichContent() {
        // Keyboard content is copied into this contact's media folder under the extension of its
        // first MIME type and then sent on the UI thread; without storage permission only the
        // request is made and this piece of content is not used.
        findViewById<RichMediaEditText>(R.id.etMessage)
            .setOnRichContentListener { contentUri: Uri?, description: ClipDescription ->
                if (description.mimeTypeCount > 0) {
                    if (!PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
                        this.runOnUiThread {
                            PermissionHelper.getInstance().requestStorageReadPermission(this, "", 1234)
                        }
                    } else {
                        val extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(description.getMimeType(0))
                        val fileName = this.copyUriToFile(contentUri, extension)
                        this.runOnUiThread {
                            this.handleRichContent(fileName, extension, description)
                        }
                    }
                }
            }
    }

    /**
     * Setup group-specific header UI and start listening for group members.
     */
    private fun setupGroupHeader() {
        // The header first invites a tap for group info; populateGroupMembers later replaces it
        // with member names after groupNameDelayMs.
        findViewById<CustomTextView>(R.id.tvOnlineStatus).setText(R.string.tap_here_for_group_info)
        findViewById<CustomTextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
        DatabaseTasks.GroupMemberTasks.observeGroupMembers(this.applicationContext, this.contactId)
            .observe(this) { members -> populateGroupMembers(members) }
    }

    /**
     * The observer is removed before teardown, pending status refreshes are dropped and the
     * microphone is freed.
     */
    override fun onDestroy() {
        ContactObservable.getInstance().deleteObserver(this)
        this.cancelPendingTasks()
        this.releaseRecorder()
        super.onDestroy()
    }

    /**
     * Stops message playback, a pending record start and a pending simulated reply while the
     * screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        // Cancel any timers / handlers that might interact with UI when paused
        this.resetAdapterState()
        this.cancelRecordTimer()
        this.cancelMessageTimers()
    }

    /**
     * Showcase callback: closing the receive-message highlight by tapping outside focuses the
     * input so a message can be typed.
     */
    override fun onOuterCircleClick(button: View?) {
        try {
            if (button === findViewById<ImageButton>(R.id.ibSendIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onTargetCancel(button: View?) {
        try {
            if (button === findViewById<ImageButton>(R.id.ibSendIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onTargetLongClick(button: View?) {
    }

    override fun onTargetClick(button: View?) {
        try {
            // The dummy date container stands in for the first row during the tutorial; tapping it
            // clicks row 0 when that row is a date holder.
            if (button === findViewById<RelativeLayout>(R.id.rlDummyDateContainerForTutorial)) {
                val viewHolder = findViewById<RecyclerView>(R.id.rvConversation).findViewHolderForAdapterPosition(0)
                if (viewHolder is ConversationAdapter.DateViewHolder) {
                    viewHolder.itemView.performClick()
                }
            } else if (button === findViewById<ImageButton>(R.id.ibSendIncoming)) {
                findViewById<RichMediaEditText>(R.id.etMessage).requestFocus()
            } else if (button === findViewById<AppCompatImageView>(R.id.ibMore)) {
                findViewById<AppCompatImageView>(R.id.ibMore).performClick()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Each code re-runs its action with isPermissionRetry false, so a denied permission is not
     * requested again in a loop. After audio permission, storage permission is requested next if
     * it is still missing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQ_PERMISSION_VIDEO_CALL_PICKER -> this.openVideoCallLibrary(false)
            5014 -> openVideoPicker(false)
            REQ_PERMISSION_AUDIO_RECORDING -> if (!PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "", 0)
            }

            50017 -> showVideoCallDialog(false)
            5002 -> openImagePicker(false)
            5003 -> openAudioPicker(false)
            REQ_PERMISSION_SNAPSHOT_CONVERSATION -> this.openScreenshot(false, REQ_PERMISSION_SNAPSHOT_CONVERSATION, true, ScreenshotResultHandler(this))
            REQ_PERMISSION_SHARE_CONVERSATION -> this.shareConversation(false, REQ_PERMISSION_SHARE_CONVERSATION)
            REQ_PERMISSION_WALLPAPER_PICKER -> openWallpaperPicker(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Real mode can change in the settings screen while this one is hidden, so it is read
        // again on every resume.
        this.realMode = ConversationSettings.getInstance().isRealMode(this.applicationContext)
        isLaunching = false
    }

    /**
     * Sets the chosen hour and minute on every selected non-divider row with a timestamp, keeping
     * each row's day; e.g. a row at 09:15 with 14:30 picked becomes 14:30 the same day. The view
     * model receives a copy of the map because the map is cleared right after.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val date = Calendar.getInstance()
        try {
            for (entry in this.markedEntities.entries) {
                val entity = entry.value
                if (entity.getTimestamp() != null && entity.getDirection() != ConversationEntity.Direction.DIVIDER) {
                    date.time = entity.getTimestamp()
                    date.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    date.set(Calendar.MINUTE, minute)
                    entity.setTimestamp(date.time)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        try {
            conversationViewModel.updateAndFetchUpdatedConversation(
                this, this.contactId,
                HashMap(this.markedEntities)
            )
            this.markedEntities.clear() // clear all the selected items
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        this.updateEditToolbar()
    }

    /**
     * Central on-click handler for the activity.
     */
    @SuppressLint("RestrictedApi")
    override fun onClick(button: View) {
        // reset any bubble states
        this.resetAdapterState()
        // Any view except the send, scroll, emoji and reply buttons first calls toggleEmojiPopup
        // with true and hides the keyboard; back and the profile picture do so only when the popup
        // is not showing.
        if ((button.id != R.id.ibSendOutGoing)
            && (button.id != R.id.ibSendIncoming)
            && (button.id != R.id.rlScrollToBottom)
            && (button.id != R.id.emojiButton)
            && (button.id != R.id.ibReply)
        ) {
            if (button.id == R.id.ibBack || button.id == R.id.civProfilePic) {
                if (this.emojiPopupView == null || !this.emojiPopupView!!.isShowing) {
                    ViewUtils.toggleEmojiPopup(
                        findViewById<AppCompatImageView>(R.id.emojiButton),
                        this.emojiPopupView,
                        findViewById<RelativeLayout>(R.id.rootView),
                        findViewById<RichMediaEditText>(R.id.etMessage), true
                    )
                    AppUtils.hideKeyboard(this, button) // hide keyboard if not already closed
                }
            } else {
                ViewUtils.toggleEmojiPopup(
                    findViewById<AppCompatImageView>(R.id.emojiButton),
                    this.emojiPopupView,
                    findViewById<RelativeLayout>(R.id.rootView),
                    findViewById<RichMediaEditText>(R.id.etMessage), true
                )
                AppUtils.hideKeyboard(this, button)
            }
        }

        when (button.id) {
            R.id.btAttach -> findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay)
                .visibility = View.VISIBLE

            R.id.btMedia -> openAudioPicker(true)

            R.id.civProfilePic, R.id.ibBack -> this.onBackPressed()

            R.id.emojiButton -> ViewUtils.toggleEmojiPopup(
                findViewById<AppCompatImageView>(R.id.emojiButton),
                this.emojiPopupView,
                findViewById<RelativeLayout>(R.id.rootView),
                findViewById<RichMediaEditText>(R.id.etMessage), false
            )

            R.id.ibCall -> {
                if (this.contact != null && this.contact!!.group) {
                    handleGroupCall()
                } else {
                    this.openContactInfoCall()
                }
            }

            R.id.ibDelete -> this.showDeleteOptions()
            R.id.ibEdit -> {
                // A single selection opens the full editor, or the add-message dialog for audio
                // and music; several selections get a menu limited to delivery status and time,
                // both of which apply to every selected row.
                if (this.markedEntities.size == 1) {
                    val position: Int = this.markedEntities.keys.iterator().next()
                    val entity = this.markedEntities[position] ?: return
                    if (entity.getMessageType() != ConversationEntity.MessageType.AUDIO && entity.getMessageType() != ConversationEntity.MessageType.MUSIC) {
                        val markedEntity = this.markedEntities.entries.iterator().next()
                        this.openEditConversation(entity, markedEntity.key)
                    } else {
                        this.showMessageOptionsAt(entity, position)
                    }
                    return
                }

                val menu = MenuBuilder(this)
                val inflater = MenuInflater(this)
                inflater.inflate(R.menu.edit_conversation_menu, menu)

                val optionsPopupHelper = MenuPopupHelper(this, menu, button)
                optionsPopupHelper.setForceShowIcon(true)

                menu.setCallback(object : MenuBuilder.Callback {
                    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                        when (item.itemId) {
                            R.id.optEditDeliveryStatus -> {
                                // Request code 2 sends the chosen status to onStatusSelected,
                                // which applies it to the whole selection.
                                ConversationStatusDialog.createInstance(2, this@ConversationActivity, true)
                                    .show(supportFragmentManager, ConversationStatusDialog::class.java.simpleName)
                            }

                            R.id.optEditTime -> {
                                val calendar = Calendar.getInstance()
                                try {
                                    if (markedEntities.size > 0) {
                                        // The picker starts at the time of whichever selected row
                                        // the map's key iterator yields first, or now when that
                                        // row has no timestamp.
                                        val storedEntity = markedEntities[markedEntities.keys.iterator().next()]
                                        calendar.time = storedEntity?.getTimestamp() ?: calendar.time
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                                SafeTimePickerDialog(
                                    this@ConversationActivity, this@ConversationActivity,
                                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true
                                ).show()
                            }

                            else -> return false
                        }
                        return true
                    }

                    override fun onMenuModeChange(menu: MenuBuilder) {
                    }
                })

                optionsPopupHelper.show()
            }

            R.id.ibEditBack -> this.clearMarkedEntities()
            R.id.ibForward -> this.forwardSelectedMessages()
            R.id.ibMore -> this.showOptionsMenu(button)
            R.id.ibReply -> this.showReplyBar()
            R.id.ibSendIncoming -> {
                // The text is sent as incoming and the input cleared; in a group the member dialog
                // decides the sender before anything is saved.
                if (!TextUtils.isEmpty(findViewById<RichMediaEditText>(R.id.etMessage).text)) {
                    sendTextMessage(
                        findViewById<RichMediaEditText>(R.id.etMessage).text.toString(), false
                    )
                    findViewById<RichMediaEditText>(R.id.etMessage).setText("")
                }
            }

            R.id.ibSendOutGoing -> {
                // With text the message is sent as outgoing; with an empty input the same button
                // opens the add-message dialog, which does nothing in real mode.
                if (!TextUtils.isEmpty(findViewById<RichMediaEditText>(R.id.etMessage).text)) {
                    sendTextMessage(
                        findViewById<RichMediaEditText>(R.id.etMessage).text.toString(), true
                    )
                    findViewById<RichMediaEditText>(R.id.etMessage).setText("")
                } else { // if text not available show add message dialog
                    showMessageOptionsAt(null, -1)
                }
            }

            R.id.ibVideo -> {
                // video calls are only for private chats
                if (this.contact != null && this.contact!!.group) {
                    return
                }

                // The hint appears only while no preset video is set and onResult has not stored
                // OpenVideoLibrary; otherwise the call opens directly.
                val hideVideoCallTerms =
                    AppPreferences.getInstance().getBoolean("OpenVideoLibrary")
                if (this.videoEntity == null && !hideVideoCallTerms) {
                    this.showVideoLibraryHint()
                } else {
                    this.openVideoCallLibrary(true)
                }
            }

            // Each chooser entry starts its picker and closes the overlay in the same tap.
            R.id.rlChooseImage -> {
                this.openImagePicker(true)
                findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay)
                    .visibility = View.GONE
            }

            R.id.rlChooseSticker -> {
                openStickerPicker(true)
                findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay)
                    .visibility = View.GONE
            }

            R.id.rlChooseVideo -> {
                this.openVideoPicker(true)
                findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay)
                    .visibility = View.GONE
            }

            R.id.rlMediaChooserOverlay ->
                // consume the click
                findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay)
                    .visibility = View.GONE

            R.id.rlNameInnerContainer, R.id.rlProfilePicContainer -> this.openContactInfo(
                this.contact
            )

            R.id.rlReplyClose -> this.hideReplyBar()
            R.id.rlScrollToBottom -> {
                try {
                    // during load the recycler view might not be ready so post the command
                    findViewById<RecyclerView>(R.id.rvConversation).post {
                        this@ConversationActivity.scrollToBottom(false)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            else -> {}
        }
    }

    /**
     * Groups use the same audio call screen as single contacts.
     */
    private fun handleGroupCall() {
        this.openContactInfoCall()
    }

    private fun openContactInfoCall() {
        val bundle = Bundle()
        bundle.putLong("CONTACT_ID", this.contactId)
        ContactActions.startAudioCall(this, bundle)
    }

    /**
     * Entry point used by receive-call dialog callbacks.
     */
    override fun onCallScheduled(
        contactId: Long,
        callType: ReceiveCallEntity.CallType,
        startNow: Boolean
    ) {
        // Only startNow opens a call screen, video or audio by callType; otherwise nothing happens
        // here.
        if (startNow) {
            try {
                val bundle = Bundle()
                bundle.putLong("CONTACT_ID", contactId)
                when (callType) {
                    ReceiveCallEntity.CallType.VIDEO -> ContactActions.openReceivedVideoCall(this, bundle)
                    ReceiveCallEntity.CallType.AUDIO -> ContactActions.openReceivedAudioCall(this, bundle)
                    else -> {}
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Member id -1 stands for the user's own side and makes the message outgoing; any other id
     * makes it incoming from that member. Grouping is computed after the direction is set.
     */
    override fun onMemberPicked(
        requestCode: Int,
        member: GroupMemberEntity?,
        conversation: ConversationEntity?
    ) {
        if (member != null && conversation != null) {
            if (member.getGroupMemberId() == -1L) {
                conversation.setDirection(ConversationEntity.Direction.OUTGOING)
            } else {
                conversation.setDirection(ConversationEntity.Direction.INCOMING)
                conversation.setGroupMemberId(member.getGroupMemberId())
            }
            updateGroupingFlag(conversation)
            this.autoScroll = true
            saveAndNotify(conversation)
        }
    }

    /**
     * Only code 2 from the edit menu is handled; a null status is saved as SEEN, then the
     * selection is cleared.
     */
    override fun onStatusSelected(requestCode: Int, status: ConversationEntity.MessageStatus?) {
        if (requestCode == 2) {
            for (entry in this.markedEntities.entries) {
                entry.value.setStatus(status ?: ConversationEntity.MessageStatus.SEEN)
            }
            conversationViewModel.updateAndFetchUpdatedConversation(this, this.contactId, HashMap(this.markedEntities))
            this.markedEntities.clear()
            this.updateEditToolbar()
        }
    }

    /**
     * Nothing is saved for a null list; the saved members come back through the group member
     * observer.
     */
    fun addGroupMembers(members: ArrayList<GroupMemberEntity>?) {
        if (members != null) {
            DatabaseTasks.saveContactGroupMembers(this.applicationContext, this.contact, members)
        }
    }

    /**
     * For the video hint (501), button 201 opens the video library and 203 stores the flag that
     * stops the hint; any other button does nothing.
     */
    override fun onResult(requestCode: Int, button: Int) {
        super.onResult(requestCode, button)
        if (requestCode == 501) {
            if (button != 201) {
                if (button == 203) {
                    AppPreferences.getInstance().putBoolean("OpenVideoLibrary", true)
                }
            } else {
                ContactActions.openVideoLibrary(this, this.contact, this.videoLibraryLauncher)
            }
        }
    }

    fun onDialogDismissed(requestCode: Int) {
    }

    override fun onItemClick(
        recyclerViewItem: View?, position: Int,
        entity: ConversationEntity?
    ) {
        // Audio playback keeps running only when the play button itself was tapped.
        if (!(recyclerViewItem != null && recyclerViewItem.id == R.id.ibPlayAudio)) {
            this.resetAdapterState()
        }

        val clickedId = recyclerViewItem?.id
        // Same input-dismissal rule as onClick, applied to taps on list rows.
        if (clickedId != R.id.ibSendOutGoing
            && clickedId != R.id.ibSendIncoming
            && clickedId != R.id.rlScrollToBottom
            && clickedId != R.id.emojiButton
            && clickedId != R.id.ibReply
        ) {
            if (clickedId == R.id.ibBack || clickedId == R.id.civProfilePic) {
                if (this.emojiPopupView == null || !this.emojiPopupView!!.isShowing) {
                    ViewUtils.toggleEmojiPopup(
                        findViewById<AppCompatImageView>(R.id.emojiButton),
                        this.emojiPopupView,
                        findViewById<RelativeLayout>(R.id.rootView),
                        findViewById<RichMediaEditText>(R.id.etMessage), true
                    )
                    AppUtils.hideKeyboard(this, recyclerViewItem) // hide keyboard if not already closed
                }
            } else {
                ViewUtils.toggleEmojiPopup(
                    findViewById<AppCompatImageView>(R.id.emojiButton),
                    this.emojiPopupView,
                    findViewById<RelativeLayout>(R.id.rootView),
                    findViewById<RichMediaEditText>(R.id.etMessage), true
                )
                AppUtils.hideKeyboard(this, recyclerViewItem)
            }
        }

        // handle clicked item
        when (clickedId) {
            R.id.rlRoot -> {
                if (entity != null) {
                    try {
                        // While a selection exists taps toggle rows; otherwise text and image rows
                        // open the editor unless in real mode, and audio or music rows open the
                        // add-message dialog.
                        if (!this.toggleMarkedEntity(entity, position, false)) {
                            if (entity.getMessageType() != ConversationEntity.MessageType.AUDIO && entity.getMessageType() != ConversationEntity.MessageType.MUSIC) {
                                if (!this.realMode) {
                                    this.openEditConversation(entity, position)
                                }
                            } else {
                                this.showMessageOptionsAt(entity, position)
                            }
                        } else {
                            this.notifyItemAt(position)
                            this.updateEditToolbar()
                        }
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                }
            }

            R.id.rivImage, R.id.ivSticker -> {
                if (entity != null) {
                    try {
                        if (!this.toggleMarkedEntity(entity, position, false)) {
                            // A video row's caption holds the video file path set by
                            // sendMediaMessage; with a path the video plays full screen, otherwise
                            // the full image view opens. Sticker rows open nothing.
                            if (entity.getMessageType() == ConversationEntity.MessageType.VIDEO && !TextUtils.isEmpty(entity.getCaption())) {
                                val intent = Intent(this, FullScreenVideoActivity::class.java)
                                intent.putExtra("CONTACT", this.contact)
                                intent.putExtra("CONVERSATION", entity)
                                this.startActivity(intent)
                            } else if (entity.getMessageType() != ConversationEntity.MessageType.STICKER) {
                                val intent = Intent(this, FullScreenImageActivity::class.java)
                                intent.putExtra("CONTACT", this.contact)
                                intent.putExtra("CONVERSATION", entity)
                                // pass the member name for groups
                                if (this.contact != null && this.contact!!.group) {
                                    try {
                                        val groupMember = this.groupMembers.get(entity.getGroupMemberId())
                                        intent.putExtra("GROUP_MEMBER", groupMember?.getName())
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                                // GIFs open without a shared-element transition; other images
                                // animate from the tapped view under its transition name, with
                                // REQ_FULL_VIEW_IMAGE as the request code.
                                if (entity.getMessageType() == ConversationEntity.MessageType.GIF) {
                                    this.startActivity(intent)
                                } else {
                                    val sharedElementName =
                                        ViewCompat.getTransitionName(recyclerViewItem!!)!!
                                    val activityOptions =
                                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            this,
                                            recyclerViewItem,
                                            sharedElementName
                                        )
                                    this.startActivityForResult(
                                        intent,
                                        REQ_FULL_VIEW_IMAGE,
                                        activityOptions.toBundle()
                                    )
                                }
                            }
                        } else {
                            notifyItemAt(position)
                            this.updateEditToolbar()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            R.id.rlConversationDateRoot -> if (entity != null) {
                try {
                    if (!this.toggleMarkedEntity(entity, position, false)) {
                        // Rows with a timestamp are date dividers and get the date picker; rows
                        // without one are text dividers and get the text editor.
                        if (entity.getTimestamp() != null) {
                            this.showTimePicker(entity, position)
                        } else {
                            this.addText(entity, position)
                        }
                    } else {
                        notifyItemAt(position)
                        this.updateEditToolbar()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            R.id.tvEncryption -> try {
                // In real mode the notice is only shown with OK and learn-more buttons that do
                // nothing further; otherwise its text can be edited, with Int.MAX_VALUE telling
                // onConfirm which dialog answered.
                if (this.realMode) {
                    ThemedAlertDialogBuilder(this)
                        .setMessage(R.string.encryption_dialog)
                        .setPositiveButton(
                            R.string.ok,
                            DialogInterface.OnClickListener { dialog, which -> })
                        .setNeutralButton(
                            R.string.learn_more,
                            DialogInterface.OnClickListener { dialog, which -> })
                        .show()
                } else {
                    EditTextDialog.newInstance(
                        Int.MAX_VALUE,
                        getString(R.string.encryption), "", "",
                        UiStrings.getInstance(this.applicationContext).getEncryptionHint(), true, this
                    ).show(supportFragmentManager, EditTextDialog::class.java.simpleName)
                }
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }

            else -> {}
        }
    }

    /**
     * Single contacts go to the contact editor; groups and a null contact go to the group editor.
     * Both results arrive in onContactEdited.
     */
    private fun openEditContact(contact: ContactEntity?) {
        val intent: Intent
        if (contact != null && !contact.group) {
            intent = Intent(this, AddContactActivity::class.java)
            intent.putExtra("CONTACT", contact)
        } else {
            intent = Intent(this, AddGroupActivity::class.java)
            intent.putExtra("CONTACT", contact)
        }

        this.contactLauncher.launch(intent)
    }

    /**
     * Ask which group member sent the message.
     */
    private fun showMessageOptions(entity: ConversationEntity) {
        // The sender picked in this dialog comes back through onMemberPicked, which sets the
        // direction and saves the message.
        GroupMembersDialog.newInstance(1, entity, true, this)
            .show(this.supportFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    /**
     * Show the add/edit message dialog for the given entity and position.
     */
    private fun showMessageOptionsAt(entity: ConversationEntity?, position: Int) {
        // Does nothing in real mode. For an existing row its cached group member is looked up; a
        // null entity with position -1 means a new message.
        if (!this.realMode) {
            var groupMember: GroupMemberEntity? = null
            if (entity != null) {
                try {
                    groupMember = this.groupMembers.get(entity.getGroupMemberId())
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                    groupMember = null
                }
            }
            AudioDialog.create(
                this.contact, entity, groupMember, position, false, this
            ).show(this.supportFragmentManager, AudioDialog::class.java.simpleName)
        }
    }

    private fun openAudioPicker(isPermissionRetry: Boolean) {
        // Gated on camera permission; the picker is started with request code 6001, which
        // onActivityResult handles together with the image results.
        if (PermissionHelper.getInstance().hasCameraPermission(this.applicationContext, true)) {
            val bundle = createSubDirBundle
            bundle.putInt("INTENT_TYPE", 1002)
            ContactActions.openMediaPickerForResult(this, bundle, 6001)
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance().requestCameraPermission(this, "Permission Required", 5003)
        }
    }

    /**
     * Image and sticker pickers share permission code 5002, so a grant always re-opens the image
     * picker.
     */
    private fun openImagePicker(isPermissionRetry: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
            val bundle = createSubDirBundle
            bundle.putInt("INTENT_TYPE", 1003)
            ContactActions.openMediaPicker(this, bundle)
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5002)
        }
    }

    private fun openStickerPicker(isPermissionRetry: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
            val bundle = createSubDirBundle
            bundle.putInt("INTENT_TYPE", 1003)
            bundle.putSerializable("IMAGE_TYPE", MediaPickerActivity.MediaType.STICKER)
            ContactActions.openMediaPicker(this, bundle)
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5002)
        }
    }

    /**
     * Picks from the external video collection through a chooser; the result goes to
     * onVideoPicked.
     */
    private fun openVideoPicker(isPermissionRetry: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            pickVideoLauncher.launch(Intent.createChooser(intent, "Select Video"))
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", 5014)
        }
    }

    /**
     * The count label and toolbar follow the map size; 0 hides the toolbar.
     */
    private fun updateEditToolbar() {
        if (this.markedEntities.size > 0) {
            findViewById<CustomTextView>(R.id.tvMarkCount).text =
                this.markedEntities.size.toString()
            findViewById<RelativeLayout>(R.id.rlEditToolBar).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlEditToolBar).visibility = View.GONE
        }
    }

    /**
     * Send a media message (audio, video, image, sticker, gif)
     */
    private fun sendMediaMessage(
        path: String?, caption: String?, videoPath: String?,
        mediaType: MediaPickerActivity.MediaType?, duration: String?
    ) {
        // caption is stored as the text and videoPath as the entity's caption, which onItemClick
        // reads to play videos. Single contacts: real mode makes it outgoing at once, otherwise a
        // dialog asks who sent it. Groups: real mode makes it outgoing without a grouping check,
        // otherwise the member dialog asks.
        this.autoScroll = true

        val newEntity = this.createConversationEntity()
        newEntity.setMessageType(ConversationEntity.MessageType.fromMediaType(mediaType))
        newEntity.setMediaPath(path)
        newEntity.setCaption(videoPath)
        newEntity.setText(caption)
        newEntity.setDuration(duration)
        newEntity.setTimestamp(Date(System.currentTimeMillis()))

        if (this.contact != null && !this.contact!!.group) {
            if (this.realMode) {
                newEntity.setDirection(ConversationEntity.Direction.OUTGOING)
                updateGroupingFlag(newEntity)
                saveAndNotify(newEntity)
            } else {
                // select incoming or outgoing
                ThemedAlertDialogBuilder(this)
                    .setTitle(this.getString(R.string.from_who))
                    .setCancelable(false)
                    .setNegativeButton(
                        this.getString(R.string.my_friend),
                        DialogInterface.OnClickListener { dialog, which ->
                            newEntity.setDirection(ConversationEntity.Direction.INCOMING)
                            updateGroupingFlag(newEntity)
                            saveAndNotify(newEntity)
                        })
                    .setPositiveButton(
                        this.getString(R.string.me),
                        DialogInterface.OnClickListener { dialog, which ->
                            newEntity.setDirection(ConversationEntity.Direction.OUTGOING)
                            updateGroupingFlag(newEntity)
                            saveAndNotify(newEntity)
                        })
                    .show()
            }
        } else if (this.realMode) { // in real mode directly add outgoing messages
            newEntity.setDirection(ConversationEntity.Direction.OUTGOING)
            saveAndNotify(newEntity)
        } else { // in normal mode ask for the sender
            this.showMessageOptions(newEntity)
        }
    }

    /**
     * Create a new ConversationEntity with default contact id and sent status.
     */
    fun createConversationEntity(): ConversationEntity {
        // Every new row starts with this contact's id and SENT status; direction, timestamp and
        // content are set by the caller.
        val entity = ConversationEntity()
        entity.setContactId(this.contactId)
        entity.setStatus(ConversationEntity.MessageStatus.SENT)
        return entity
    }

    /**
     * Notify only one item at the given position (posted on the list).
     */
    private fun notifyItemAt(position: Int) {
        // Posted to the list's queue, with bounds checked only when it runs, so -1 or positions
        // past the end are ignored.
        try {
            findViewById<RecyclerView>(R.id.rvConversation).post { this.notifyItemChangedAtRunnable(position) }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Bounds are read from the adapter at run time, since rows may have been removed between
     * posting and running.
     */
    private fun notifyItemChangedAtRunnable(position: Int) {
        if (position >= 0) {
            try {
                if (position < (this.conversationAdapter?.itemCount ?: 0)) {
                    this.conversationAdapter?.notifyItemChanged(position)
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Notify only visible items in the RecyclerView.
     */
    private fun notifyVisibleItems() {
        try {
            val recyclerView = findViewById<RecyclerView>(R.id.rvConversation)
            // Without a LinearLayoutManager both ends fall back to 0 and nothing is refreshed;
            // otherwise every row from first to last visible is redrawn.
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
            if (last > first) {
                for (i in first..last) {
                    conversationAdapter?.notifyItemChanged(i)
                }
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Setup the record view + button and provide basic flows for recording.
     */
    private fun setupRecordView() {
        // Links the record button to the record view, applies the dark colours, and wires the
        // record lifecycle to the one-second start timer.
        findViewById<NoClipRecordButton>(R.id.recordButton).setRecordView(
            findViewById<RecordView>(R.id.recordView)
        )

        // colors for dark mode if required
        try {
            if (ConversationSettings.getInstance().isNotificationsEnabled(this.applicationContext)) {
                val whiteColor = Color.WHITE
                findViewById<RecordView>(R.id.recordView).setSlideToCancelTextColor(whiteColor)
                findViewById<RecordView>(R.id.recordView).setSlideToCancelArrowColor(whiteColor)
                findViewById<RecordView>(R.id.recordView).setTrashIconColor(whiteColor)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        findViewById<RecordView>(R.id.recordView).setCancelBounds(10f)
        findViewById<RecordView>(R.id.recordView)
            .setOnRecordListener(object : OnRecordListener {
                // Slide to cancel: the pending start is dropped, the recorder freed and the
                // partial file deleted from this contact's media folder.
                override fun onCancel() {
                    setSendContainerVisible(true)
                    this@ConversationActivity.cancelRecordTimer()
                    this@ConversationActivity.releaseRecorder()
                    val fileName = recordingFileName
                    if (fileName != null) {
                        MediaStorage.getInstance()
                            .deleteMediaFile(
                                this@ConversationActivity.applicationContext,
                                fileName,
                                contactId.toString(),
                                MediaStorage.MediaFolder.MEDIA
                            )
                        recordingFileName = null
                    }
                }

                // Released within a second: the pending start is cancelled, so no recorder was
                // ever created and no file exists to delete.
                override fun onLessThanSecond() {
                    setSendContainerVisible(true)
                    findViewById<AppCompatImageView>(R.id.emojiButton).visibility = View.VISIBLE
                    this@ConversationActivity.cancelRecordTimer()
                }

                // A finished gesture restores the input and sends whatever the recorder has
                // written; with no recorder nothing is sent.
                override fun onFinish(recordTime: Long, limitReached: Boolean) {
                    setSendContainerVisible(true)
                    findViewById<AppCompatImageView>(R.id.emojiButton).visibility = View.VISIBLE
                    this@ConversationActivity.cancelRecordTimer()
                    this@ConversationActivity.sendAudioRecording(recordTime)
                }

                // onStart only checks permissions and arms the one-second timer; the microphone
                // opens later in startRecording.
                override fun onStart() {
                    this@ConversationActivity.startRecordingIfPermitted()
                    this@ConversationActivity.resetAdapterState()
                }
            })

        // Taps on the record button, when it is not listening for records, open the add-message
        // dialog instead.
        findViewById<NoClipRecordButton>(R.id.recordButton)
            .setOnRecordClickListener { view ->
                this@ConversationActivity.setSendContainerVisible(true)
                findViewById<AppCompatImageView>(R.id.emojiButton).visibility = View.VISIBLE
                this@ConversationActivity.showMessageOptionsAt(null, -1)
                this@ConversationActivity.cancelRecordTimer()
            }

        findViewById<RecordView>(R.id.recordView)
            .setOnBasketAnimationEndListener {
                findViewById<AppCompatImageView>(R.id.emojiButton).visibility = View.VISIBLE
            }

        setRecordListening(this.realMode || ConversationSettings.getInstance().isAudioEnabled(this.applicationContext))
        // The record view is always told permission is granted; the actual checks run in
        // startRecordingIfPermitted.
        findViewById<RecordView>(R.id.recordView).setRecordPermissionHandler { true }
    }

    /**
     * Open the screenshot flow when storage access is granted.
     */
    private fun openScreenshot(
        isPermissionRetry: Boolean,
        requestCode: Int,
        hideTabLayout: Boolean,
        callback: (String) -> Unit
    ) {
        // Captures the screen only with storage permission; otherwise it requests it once with the
        // caller's request code, which onRequestPermissionsResult maps back here.
        if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
            ShareHelper.getScreenshot(this, NonEmptyStringConsumer(callback))
        } else if (isPermissionRetry) {
            PermissionHelper.getInstance().requestStorageReadPermission(this, "Permission Required", requestCode)
        }
    }

    /**
     * Keeps only the first value emitted and then removes itself, so later database changes do not
     * replace videoEntity.
     */
    private fun observeVideoCallEntity(videoId: Long) {
        val liveData: LiveData<VideoCallLibraryEntity> =
            DatabaseTasks.VideoCallTasks.observeVideoCall(this.applicationContext, videoId)
        liveData.observe(
            this,
            object : androidx.lifecycle.Observer<VideoCallLibraryEntity?> {
                override fun onChanged(value: VideoCallLibraryEntity?) {
                    this@ConversationActivity.videoEntity = value
                    liveData.removeObserver(this)
                }
            })
    }

    /**
     * Take a screenshot of the conversation and share it.
     */
    private fun shareConversation(
        isPermissionRetry: Boolean,
        actionType: Int
    ) {
        // The share screen opens only when the screenshot produced a non-empty file name.
        this.openScreenshot(isPermissionRetry, actionType, false) { fileName ->
            if (!TextUtils.isEmpty(fileName)) {
                ShareActivity.start(
                    this, fileName,
                    ShareHelper.Source.CONVERSATION.getValue()
                )
            }
        }
    }

    /**
     * Observe auto replies matching the given outgoing text.
     */
    private fun observeAutoConversations(outgoingText: String) {
        // A new LiveData and observer are attached on each outgoing text in real mode, matched
        // against that exact text.
        val liveData: LiveData<List<AdvancedAutoConversationEntity>> =
            DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedByName(
                this.contactId,
                outgoingText,
                this.applicationContext
            )
        liveData.observe(this, AdvancedAutoConversationsObserver(liveData, this))
    }

    /**
     * Observe the simple auto replies of this contact.
     */
    private fun observeAutoReplies() {
        // Each emission replaces the whole simple reply list; currentEntity's range check copes
        // with the list shrinking below currentIndex.
        DatabaseTasks.AutoConversationTasks.observeAutoConversations(this.contactId, this.applicationContext)
            .observe(this) { autoConversationEntities: List<AutoConversationEntity>? ->
                synchronized(this.conversations) {
                    this.conversations.clear()
                    if (autoConversationEntities != null && autoConversationEntities.size != 0) {
                        for (entity in autoConversationEntities) {
                            this.conversations.add(ConversationEntity(entity))
                        }
                    }
                }
            }
    }

    /**
     * Observe upcoming auto messages to populate the simulation queue.
     */
    private fun observeUpcomingAutoMessages() {
        // now is taken once at setup and used for this range query for the whole life of the
        // observer.
        val now = AppUtils.getSecondsOfDay(Calendar.getInstance())
        DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedInRange(
            this.contactId, now, this.applicationContext
        ).observe(this) { autoConversationEntities: List<AdvancedAutoConversationEntity>? ->
            // skip the update caused by deleting a delivered auto message
            if (suppressNextUpdate) {
                suppressNextUpdate = false
            } else {
                // Any other emission discards both queues and starts scheduling again from the
                // newest list.
                synchronized(queuedAutoEntities) { this.queuedAutoEntities.clear() }
                synchronized(autoConversations) {
                    this.autoConversations.clear()
                    if (autoConversationEntities != null && autoConversationEntities.size != 0) {
                        this.autoConversations.addAll(autoConversationEntities)
                        this.scrollToLatest(true)
                    }
                }
            }
        }
    }

    /**
     * Populate the group member cache and show the member names in the header.
     */
    private fun populateGroupMembers(members: List<GroupMemberEntity>?) {
        // Caches every member by id but lists at most the first 10 names, joined with ", " and the
        // trailing separator cut; e.g. members named A and B give "A, B". Then the list is built
        // on the first call, or reloaded so rows see the new members.
        this.runOnUiThread {
            if (members != null) {
                val names = StringBuilder()
                var count = 10
                for (member in members) {
                    this.groupMembers.put(member.getGroupMemberId(), member)
                    if (count > 0) {
                        names.append(member.getName())
                        names.append(", ")
                        count--
                    }
                }
                val allNames = if (names.length > 0) {
                    names.substring(0, names.length - 2)
                } else {
                    ""
                }
                findViewById<CustomTextView>(R.id.tvOnlineStatus)
                    .postDelayed(
                        { this.showGroupNames(allNames) },
                        this.groupNameDelayMs.toLong()
                    )
            }

            if (this.conversationAdapter == null) {
                this.setupConversationList()
            } else {
                this.reloadConversations(true)
            }
        }
    }

    /**
     * Show group names in the status field.
     */
    private fun showGroupNames(allNames: String) {
        // The name line is hidden when there are no names; after the first run groupNameDelayMs
        // becomes 0, so later member updates show without delay.
        try {
            val tvOnlineStatus = findViewById<CustomTextView?>(R.id.tvOnlineStatus)
            if (tvOnlineStatus != null) {
                tvOnlineStatus.text = allNames
                tvOnlineStatus.visibility =
                    if (!TextUtils.isEmpty(allNames)) View.VISIBLE else View.GONE
            }
            groupNameDelayMs = 0
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Handle rich content inserted via keyboard (GIF/stickers).
     */
    private fun handleRichContent(
        fileName: String?,
        extension: String?,
        description: ClipDescription?
    ) {
        // GIF content counts as a sticker when the clip extras carry type sticker, read only from
        // Android 7 (N); any other extension is sent as a sticker. A null file name means the copy
        // failed and a toast is shown.
        if (fileName != null) {
            if ("gif".equals(extension, ignoreCase = true)) {
                val type: MediaPickerActivity.MediaType
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    var keyboardImageType: String? = null
                    val extras = description?.extras
                    if (extras != null) {
                        keyboardImageType = extras.getString("type", null)
                    }
                    type =
                        if (GB_KEYBOARD_IMAGE_TYPE_STICKER.equals(keyboardImageType, ignoreCase = true)) {
                            MediaPickerActivity.MediaType.STICKER
                        } else {
                            MediaPickerActivity.MediaType.GIF
                        }
                } else {
                    type = MediaPickerActivity.MediaType.GIF
                }
                this.sendMediaMessage(fileName, null, null, type, null)
            } else {
                this.sendMediaMessage(
                    fileName,
                    null,
                    null,
                    MediaPickerActivity.MediaType.STICKER,
                    null
                )
            }
        } else {
            Logger.showToast(
                this.applicationContext,
                this.getString(R.string.unable_to_open_the_image)
            )
        }
    }

    /**
     * Copy URI to a media file so rich content can be used.
     */
    private fun copyUriToFile(contentUri: Uri?, extension: String?): String? {
        // Streams the content into this contact's media folder and returns the stored name; null
        // for a null URI or any I/O error, and use closes the stream in every case.
        if (contentUri == null) return null

        val ins: InputStream?
        try {
            ins = this.contentResolver.openInputStream(contentUri)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return try {
            ins.use { stream ->
                MediaStorage.getInstance()
                    .saveStream(
                        this.applicationContext, stream, this.contactId.toString(),
                        MediaStorage.MediaFolder.MEDIA,
                        extension
                    )
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Any failure while reading the picked video is swallowed and nothing is sent.
     */
    private fun onVideoPicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                this.handleVideoResult(result.data)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * The edited contact replaces the one held here and the one in the adapter, then the header
     * and visible rows are redrawn.
     */
    private fun onContactEdited(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                val intent = result.data
                if (intent != null && intent.hasExtra("CONTACT")) {
                    val editedContact = intent.getParcelableExtra<ContactEntity>("CONTACT")
                    if (editedContact != null) {
                        this.contact = editedContact
                        this.refreshHeader()
                        val adapter = this.conversationAdapter
                        if (adapter != null) {
                            adapter.setContact(this.contact)
                            this.notifyVisibleItems()
                        }
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Removes the row when the editor deleted it, then refetches the row now at that position and
     * its neighbours so their grouping is recomputed. E.g. position 5 of 10 after a delete: ids of
     * rows 5, 4 and 6 are fetched. The selection is cleared in every OK result.
     */
    private fun onConversationEdited(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                val intent = result.data
                val position = intent?.getIntExtra("POSITION", -1) ?: -1
                val isDelete = intent?.getBooleanExtra("IS_DELETE", false) ?: false
                if (position >= 0) {
                    if (isDelete && position < this.getCurrentEntities().size) {
                        this.getCurrentEntities().removeAt(position)
                        this.conversationAdapter?.notifyItemRemoved(position)
                    }
                    this.conversationEdited = true
                    val map = HashMap<Int, Long>()
                    if (position < this.getCurrentEntities().size) {
                        map[position] = this.getCurrentEntities()[position].getMessageId()
                    }
                    if (position > 0) {
                        map[position - 1] = this.getCurrentEntities()[position - 1].getMessageId()
                    }
                    if (position < this.getCurrentEntities().size - 1) {
                        map[position + 1] = this.getCurrentEntities()[position + 1].getMessageId()
                    }
                    this.conversationViewModel.fetchUpdatedConversation(this, this.contactId, map)
                }
                this.clearMarkedEntities()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Settings may change colours, text size or theme, so the adapter reloads them and header and
     * visible rows are redrawn.
     */
    private fun onSettingsResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                this.conversationAdapter?.loadSettings(this.applicationContext)
                this.refreshHeader()
                this.notifyVisibleItems()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * The UI editor can change the input hint and what is drawn at position 0.
     */
    private fun onUiEditorResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                this.updateMessageHint()
                this.notifyItemAt(0)
            } catch (ignore: Exception) {
            }
        }
    }

    private fun onVideoLibraryResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            try {
                val intent = result.data
                if (intent != null) {
                    if (intent.hasExtra("VIDEO_ENTITY")) {
                        val selectedVideo = intent.getParcelableExtra<VideoCallLibraryEntity>("VIDEO_ENTITY")
                        if (selectedVideo != null) {
                            this.videoEntity = selectedVideo
                            // lastUpdated is reused to remember the chosen library id; -1 marks no
                            // preset video, which onCreate checks before loading one.
                            this.contact?.lastUpdated = selectedVideo.getLibraryId()
                        }
                    } else {
                        this.videoEntity = null
                        this.contact?.lastUpdated = -1L
                    }
                }
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Schedules a task on the delay handler, replacing any pending run of it.
     */
    private fun postDelayedTask(
        runnable: Runnable,
        delayMs: Long
    ) {
        // Removing the runnable first means a new schedule replaces an older pending one rather
        // than adding a second run.
        this.cancelDelayedTask(runnable)
        delayHandler.postDelayed(runnable, delayMs)
    }

    /**
     * Cancel a scheduled Runnable in the delay handler.
     */
    private fun cancelDelayedTask(runnable: Runnable) {
        delayHandler.removeCallbacks(runnable)
    }

    /**
     * Moves the latest pending auto message into the queue and shows its typing status.
     */
    private fun queueNextAutoConversation() {
        // Takes the last pending entry, the one scrollToLatest timed, so the two stay in step; the
        // queue and the pending list each have their own lock.
        synchronized(this.autoConversations) {
            if (this.autoConversations.size > 0) {
                val entity = this.autoConversations.removeAt(this.autoConversations.size - 1)
                synchronized(this.queuedAutoEntities) {
                    this.queuedAutoEntities.add(entity)
                }
                this.startAutoTyping()
            }
        }
    }

    /**
     * Shows the typing status for the queued auto message and schedules its delivery.
     */
    private fun startAutoTyping() {
        // Only in real mode; outside it the chain stops until the list is observed again. The
        // typing duration is in seconds, e.g. 4 gives 4000 ms before processAutoQueue. A null
        // entry skips straight to scheduling the next one.
        if (this.realMode) {
            if (this.queuedAutoEntities.size == 0) {
                return
            }
            val autoConversationEntity = this.queuedAutoEntities[this.queuedAutoEntities.size - 1]
            if (autoConversationEntity != null) {
                val delay = autoConversationEntity.getTypingDuration() * 1000L
                findViewById<CustomTextView>(R.id.tvOnlineStatus).visibility = View.VISIBLE
                if (autoConversationEntity.getMessageType() == ConversationEntity.MessageType.TEXT) {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.typing)
                } else if (autoConversationEntity.getMessageType() == ConversationEntity.MessageType.AUDIO) {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.recording_audio)
                } else {
                    findViewById<CustomTextView>(R.id.tvOnlineStatus).text = getString(R.string.online)
                }
                this.postDelayedTask(this.processQueueTask, delay)
            } else {
                this.scrollToLatest(false)
            }
        }
    }

    /**
     * The preference is written right after showing, so this tutorial appears at most once.
     */
    private fun showAutoConversationTutorial() {
        try {
            AdsManager.getInstance()
                .showShowcase(
                    this, findViewById<AppCompatImageView>(R.id.ibMore),
                    getString(R.string.checkout_auto_reply), "", true, true, false, 30,
                    this
                )
            this.markAutoConversationTutorialShown()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Writes the same class-name key as showReceiveTutorialDelayed, so onCreate stops offering
     * either tutorial once one has run.
     */
    private fun showDateDividerTutorial() {
        try {
            AdsManager.getInstance()
                .showShowcase(
                    this, findViewById<RelativeLayout>(R.id.rlDummyDateContainerForTutorial),
                    getString(R.string.showcase_title_conversation_edit_date_divider), "",
                    true, false, true, this
                )
            PreferenceHelper.putBoolean(
                this.applicationContext,
                ConversationActivity::class.java.simpleName,
                true
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Uses the global wallpaper.png only with storage permission and when the file holds more than
     * 50 bytes; the bitmap is cleared first because ImageView ignores setImageURI for the URI it
     * already shows.
     */
    private fun loadWallpaperFromFile() {
        try {
            if (PermissionHelper.getInstance().hasStorageReadPermission(this.applicationContext)) {
                val path = MediaStorage.getInstance()
                    .resolveFilePath(this.applicationContext, "wallpaper.png", null, MediaStorage.MediaFolder.MEDIA, false)
                if (!TextUtils.isEmpty(path)) {
                    val file = File(path)
                    if (file.exists() && file.length() > 50L) {
                        findViewById<AppCompatImageView>(R.id.ivWallpaper).setImageBitmap(null)
                        findViewById<AppCompatImageView>(R.id.ivWallpaper).setImageURI(Uri.parse(path))
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Deletes the contact's own wallpaper file if there is one, then restores the default drawable
     * and lets the global file take over when present.
     */
    override fun clearWallpaper() {
        val wallpaper = this.contact?.wallpaper
        if (!TextUtils.isEmpty(wallpaper)) {
            MediaStorage.getInstance()
                .deleteMediaFile(this.applicationContext, wallpaper, this.contactId.toString(), MediaStorage.MediaFolder.MEDIA)
            this.contact?.wallpaper = null
            DatabaseTasks.updateContact(this.applicationContext, this.contact)
        }
        findViewById<AppCompatImageView>(R.id.ivWallpaper).setImageResource(this.wallpaperRes)
        this.loadWallpaperFromFile()
    }

    /**
     * Creates a dialog that asks for unread message count and sets it.
     */
    private fun showUnreadCountDialog() {
        // At most 6 characters are accepted; text that does not parse as an Int is ignored and the
        // count is left unchanged.
        val dialog = ThemedAlertDialogBuilder(this)
        dialog.setTitle(this.getString(R.string.set_unread_count))
        val etText = EditText(this)
        etText.inputType = InputType.TYPE_CLASS_NUMBER
        etText.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(
                6
            )
        )
        etText.setRawInputType(InputType.TYPE_CLASS_PHONE)
        dialog.setView(etText)
        dialog.setPositiveButton(
            R.string.ok,
            DialogInterface.OnClickListener { dialog, which ->
                if (!TextUtils.isEmpty(etText.text)) {
                    etText.text.toString().toIntOrNull()?.let { setUnreadCount(it) }
                }
            })

        dialog.setNegativeButton(R.string.cancel, null)
        dialog.show()
    }

    /**
     * Back closes, in order, the selection, the emoji popup and the media chooser, and only then
     * leaves the screen; if any step throws, the default back action runs instead.
     */
    override fun onBackPressed() {
        try {
            if (findViewById<RelativeLayout>(R.id.rlEditToolBar).visibility == View.VISIBLE) {
                clearMarkedEntities()
            } else if (this.emojiPopupView != null && this.emojiPopupView!!.isShowing) {
                ViewUtils.toggleEmojiPopup(
                    findViewById<AppCompatImageView>(R.id.emojiButton),
                    this.emojiPopupView,
                    findViewById<RelativeLayout>(R.id.rootView),
                    findViewById<RichMediaEditText>(R.id.etMessage), true
                )
            } else if (findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rlMediaChooserOverlay).visibility = View.GONE
            } else {
                super.onBackPressed()
            }
        } catch (ex: Exception) {
            try {
                super.onBackPressed()
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * Handle activity results for pickers and media insertion.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Codes 6001 and 6003 carry picker results, split into wallpaper and message images by
        // IS_WALLPAPER. OK results for 6014 or 6019 offer real mode; 6016 turns the returned
        // contacts into group members with colours from AppUtils.generateColor, linked to this
        // group by contactId.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != 6003 && requestCode != 6001) {
            if ((requestCode == 6014 || requestCode == 6019) && resultCode == RESULT_OK) {
                this.promptRealMode()
            } else if (requestCode == 6016 && resultCode == RESULT_OK && data != null) {
                val contactList = data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                if (contactList != null) {
                    val members = ArrayList<GroupMemberEntity>()
                    for (contactEntity in contactList) {
                        val groupMemberEntity = GroupMemberEntity()
                        groupMemberEntity.setName(contactEntity.name)
                        groupMemberEntity.setProfileImage(contactEntity.profileImage)
                        groupMemberEntity.setColor(AppUtils.generateColor())
                        groupMemberEntity.setFromContactId(contactEntity.contactId)
                        groupMemberEntity.setGroupId(this.contactId)
                        members.add(groupMemberEntity)
                    }
                    addGroupMembers(members)
                }
            }
        } else if (resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("IS_WALLPAPER", false)) {
                this.handleWallpaperResult(data)
            } else {
                this.handleImageResult(data)
            }
        }
    }

    /**
     * Any ContactObservable notification redraws the visible rows so they pick up contact changes
     * made elsewhere.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (observable is ContactObservable) {
            this.notifyVisibleItems()
        }
    }

    /**
     * These codes share one space with the literal codes used above, since
     * onRequestPermissionsResult and onActivityResult dispatch on the number alone; a new code
     * must not reuse an existing one.
     */
    companion object {
        const val REQ_PERMISSION_SHARE_CONVERSATION: Int = 5005
        const val REQ_PERMISSION_SNAPSHOT_CONVERSATION: Int = 5004
        const val REQ_PERMISSION_VIDEO_CALL_PICKER: Int = 5012
        const val REQ_PERMISSION_WALLPAPER_PICKER: Int = 5006
        const val REQ_PERMISSION_AUDIO_RECORDING: Int = 6012
        const val REQ_FULL_VIEW_IMAGE: Int = 6013
        private const val GB_KEYBOARD_IMAGE_TYPE_STICKER = "sticker"
    }
}
