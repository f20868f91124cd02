/*
 * Lets the user build a scripted auto-conversation for one contact or group: typed text, recorded
 * voice clips, keyboard stickers and GIFs, picked images and videos each become an
 * AdvancedAutoConversationEntity that is saved through DatabaseTasks. The stored list is observed,
 * copied into the conversations list that the adapter shares, and redrawn by refreshList and
 * applyListChanges. The flags newMessage, refreshPending, initialLoad and pendingSend carry state
 * from the send paths to the next database emission and decide how the RecyclerView is notified
 * and scrolled. onCreate needs a CONTACT extra, or the activity finishes. In group mode the group
 * members are observed first, and each member emission goes on to loadConversations, so the member
 * map is filled before items are drawn.
 */
package com.norvador.whatsmock

import app.adapter.ConversationAdapter
import android.annotation.SuppressLint
import android.content.ClipDescription
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaRecorder
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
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
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.AdvancedAutoConversationEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.ConversationEntity.MessageStatus
import com.norvador.whatsmock.room.entities.ConversationEntity.MessageType
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utility_activities.MediaPickerActivity.MediaType
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.utils.MediaStorage.MediaFolder
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import com.norvador.whatsmock.views.AvatarPlaceholder
import com.norvador.whatsmock.views.CircleImageView
import com.norvador.whatsmock.views.CustomTextView
import com.norvador.whatsmock.views.NoClipRecordButton
import com.norvador.whatsmock.views.RichMediaEditText
import com.devlomi.record_view.RecordView
import com.vanniktech.emoji.EmojiPopup
import helpers.ContactActions
import helpers.Logger
import helpers.PreferenceHelper
import helpers.ViewUtils
import app.dialogs.AudioDialog
import app.dialogs.GroupMembersDialog
import app.dialogs.TermsDialog
import app.dialogs.ThemedAlertDialogBuilder
import app.observers.ContactObservable
import app.ads.AdsManager
import app.ads.ConversationSettings
import app.ads.PermissionHelper
import app.chat.AdvancedAutoConversationItem
import com.devlomi.record_view.OnRecordListener
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID

class AdvancedAutoConversationActivity : AdBannerActivity(), View.OnClickListener,
    GroupMembersDialog.MembersListener, AudioDialog.AudioListener, Observer,
    AdsManager.AdsListener {

    /**
     * The same list instance is handed to the adapter, so the observer refills it in place instead
     * of replacing it.
     */
    private var conversations: MutableList<AdvancedAutoConversationItem> = ArrayList()
    private var adapter: ConversationAdapter? = null
    /**
     * Stays null outside group mode, so every lookup through ?. yields no member. Keys are group
     * member ids, filled by onGroupMembersReady.
     */
    private var groupMembers: LongSparseArray<GroupMemberEntity>? = null
    /**
     * Only views that were found are stored, so a missing id is looked up again on every call.
     */
    private val viewCache = LinkedHashMap<Int, View?>()
    private var contact: ContactEntity? = null
    private var emojiPopup: EmojiPopup? = null
    /**
     * Set by prepareEntity and read once by applyListChanges, which then announces a single insert
     * at the end and scrolls to it.
     */
    private var newMessage: Boolean = false
    /**
     * Selects the applyListChanges branch that reapplies the default status to the positions held
     * in pendingIndices.
     */
    private var refreshPending: Boolean = false
    /**
     * Positions queued by recordOutgoingIndex. Access there is synchronized on this list, and
     * applyListChanges empties it in a finally block.
     */
    private val pendingIndices = ArrayList<Int>()
    /**
     * Passed to refreshList on the next database emission and cleared after it. The send paths set
     * it back to true so the following emission scrolls to the newest item.
     */
    private var initialLoad = true
    private var showTutorial: Boolean = false
    /**
     * Created on the main looper the first time recording is scheduled. cancelRecordTimer removes
     * everything posted to it.
     */
    private var handler: Handler? = null
    private var recorder: MediaRecorder? = null
    /**
     * Name of the file the recorder is writing. startRecording sets it, and it is cleared after
     * the clip is sent or deleted.
     */
    private var recordingFileName: String? = null
    /**
     * Set when the edit screen returns RESULT_OK; the next emission of the observed list consumes
     * it.
     */
    private var pendingSend = false
    /**
     * Delay before group member names replace the status hint. It drops to 0 after the first
     * update so later member changes show at once.
     */
    private var statusDelayMs: Int = 3000



    /**
     * Builds a fresh adapter with the current contact and member map and starts observing the
     * stored items for this contact. Each call creates a new adapter and a new observation.
     */
    private fun loadConversations() {
        adapter = ConversationAdapter(conversations, contact, groupMembers, this, null)
        (findViewCached(R.id.rvConversation) as RecyclerView).adapter = adapter
        // -1 is the id used when there is no contact.
        val contactId = if (contact != null) contact!!.contactId else -1L
        DatabaseTasks.AdvancedAutoConversationTasks.observeAdvancedItems(contactId, applicationContext).observe(this) { list ->
            if (list != null) {
                // Clearing and refilling the shared list keeps the adapter's reference valid. A
                // null emission leaves the current items alone.
                conversations.clear()
                conversations.addAll(list)
                // The first emission scrolls to the end. Clearing initialLoad afterwards means
                // later emissions scroll only if a send path sets it again.
                refreshList(initialLoad)
                initialLoad = false
            }
            (findViewCached(R.id.rlProgress) as RelativeLayout).post { hideProgress() }
            // Consumed on the first emission after the edit screen reported success, so
            // onMessageSaved runs once per successful edit.
            if (pendingSend) {
                pendingSend = false
                onMessageSaved()
            }
        }
    }

    /**
     * The status line first shows the group-info hint. onGroupMembersReady later replaces it with
     * member names.
     */
    private fun setupGroupMode() {
        (findViewCached(R.id.tvOnlineStatus) as CustomTextView).setText(R.string.tap_here_for_group_info)
        (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility = View.VISIBLE
        // The map must exist before the observer fires, because onGroupMembersReady puts into it
        // through ?. and would store nothing if it were null.
        groupMembers = LongSparseArray()
        // Each emission goes through loadGroupMembers and onGroupMembersReady, which ends in
        // loadConversations.
        DatabaseTasks.GroupMemberTasks.observeGroupMembers(
            getApplicationContext(),
            if (contact != null) contact!!.contactId else -1L
        ).observe(this) { list ->
            loadGroupMembers(list)
        }
    }

    /**
     * Wires the hold-to-record control. A press goes through permission checks and a delayed
     * recorder start. Releasing sends the clip. Sliding away deletes it. A press shorter than a
     * second opens the audio dialog instead.
     */
    private fun setupRecordView() {
        (findViewCached(R.id.recordButton) as NoClipRecordButton).setRecordView(findViewCached(R.id.recordView) as RecordView)
        // The color setup is wrapped so that any failure in it is ignored and the rest of the
        // setup still runs.
        try {
            if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
                (findViewCached(R.id.recordView) as RecordView).setSlideToCancelTextColor(Color.WHITE)
                (findViewCached(R.id.recordView) as RecordView).setSlideToCancelArrowColor(Color.WHITE)
                (findViewCached(R.id.recordView) as RecordView).setTrashIconColor(Color.WHITE)
            }
        } catch (ex: Exception) {
        }
        (findViewCached(R.id.recordView) as RecordView).setCancelBounds(10f)
        (findViewCached(R.id.recordView) as RecordView).setOnRecordListener(object :
            OnRecordListener {
            // The actual permission check happens here, because the permission handler at the end
            // of setup always reports success.
            override fun onStart() {
                checkRecordPermissions()
            }

            // Restores the input bar, drops a start that has not fired yet, releases the recorder,
            // and deletes any partial file from the contact's media folder.
            override fun onCancel() {
                setSendButtonVisible(true)
                cancelRecordTimer()
                stopAndReleaseRecorder()
                if (recordingFileName != null) {
                    MediaStorage.getInstance().deleteMediaFile(
                        applicationContext,
                        recordingFileName,
                        contact?.contactId.toString(),
                        MediaFolder.MEDIA
                    )
                    recordingFileName = null
                }
            }

            // Restores the input bar and the emoji button before finishRecording stops the
            // recorder and sends the clip.
            override fun onFinish(recordTime: Long, limitReached: Boolean) {
                setSendButtonVisible(true)
                cancelRecordTimer()
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility = View.VISIBLE
                finishRecording(recordTime)
            }

            // A press that is too short for a clip opens the audio dialog with no entity, so the
            // user can add an audio item by other means.
            override fun onLessThanSecond() {
                setSendButtonVisible(true)
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility = View.VISIBLE
                showEditDialog(null)
                cancelRecordTimer()
            }
        })
        (findViewCached(R.id.recordView) as RecordView).setOnBasketAnimationEndListener {
            (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility = View.VISIBLE
        }
        (findViewCached(R.id.recordView) as RecordView).setRecordPermissionHandler { true }
    }

    /**
     * Missing microphone permission hides the record view and requests it with code 6012.
     * onRequestPermissionsResult then chains a storage request. With microphone access but no
     * storage read access, only storage is requested. Once both are granted, the input bar is
     * swapped for the recording bar and the recorder start is scheduled.
     */
    private fun checkRecordPermissions() {
        if (!PermissionHelper.getInstance().hasRecordAudioPermission(applicationContext)) {
            (findViewCached(R.id.recordView) as RecordView).visibility = View.INVISIBLE
            PermissionHelper.getInstance().requestRecordAudioPermission(
                this,
                "",
                6012
            )
        } else {
            if (!PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "", 0)
            } else {
                setSendButtonVisible(false)
                (findViewCached(R.id.emojiButton) as AppCompatImageView).visibility = View.INVISIBLE
                scheduleRecordStart()
            }
        }
    }

    /**
     * Any earlier start still waiting is cancelled first, so only one recorder start is queued.
     * The start fires 1000 ms later.
     */
    private fun scheduleRecordStart() {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        cancelRecordTimer()
        handler?.postDelayed(recordStartTask, 1000)
    }

    /**
     * Kept in a field so the same Runnable is posted on every scheduled start.
     */
    private val recordStartTask = Runnable { startRecording() }

    private fun cancelRecordTimer() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, which includes the
            // queued recordStartTask.
            handler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * When visible is false, the send container is hidden and the record view gets a filled
     * background so it covers that area. When true, the background is cleared. In both cases the
     * record view is made visible again, which undoes the INVISIBLE set in checkRecordPermissions.
     */
    private fun setSendButtonVisible(visible: Boolean) {
        (findViewCached(R.id.llSendContainer) as LinearLayout).visibility =
            if ((visible)) View.VISIBLE else View.INVISIBLE
        if (visible) {
            (findViewCached(R.id.recordView) as RecordView).setBackgroundColor(Color.TRANSPARENT)
        } else {
            // The _dark drawable is used when the notifications setting returns true; otherwise
            // the plain shape is used.
            if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) (findViewCached(R.id.recordView) as RecordView).setBackgroundResource(
                R.drawable.shape_send_message_dark
            ) else (findViewCached(R.id.recordView) as RecordView).setBackgroundResource(R.drawable.shape_send_message)
        }
        (findViewCached(R.id.recordView) as RecordView).visibility = View.VISIBLE
    }

    /**
     * Handles content committed from the keyboard. Only the first MIME type is used to pick a file
     * extension, the content is copied into the contact's media folder, and sending happens on the
     * UI thread.
     */
    private fun setupRichContent() {
        (findViewCached(R.id.etMessage) as RichMediaEditText).setOnRichContentListener { uri: Uri?, currentDescription: ClipDescription ->
            if (currentDescription.mimeTypeCount > 0) {
                val extension = MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(currentDescription.getMimeType(0))
                val path = saveMediaFromUri(uri, extension)
                runOnUiThread {
                    if (path != null) {
                        // Worked case: image/gif gives the extension gif and is sent as GIF, or as
                        // STICKER if the clip extras say so. Any other type, such as image/png
                        // giving png, is sent as STICKER.
                        if ("gif".equals(extension, true)) {
                            var type = MediaType.GIF
                            // ClipDescription.getExtras exists only from API 24, so older devices
                            // always treat a gif as GIF.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val extras: PersistableBundle? =
                                    currentDescription.extras
                                val description = extras?.getString("type", null)
                                if ("sticker".equals(description, true)) {
                                    type = MediaType.STICKER
                                }
                            }
                            sendMedia(path, null, null, type, null)
                        } else {
                            sendMedia(path, null, null, MediaType.STICKER, null)
                        }
                    } else {
                        // Reached when there was no URI or saving the stream failed.
                        Logger.showToast(
                            applicationContext,
                            getString(R.string.unable_to_open_the_image)
                        )
                    }
                }
            }
        }
    }

    /**
     * When editing an existing item, its group member is looked up so the dialog can show who
     * sends it. For a new item, or outside group mode, member stays null.
     */
    private fun showEditDialog(current: AdvancedAutoConversationItem?) {
        var member: GroupMemberEntity? = null
        if (current != null) {
            try {
                val entity = current.getEntity()
                if (entity != null) {
                    member = groupMembers?.get(entity.groupMemberId)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // A null entity makes the dialog start a new item. The result comes back through
        // onAudioSaved.
        val dialog = AudioDialog.create(
            contact,
            current?.getEntity(),
            member,
            1,
            true,
            this
        )
        dialog.show(getSupportFragmentManager(), AudioDialog::class.java.simpleName)
    }

    /**
     * A plain ConversationEntity is wrapped once and passed back in, so only the first branch does
     * real work. An id of 0 marks a new item: it gets the consecutive flag and a typing delay
     * through prepareEntity. An existing item is saved as it is.
     */
    override fun onAudioSaved(
        mediaType: Int,
        conversationEntity: ConversationEntity?
    ) {
        if (conversationEntity is AdvancedAutoConversationEntity) {

            // Makes the database emission caused by this save scroll to the newest item.
            initialLoad = true

            //call function to save the entity
            if (conversationEntity.autoConversationId == 0L) {
                applyConsecutiveFlag(conversationEntity)
                prepareEntity(conversationEntity)
            } else {
                onMessageSaved()
                saveEntity(conversationEntity)
            }

        } else {
            onAudioSaved(
                mediaType,
                AdvancedAutoConversationEntity(conversationEntity)
            )
        }
    }

    /**
     * Receives the member chosen in GroupMembersDialog. An id of -1 stands for the user's own side
     * and makes the item outgoing. Any other id makes it incoming from that member. A null member
     * saves nothing.
     */
    override fun onMemberPicked(
        mediaType: Int,
        groupMemberEntity: GroupMemberEntity?,
        conversationEntity: ConversationEntity
    ) {
        val c = AdvancedAutoConversationEntity(conversationEntity)
        if (groupMemberEntity != null) {
            if (groupMemberEntity.getGroupMemberId() == -1L) {
                c.direction = ConversationEntity.Direction.OUTGOING
            } else {
                c.direction = ConversationEntity.Direction.INCOMING
                c.groupMemberId = groupMemberEntity.getGroupMemberId()
            }
            // This path saves directly instead of calling prepareEntity, so typingDuration is not
            // computed here and newMessage stays unchanged.
            applyConsecutiveFlag(c)
            initialLoad = true
            saveEntity(c)
        }
    }

    /**
     * Shows the one-time description dialog and stores the flag that onCreate reads. The flag is
     * written as soon as show is called, whether or not the dialog is read. Any failure is logged
     * and the flag may then stay unset.
     */
    private fun showOverview() {
        try {
            val termsDialog = TermsDialog.newInstance(
                1,
                getString(R.string.advanced_auto_reply_beta),
                getString(R.string.advanced_auto_reply_description), null
            )
            termsDialog.setPositiveText(getString(R.string.ok))
            termsDialog.show(
                getSupportFragmentManager(),
                "ADVANCED_AUTO_OVERVIEW"
            )
            PreferenceHelper.putBoolean(
                applicationContext,
                "TUTORIAL_ADVANCED_AUTO_CONVERSATION",
                true
            )
            showTutorial = false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onMessageSaved() {
    }

    /**
     * Fills the toolbar from the current contact. The status line appears only when presence is
     * not NONE and the display status is non-empty. With a null contact, presence is null, which
     * is not NONE, but the status is also null and therefore empty, so the line is hidden.
     */
    private fun updateHeader() {
        (findViewCached(R.id.tvName) as CustomTextView).text = contact?.name
        val bottomString: String? = contact?.getDisplayStatus(applicationContext)
        if (contact?.presence != ContactEntity.Presence.NONE && !TextUtils.isEmpty(
                bottomString
            )
        ) {
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).text = bottomString
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility = View.VISIBLE
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).isSelected = true
        } else {
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).text = ""
            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility = View.GONE
        }
        val profileFileName: String? = contact?.profileImage
        // The placeholder avatar is shown when the contact has no usable profile image.
        MediaStorage.loadImageWithOptions(
            applicationContext,
            profileFileName,  //Filename
            null,  //SubPath
            MediaFolder.PROFILE,  //MediaFolder
            AvatarPlaceholder.getPlaceholder(applicationContext),
            findViewCached(R.id.civProfilePic) as CircleImageView,  //Profile Image view
            true,
        )
    }

    /**
     * Copies the stream behind a content URI into the contact's media folder and returns whatever
     * name saveStream reports. A null URI or an IOException gives null, which the caller turns
     * into a toast. use closes the stream on both paths.
     */
    private fun saveMediaFromUri(uri: Uri?, fileType: String?): String? {
        if (uri == null) {
            return null
        }

        try {
            return contentResolver.openInputStream(uri).use { input ->
                MediaStorage.getInstance().saveStream(
                    applicationContext,
                    input,
                    null,
                    MediaFolder.MEDIA,
                    contact?.contactId.toString()
                )
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Resumes the action that asked for permission. Each retry passes false, so a second denial
     * does not start a new request loop.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 6012 is the microphone request from checkRecordPermissions. After it, storage read
            // access is asked for if it is still missing. The recording itself is not restarted
            // here.
            6012 -> if (!PermissionHelper.getInstance()
                    .hasStorageReadPermission(applicationContext)
            ) {
                PermissionHelper.getInstance().requestStorageReadPermission(this, "", 0)
            }

            5002 -> pickImage(false)
            5003 -> pickAudio(false)
            5014 -> pickVideo(false)
        }
    }

    /**
     * Opens the in-app media picker with INTENT_TYPE 1003 and the contact's sub-folder. Without
     * storage access it only asks for permission when requestPermission is true.
     */
    private fun pickImage(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
            val bundle = createMediaBundle()
            bundle.putInt(
                "INTENT_TYPE",
                1003
            )
            ContactActions.openMediaPicker(this, bundle)
        } else {
            if (requestPermission) {
                PermissionHelper.getInstance().requestStorageReadPermission(
                    this,
                    "Permission Required",
                    5002
                )
            }
        }
    }

    /**
     * Same as pickImage, but IMAGE_TYPE is preset to STICKER so the picker returns a sticker.
     */
    private fun pickSticker(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
            val bundle = createMediaBundle()
            bundle.putInt(
                "INTENT_TYPE",
                1003
            )
            bundle.putSerializable("IMAGE_TYPE", MediaType.STICKER)
            ContactActions.openMediaPicker(this, bundle)
        } else {
            if (requestPermission) {
                PermissionHelper.getInstance().requestStorageReadPermission(
                    this,
                    "Permission Required",
                    5002
                )
            }
        }
    }

    /**
     * This path checks and requests camera permission, not storage. It opens the picker with
     * INTENT_TYPE 1002 for request 6001, which onActivityResult routes to handlePickedImage.
     */
    private fun pickAudio(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasCameraPermission(getApplicationContext(), true)) {
            val bundle = createMediaBundle()
            bundle.putInt(
                "INTENT_TYPE",
                1002
            )
            ContactActions.openMediaPickerForResult(this, bundle, 6001)
        } else {
            if (requestPermission) {
                PermissionHelper.getInstance().requestCameraPermission(
                    this,
                    "Permission Required",
                    5003
                )
            }
        }
    }

    /**
     * Uses the system chooser over the external video collection; the chosen URI comes back under
     * REQUEST_VIDEO_PICK.
     */
    private fun pickVideo(requestPermission: Boolean) {
        if (PermissionHelper.getInstance().hasStorageReadPermission(getApplicationContext())) {
            val galleryIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(
                Intent.createChooser(galleryIntent, "Select Video"),
                REQUEST_VIDEO_PICK
            )
        } else {
            if (requestPermission) {
                PermissionHelper.getInstance().requestStorageReadPermission(
                    this,
                    "Permission Required",
                    5014
                )
            }
        }
    }

    /**
     * Builds a media item timestamped now. Without a group, or without a contact, it is saved at
     * once as incoming through prepareEntity. In a group it waits in the member dialog, and
     * onMemberPicked sets the direction and saves it.
     */
    private fun sendMedia(
        filePath: String?,
        msg: String?,
        drawText: String?,
        mediaType: MediaType?,
        duration: String?
    ) {

        initialLoad = true

        val c = createEntity()
        c.messageType = MessageType.fromMediaType(mediaType)
        c.mediaPath = filePath
        c.text = msg
        c.caption = drawText
        c.duration = duration
        c.timestamp = Date(System.currentTimeMillis())
        if (contact == null || !contact!!.group) {
            c.direction = ConversationEntity.Direction.INCOMING
            prepareEntity(c)
        } else {
            showScheduleDialog(c)
        }
    }

    /**
     * onClick always passes outgoing as false, so typed text becomes incoming. In a group, that
     * needs a sender, so the member dialog takes over and saving continues in onMemberPicked.
     */
    private fun sendMessage(message: String, outgoing: Boolean) {
        initialLoad = true

        val c = createEntity()
        c.text = message
        c.timestamp = Date(System.currentTimeMillis())
        c.direction =
            if (outgoing) ConversationEntity.Direction.OUTGOING else ConversationEntity.Direction.INCOMING
        if (!outgoing && contact?.group == true) {
            GroupMembersDialog.newInstance(1, c, false, this)
                .show(getSupportFragmentManager(), GroupMembersDialog::class.java.simpleName)
            return
        }
        // -1 is the member id that onMemberPicked also treats as the user's own side.
        c.groupMemberId = -1L
        applyConsecutiveFlag(c)
        prepareEntity(c)
    }

    /**
     * Groups open AddGroupActivity and single contacts open AddContactActivity. The edited contact
     * comes back under request 6005.
     */
    private fun openContactInfo(contactEntity: ContactEntity?) {
        if (contactEntity!=null) {
            val intent: Intent
            if (!contactEntity.group) {
                intent = Intent(
                    this,
                    AddContactActivity::class.java
                )
                intent.putExtra("CONTACT", contactEntity)
            } else {
                intent =
                    Intent(this, AddGroupActivity::class.java)
                intent.putExtra("CONTACT", contactEntity)
            }
            startActivityForResult(intent, 6005)
        }
    }

    /**
     * Opens the editor for one item. The trigger words are copied into an ArrayList because
     * putParcelableArrayListExtra accepts only that type. In groups, the sending member is added
     * only for incoming items, and only when that member is in the map.
     */
    private fun openEditConversation(current: AdvancedAutoConversationItem) {
        val intent =
            Intent(
                this,
                EditAdvancedAutoConversationActivity::class.java
            )

        intent.putExtra("CONVERSATION", current.getEntity())
        val triggerWords = current.getTriggerWords()
        if (triggerWords != null){
            intent.putParcelableArrayListExtra("TRIGGER_WORDS_LIST", ArrayList(triggerWords))
        }

        if (contact?.group == true) {
            intent.putExtra("IS_GROUP", true)
            var groupMember: GroupMemberEntity? = null
            if (current.getEntity()?.direction == ConversationEntity.Direction.INCOMING) {
                try {
                    val entity = current.getEntity()
                    if (entity != null) {
                        groupMember = groupMembers?.get(entity.groupMemberId)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                if (groupMember != null) intent.putExtra(
                    "GROUP_MEMBER",
                    groupMember
                )
            }
        }

        // A RESULT_OK for 6011 sets pendingSend.
        startActivityForResult(
            intent,
            6011
        )
    }

    /**
     * Stops the recorder and sends the clip as AUDIO with an mm:ss duration. The recorder object
     * is not released here; stopAndReleaseRecorder frees it on the next start, on cancel, or in
     * onDestroy.
     */
    private fun finishRecording(recordingDuration: Long) {
        try {
            if (recorder != null) {
                recorder?.stop()
                if (recordingFileName != null) {
                    // One second is taken off the whole seconds. Example: 65400 ms gives 65 - 1 =
                    // 64, formatted as 01:04. Example: 1500 ms gives 0, which falls to 00:00.
                    val seconds = (recordingDuration / 1000) - 1
                    val duration =
                        if (seconds > 0) {
                            String.format(
                                Locale.getDefault(),
                                "%02d:%02d",
                                seconds / 60,
                                seconds % 60
                            )
                        } else {
                            "00:00"
                        }
                    sendMedia(
                        recordingFileName,
                        null,
                        null,
                        MediaType.AUDIO,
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
     * Asks for confirmation first. Only the positive button reaches onDeleteAllConfirmed.
     */
    private fun onDeleteAllConfirmedDialog() {
        try {
            val builder = ThemedAlertDialogBuilder(this)
            builder.setTitle(R.string.are_you_sure)
                .setMessage(R.string.are_you_sure_remove_all_auto_conversations)
                .setPositiveButton(R.string.yes, this::onDeleteAllConfirmed)
                .setNegativeButton(R.string.no, null)
                .show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Media files are deleted before the rows. A failure while deleting files jumps to the outer
     * catch and skips the row deletion. A failure while deleting rows is logged on its own. The
     * copy in list is taken before either step.
     */
    private fun onDeleteAllConfirmed(dialog: DialogInterface?, which: Int) {
        try {
            val list =
                ArrayList<AdvancedAutoConversationItem>()
            list.addAll(conversations)
            MediaStorage.deleteMediaFiles(
                applicationContext,
                list.map { it.entity },
                if (contact != null) contact!!.contactId else 0L
            )
            try {
                DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedItems(
                    getApplicationContext(),
                    conversations
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * SUB_DIR uses the same contact-id string that the storage calls in this class use for the
     * sub-folder.
     */
    private fun createMediaBundle(): Bundle {
        val b = Bundle()
        b.putString("SUB_DIR", contact?.contactId.toString())
        return b
    }

    /**
     * Items default to contact id 0 when there is no contact, and to status SENT.
     * recordOutgoingIndex relies on that SENT default.
     */
    fun createEntity(): AdvancedAutoConversationEntity {
        val entity = AdvancedAutoConversationEntity()
        entity.contactId =
            if (contact != null) contact!!.contactId else 0L
        entity.status = MessageStatus.SENT
        return entity
    }

    /**
     * Reads the MediaStore DATA column for the first row. It returns null when the provider gives
     * no cursor.
     */
    private fun getFilePathFromUri(uri: Uri): String? {
        var filePath: String? = null
        val filePathColumn =
            arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? = contentResolver.query(uri, filePathColumn, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            val columnIndex =
                cursor.getColumnIndexOrThrow(filePathColumn[0])
            filePath = cursor.getString(columnIndex)
            cursor.close()
        }

        return filePath
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted appcompat APIs, which is why the lint check
     * is suppressed.
     */
    @SuppressLint("RestrictedApi")
    private fun showOptionsMenu(view: View) {
        val builder: MenuBuilder =
            MenuBuilder(this)
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.auto_conversation_options_menu, builder)

        val menuHelper =
            MenuPopupHelper(
                this,
                builder,
                view
            )
        // Icons are tinted when the setting returns true; otherwise the helper is told to show
        // icons.
        if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) ViewUtils.tintMenuIcons(
            applicationContext,
            builder
        )
        else menuHelper.setForceShowIcon(true)



        // The check mark reflects the current setting. Selecting the item stores its inverse.
        builder.findItem(R.id.optRepeat)
            .setChecked(
                ConversationSettings.getInstance().isKeepTextAutoReplies(
                    applicationContext
                )
            )

        // Replaces the title of optAdvanced with the normal string in red. Selecting it closes
        // this screen.
        try {
            val item: MenuItem = builder.findItem(R.id.optAdvanced)
            val string: Spannable = SpannableString(getString(R.string.normal))
            string.setSpan(ForegroundColorSpan(Color.RED), 0, string.length, 0)
            item.title = string
        } catch (e: Exception) {
            e.printStackTrace()
        }

        builder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuItemSelected(
                menu: MenuBuilder,
                item: MenuItem
            ): Boolean {
                // Returns true for the three handled ids and false for anything else, so unknown
                // items are left to default handling.
                return when (item.itemId) {
                    R.id.optFollow -> {
                        showRatingDialog()
                        true
                    }

                    R.id.optRepeat -> {
                        ConversationSettings.getInstance().setKeepTextAutoReplies(
                            applicationContext,
                            !ConversationSettings.getInstance().isKeepTextAutoReplies(
                                applicationContext
                            )
                        )
                        true
                    }

                    R.id.optAdvanced -> {
                        this@AdvancedAutoConversationActivity.finish()
                        true
                    }

                    else -> {
                        false
                    }
                }
            }

            override fun onMenuModeChange(p0: MenuBuilder) {}
        })

        menuHelper.show()
    }

    /**
     * Needs both a file name and an IMAGE_TYPE that is a MediaType. If either is missing, nothing
     * is sent. The caption is passed as the message text.
     */
    private fun handlePickedImage(data: Intent?) {
        if (data == null) return
        val filePath = data.getStringExtra("IMAGE_NAME")
        val imageCaption = data.getStringExtra("IMAGE_CAPTION")
        val type = data.getSerializableExtra("IMAGE_TYPE")
        val mediaType = if (type is MediaType) type else null

        if (filePath != null && mediaType != null) {
            sendMedia(filePath, imageCaption, null, mediaType, null)
        }
    }

    /**
     * The chosen video is stored as a generated file name that holds only its thumbnail. The
     * resolved file path, or the URI string if the path is unknown, goes into the caption field.
     * Nothing is sent when the file path cannot be resolved, because the thumbnail needs it.
     */
    private fun handlePickedVideo(data: Intent?) {
        if (data == null) return
        val videoUri = data.data ?: return

        val imageName = AppUtils.generateImageName()
        val imagePath = getFilePathFromUri(videoUri)
        val videoCaption = imagePath ?: videoUri.toString()

        // Get duration
        var duration: Long = 0
        // Duration stays 0 when the provider returns no cursor or reading the column fails.
        val durationColumn = arrayOf(MediaStore.Video.Media.DURATION)
        val cursor = contentResolver.query(videoUri, durationColumn, null, null, null)
        cursor?.let {
            try {
                it.moveToFirst()
                val durationIndex = it.getColumnIndex(durationColumn[0])
                duration = it.getLong(durationIndex)
                it.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        imagePath?.let { originalPath ->
            // Generate thumbnail
            val thumbnail: Bitmap?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the File-based thumbnail call with an explicit size is used. Older
                // devices fall back to the deprecated path-based call with MINI_KIND.
                val size = AppUtils.getThumbnailSize()
                thumbnail = ThumbnailUtils.createVideoThumbnail(File(originalPath), size, null)
            } else {
                @Suppress("DEPRECATION") val kind =
                    MediaStore.Video.Thumbnails.MINI_KIND
                @Suppress("DEPRECATION") thumbnail =
                    ThumbnailUtils.createVideoThumbnail(originalPath, kind)
            }

            // Save thumbnail
            MediaStorage.getInstance().saveBitmap(
                applicationContext,
                thumbnail,
                contact?.contactId.toString(),
                imageName,
                MediaFolder.MEDIA,
                null
            )

            // Send media
            sendMedia(imageName, null, videoCaption, MediaType.VIDEO, ViewUtils.formatDuration(duration))
        }
    }

    /**
     * Runs one of three updates, in priority order. A new item announces one insert at the last
     * position and scrolls there; with 5 items that is position 4. Queued status changes each
     * rewrite one in-range row and notify it. Otherwise the whole list is rebound, and it scrolls
     * to the end only when initialLoad is true.
     */
    private fun applyListChanges(initialLoad: Boolean) {
        try {
            if (newMessage) {
                if (conversations.size > 0) {
                    adapter?.notifyItemInserted(conversations.size - 1)
                    (findViewCached(R.id.rvConversation) as RecyclerView).scrollToPosition(
                        conversations.size - 1
                    )
                }
                newMessage = false
            } else if (refreshPending) {
                try {
                    try {
                        for (index in pendingIndices) {
                            // Skips positions the list no longer reaches, for example after items
                            // were deleted.
                            if (index < conversations.size) {
                                val item =
                                    conversations[index]
                                item.getEntity()?.setStatus(
                                    ConversationSettings.getInstance()
                                        .getDefaultStatus(
                                            applicationContext
                                        )
                                )
                                adapter?.notifyItemChanged(index)
                            }
                        }
                        refreshPending = false
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } finally {
                    // The queue is emptied even when an update throws, so stale positions are not
                    // applied a second time.
                    pendingIndices.clear()
                }

            } else {
                //List has changed
                adapter?.notifyDataSetChanged()

                if (initialLoad) (findViewCached(R.id.rvConversation) as RecyclerView).scrollToPosition(
                    conversations.size - 1
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns without doing anything before the adapter exists or when the list view is missing.
     * Posting defers the update until the RecyclerView's queued work has run.
     */
    private fun refreshList(initialLoad: Boolean) {
        if (adapter == null || findViewCached(R.id.rvConversation) as RecyclerView? == null) return
        (findViewCached(R.id.rvConversation) as RecyclerView).post {
            applyListChanges(initialLoad)
        }
    }

    private fun hideProgress() {
        try {
            (findViewCached(R.id.rlProgress) as RelativeLayout).visibility = View.GONE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Items start as SENT, so a position is queued only when the configured default status
     * differs. The index passed in is the list size before saving, which is the slot the new item
     * should take at the end.
     */
    private fun recordOutgoingIndex(index: Int) {
        if (ConversationSettings.getInstance().getDefaultStatus(applicationContext) != MessageStatus.SENT) {
            synchronized(pendingIndices) {
                pendingIndices.add(index)
            }
        }
    }

    /**
     * Sets how long typing is shown, in seconds, and then saves. Text uses 100 ms per character,
     * clamped to 2000 to 8000 ms. 15 characters give 1500, raised to 2000, so 2 s. 50 characters
     * give 5 s. 120 characters give 12000, lowered to 8000, so 8 s. Audio uses its own length when
     * that is at least one second. Everything else keeps 3000 ms.
     */
    private fun prepareEntity(c: AdvancedAutoConversationEntity) {
        var time: Long = 3000L
        try {
            //Calculate Delay
            if (c.messageType == MessageType.TEXT) {
                if (!TextUtils.isEmpty(c.text)) {
                    time = (c.text!!.length * 100).toLong()
                    if (time < 2000L) {
                        time = 2000L
                    } else if (time > 8000L) {
                        time = 8000L
                    }
                }
            } else if (c.messageType == MessageType.AUDIO) {
                if (c.durationMillis >= 1000L) {
                    time = c.durationMillis
                }
            }
            // Whole seconds from integer division, so 2999 ms would give 2.
            c.typingDuration = (time / 1000)
        } catch (ex: Exception) {
        }

        try {
            // Set before saving, so the emission this save causes takes the insert-and-scroll
            // branch.
            newMessage = true
            if (c.direction == ConversationEntity.Direction.OUTGOING) {
                recordOutgoingIndex(conversations.size)
            }
            saveEntity(c)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Marks an item as continuing the previous bubble when it has the same direction as the last
     * item. In groups, incoming items from different members break the run. Example: after
     * incoming from member 7, incoming from 7 is extended, incoming from 9 is not, and outgoing
     * after outgoing always is. An empty list, or a change of direction, leaves the flag
     * untouched.
     */
    private fun applyConsecutiveFlag(c: AdvancedAutoConversationEntity) {
        if (conversations.size > 0) {
            val last: AdvancedAutoConversationItem =
                conversations[conversations.size - 1]
            if (contact != null && contact!!.group) {
                if (c.direction == last.getEntity()?.direction) {
                    if (c.direction != ConversationEntity.Direction.OUTGOING && c.groupMemberId != last.getEntity()?.groupMemberId) {
                        return
                    }
                    c.setExtended(true)
                }
            } else {
                if (c.direction == last.getEntity()?.direction) {
                    c.setExtended(true)
                }
            }
        }
    }

    /**
     * The member list may arrive off the UI thread, and onGroupMembersReady touches views.
     */
    private fun loadGroupMembers(data: List<GroupMemberEntity>?) {
        runOnUiThread{onGroupMembersReady(data)}
    }

    /**
     * The member chosen in this dialog comes back through onMemberPicked, which sets the direction
     * and saves.
     */
    private fun showScheduleDialog(entity: AdvancedAutoConversationEntity) {
        val dialog = GroupMembersDialog.newInstance(
            1,
            entity,
            false,
            this
        )
        dialog.show(getSupportFragmentManager(), GroupMembersDialog::class.java.simpleName)
    }

    /**
     * Used for new items and for ones that already have an id, as in onAudioSaved. The list is
     * refreshed by the database observer, not by this call.
     */
    private fun saveEntity(entity: AdvancedAutoConversationEntity?) {
        DatabaseTasks.AdvancedAutoConversationTasks.insertAdvancedAutoConversation(
            applicationContext, entity
        )
    }

    /**
     * A null list is ignored. New members reach the screen through the group member observer.
     */
    fun saveGroupMembers(newMembers: ArrayList<GroupMemberEntity>?) {
        if (newMembers != null) {
            DatabaseTasks.saveContactGroupMembers(
                applicationContext,
                contact,
                newMembers
            )
        }
    }

    /**
     * Any previous recorder is released first. Each clip gets a random .3gp name in the contact's
     * media folder. MediaRecorder needs the source, then the output format, then the file and
     * encoder, and prepare before start; the calls follow that order.
     */
    private fun startRecording() {
        try {
            stopAndReleaseRecorder()

            recordingFileName = UUID.randomUUID().toString() + ".3gp"
            val outputFilePath = MediaStorage.getInstance().resolveFilePath(
                applicationContext,
                recordingFileName,
                contact?.contactId.toString(),
                MediaFolder.MEDIA,
                true
            )

            recorder = MediaRecorder()
            recorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
            recorder!!.setOutputFile(outputFilePath)
            recorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            try {
                recorder!!.prepare()
                recorder!!.start()
            } catch (prepareEx: Exception) {
                // If prepare or start fails, the recorder is released right away.
                // recordingFileName stays set, so a later cancel still tries to delete the file.
                stopAndReleaseRecorder()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Stop and release sit in separate try blocks, because MediaRecorder.stop throws when nothing
     * valid was recorded or the recorder was already stopped, and release must still run. The
     * field is always cleared afterwards.
     */
    private fun stopAndReleaseRecorder() {
        if (recorder != null) {
            try {
                recorder!!.stop()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                recorder?.release()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            recorder = null
        }
    }

    /**
     * Back first closes the media chooser overlay if it is open. When leaving, RESULT_OK is
     * reported only if at least one item exists.
     */
    override fun onBackPressed() {
        if ((findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility == View.VISIBLE) {
            (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility = View.GONE
            return
        }
        if (conversations.size > 0) setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onClick(view: View) {
        // The send button keeps the keyboard open so the next message can be typed; every other
        // control hides it.
        if (view.id != R.id.ibSendOutGoing) AppUtils.hideKeyboard(this, view)
        when (view.id) {
            R.id.rlProfilePicContainer, R.id.rlNameInnerContainer -> openContactInfo(contact)
            R.id.civProfilePic, R.id.ibBack -> onBackPressed()
            R.id.rlMediaChooserOverlay -> (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                View.GONE

            R.id.rlChooseImage -> {
                pickImage(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }

            R.id.rlChooseVideo -> {
                pickVideo(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }
            R.id.rlChooseSticker -> {
                pickSticker(true)
                (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                    View.GONE
            }

            R.id.btMedia -> pickAudio(true)
            R.id.btAttach -> (findViewCached(R.id.rlMediaChooserOverlay) as RelativeLayout).visibility =
                View.VISIBLE

            R.id.emojiButton -> ViewUtils.toggleEmojiPopup(
                this,
                emojiPopup,
                findViewCached(R.id.rootView) as RelativeLayout,
                findViewCached(R.id.etMessage) as RichMediaEditText
            )

            R.id.ibMore -> showOptionsMenu(view)
            R.id.ibDeleteAll -> try {
                onDeleteAllConfirmedDialog()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Non-empty text is sent as incoming and the field is cleared. An empty field opens
            // the audio dialog instead.
            R.id.ibSendOutGoing -> if (!TextUtils.isEmpty((findViewCached(R.id.etMessage) as RichMediaEditText).getText())) {
                sendMessage(
                    (findViewCached(R.id.etMessage) as RichMediaEditText).getText().toString(),
                    false
                )
                (findViewCached(R.id.etMessage) as RichMediaEditText).setText("")
            } else {
                showEditDialog(null)
            }

            R.id.rlRoot -> try {
                // Row clicks carry the item in the view tag and its position in R.id.position.
                // Every message type opens the same editor.
                if (view.getTag() is AdvancedAutoConversationItem) {
                    val currentPosition = view.getTag(R.id.position) as Int

                    val current: AdvancedAutoConversationItem =
                        view.getTag() as AdvancedAutoConversationItem

                    when (current.getEntity()?.messageType) {
                        MessageType.AUDIO -> openEditConversation(current)
                        MessageType.MUSIC -> openEditConversation(current)
                        else -> openEditConversation(current)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            R.id.ibDeleteConversation ->
                try {
                    // The row is deleted first; the media file is removed only when the item has a
                    // path.
                    if (view.getTag() is AdvancedAutoConversationItem) {
                        val currentEntity =
                            (view.getTag() as AdvancedAutoConversationItem).getEntity()

                        if (currentEntity != null) {
                            DatabaseTasks.AdvancedAutoConversationTasks.deleteAdvancedAutoConversation(
                                applicationContext,
                                currentEntity
                            )
                            if (!TextUtils.isEmpty(currentEntity.mediaPath)) {
                                MediaStorage.getInstance().deleteMediaFile(
                                    applicationContext,
                                    currentEntity.mediaPath,
                                    contact?.contactId.toString(),
                                    MediaFolder.MEDIA
                                )
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
        }
    }

    /**
     * Adds each member to the map by id, and later emissions overwrite entries without removing
     * any. The first ten names are joined for the status line. With A, B and C the builder holds
     * "A, B, C, " and trimming two characters gives "A, B, C". The text appears after
     * statusDelayMs: 3000 ms the first time, so the group-info hint is seen first, and 0 ms
     * afterwards.
     */
    private fun onGroupMembersReady(
        groupMembers: List<GroupMemberEntity>?
    ) {
        if (groupMembers != null) {
            val builder = StringBuilder()
            var i = 10
            for (entity in groupMembers) {
                this.groupMembers?.put(entity.getGroupMemberId(), entity)

                //Set Group Member Name
                if (i > 0) {
                    builder.append(entity.name)
                    builder.append(", ")
                    i--
                }
            }
            var finalCommaSeparatedName = ""
            if (builder.length > 0) {
                finalCommaSeparatedName =
                    builder.substring(0, builder.length - 2) //remove last comma
            }

            val statusView = findViewCached(R.id.tvOnlineStatus) as CustomTextView
            val statusText = finalCommaSeparatedName
            statusView.postDelayed(Runnable {
                try {
                    if (findViewCached(R.id.tvOnlineStatus) as CustomTextView? != null) {
                        (findViewCached(R.id.tvOnlineStatus) as CustomTextView).setText(
                            statusText
                        )
                        if (!TextUtils.isEmpty(statusText)) {
                            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility =
                                View.VISIBLE
                        } else {
                            (findViewCached(R.id.tvOnlineStatus) as CustomTextView).visibility =
                                View.GONE
                        }
                    }
                    statusDelayMs = 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, statusDelayMs.toLong())
        }

        // Runs even when the list is null, so conversations still load in group mode.
        loadConversations()
    }

    /**
     * Public lookup backed by viewCache, so repeated casts across the class do not repeat
     * findViewById.
     */
    fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            v?.let { viewCache[id] = it }
        }
        return v
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Both codes carry a picked image or sticker. Results flagged as wallpaper are
            // ignored. A null intent passes this check, but handlePickedImage returns on it.
            6001, 6003 -> if (resultCode == RESULT_OK) {
                if (data == null || !data.getBooleanExtra("IS_WALLPAPER", false)) {
                    handlePickedImage(data)
                }
            }

            REQUEST_VIDEO_PICK -> if (resultCode == RESULT_OK) {
                try {
                    handlePickedVideo(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Adopts the edited contact, updates the header and the adapter, and rebinds the list
            // with a scroll to the end. initialLoad is cleared so the next database emission does
            // not scroll again.
            6005 -> if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra("CONTACT")) {
                    val contact = data.getParcelableExtra<ContactEntity>("CONTACT")
                    if (contact != null) {
                        this.contact = contact
                        updateHeader()
                        if (adapter != null) {
                            adapter!!.setContact(this.contact)
                            initialLoad = false
                            refreshList(true)
                        }
                    }
                }
            }

            // Only records the success; loadConversations acts on it when the next list emission
            // arrives.
            6011 -> if (resultCode == RESULT_OK) {
                pendingSend = true
            }

            6007 -> if (resultCode == RESULT_OK) {
                updateHeader()
            }

            // Turns the chosen contacts into members of this group, with a color from
            // AppUtils.generateColor. A null contact in the list gives a member with fromContactId
            // 0.
            6016 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val selectedContacts =
                        data.getParcelableArrayListExtra<ContactEntity?>("CONTACTS")
                    if (selectedContacts != null) {
                        //Insert new members
                        val newMembers = ArrayList<GroupMemberEntity>()
                        for (contact in selectedContacts) {
                            val member = GroupMemberEntity()
                            member.setName(contact?.name)
                            member.profileImage = contact?.profileImage
                            member.color = (AppUtils.generateColor())
                            member.setFromContactId((if (contact != null) contact.contactId else 0.toLong()))
                            member.setGroupId((if (this.contact != null) this.contact!!.contactId else 0.toLong()))
                            newMembers.add(member)
                        }
                        saveGroupMembers(newMembers)
                    }
                }
            }
        }
    }

    /**
     * These target callbacks are accepted and ignored here.
     */
    override fun onOuterCircleClick(view: View) {
    }

    override fun onTargetClick(view: View) {
    }

    override fun onTargetCancel(view: View) {
    }

    override fun onTargetLongClick(view: View) {
    }

    /**
     * The tutorial shows until its preference flag is stored. Without a CONTACT extra the activity
     * finishes before any view setup. Views are wired before updateHeader and loading. Groups load
     * members first, and conversations follow from onGroupMembersReady. The contact observer
     * registered here is removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_conversation)
        showTutorial = !PreferenceHelper.getBoolean(
            applicationContext,
            "TUTORIAL_ADVANCED_AUTO_CONVERSATION"
        )
        if (showTutorial) showOverview()
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra<ContactEntity>("CONTACT")
        }
        if (contact == null) {
            finish()
            return
        }
        setupViews()
        updateHeader()
        setupRichContent()
        if (contact != null && contact!!.group) {
            setupGroupMode()
        } else {
            loadConversations()
        }
        ContactObservable.getInstance().addObserver(this)
    }

    /**
     * Releases the microphone and unregisters from the shared observable, so it no longer calls
     * back into this destroyed activity.
     */
    override fun onDestroy() {
        stopAndReleaseRecorder()
        ContactObservable.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Drops a queued recorder start, so recording does not begin after the screen has been left.
     */
    override fun onPause() {
        super.onPause()
        cancelRecordTimer()
    }

    /**
     * The record view is set up first. The text watcher switches the input bar: with text, the
     * attach, media and record controls hide and the send button shows the input_receive icon;
     * with an empty field they return and the button shows the mic icon. All clicks go through
     * onClick.
     */
    private fun setupViews() {
        setupRecordView()
        (findViewCached(R.id.rvConversation) as RecyclerView).layoutManager =
            WrapContentLinearLayoutManager(this)
        (findViewCached(R.id.etMessage) as RichMediaEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    (findViewCached(R.id.btAttach) as AppCompatImageView).visibility = View.GONE
                    (findViewCached(R.id.btMedia) as AppCompatImageView).visibility = View.GONE
                    (findViewCached(R.id.recordButton) as NoClipRecordButton).visibility =
                        View.GONE
                    (findViewCached(R.id.ibSendOutGoing) as ImageButton).setImageResource(R.drawable.input_receive)
                } else {
                    (findViewCached(R.id.recordButton) as NoClipRecordButton).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.btAttach) as AppCompatImageView).visibility = View.VISIBLE
                    (findViewCached(R.id.btMedia) as AppCompatImageView).visibility = View.VISIBLE
                    (findViewCached(R.id.ibSendOutGoing) as ImageButton).setImageResource(R.drawable.ic_mic_black_24dp)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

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

        // The popup is tied to the root layout and the message field, which onClick passes again
        // when toggling it.
        emojiPopup = EmojiPopup.Builder
            .fromRootView(findViewCached(R.id.rootView) as RelativeLayout)
            .build(findViewCached(R.id.etMessage) as RichMediaEditText)

        (((findViewCached(R.id.recordView) as RecordView).parent) as ViewGroup).clipChildren =
            true
    }

    /**
     * Any contact change rebinds the whole list without scrolling, assuming no new item or status
     * update is pending.
     */
    override fun update(
        observable: Observable,
        o: Any?
    ) {
        if (observable is ContactObservable) {
            refreshList(false)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Request code for the system video chooser, handled in onActivityResult.
         */
        private const val REQUEST_VIDEO_PICK = 100
    }
}
