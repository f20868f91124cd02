/*
 * Edits or creates an audio or music message in a mock conversation. create runs init, which
 * stores the contact, the message, an optional group member, a request code, auto mode and a
 * listener before the view exists. onViewCreated wires the buttons, then either makes a fresh
 * entity with a 00:10 length or copies the existing message into the radio buttons and switches.
 * For group contacts, choosing Incoming opens GroupMembersDialog, which reports back through
 * onMemberPicked into selectedMemberId. Pressing OK runs saveAudio, which writes the form back
 * onto the same entity and hands it to AudioListener; the dialog is dismissed only when saveAudio
 * returns true.
 */
package app.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.entities.AutoConversationEntity
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.views.CustomTextView
import helpers.Logger
import java.util.Date
import java.util.LinkedHashMap

/**
 * The RadioGroup listener role is used only for rgFrom, and only for group contacts, because
 * onViewCreated registers it only in that case.
 */
class AudioDialog : BaseDialogFragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, GroupMembersDialog.MembersListener {
    /**
     * When true, the sender choice and the starred/removed switches are hidden, a new message
     * becomes an AutoConversationEntity, and saving always stores INCOMING.
     */
    private var autoMode = false
    private var contact: ContactEntity? = null
    private var conversation: ConversationEntity? = null
    private var groupMember: GroupMemberEntity? = null
    private var listener: AudioListener? = null
    /**
     * 0 means no member was loaded and -1 means Outgoing cleared the choice; saveAudio rejects
     * both for an incoming group message, and whatever value it holds is written to groupMemberId.
     */
    private var selectedMemberId: Long = 0

    /**
     * Receives the request code from create together with the edited entity, which is the same
     * instance passed in or created in onViewCreated.
     */
    interface AudioListener {
        fun onAudioSaved(requestId: Int, audio: ConversationEntity?)
    }

    /**
     * Reads the radio buttons at the moment of the call; any state other than rbAudio being
     * checked counts as MUSIC.
     */
    private val selectedMediaType: ConversationEntity.MessageType
        private get() {
            if ((getViewById(R.id.rbAudio) as RadioButton).isChecked) {
                return ConversationEntity.MessageType.AUDIO
            }
            return ConversationEntity.MessageType.MUSIC
        }

    /**
     * Only a checked rbDelivered gives DELIVERED; every other state saves as SEEN.
     */
    private val selectedDeliveryStatus: ConversationEntity.MessageStatus
        private get() {
            if ((getViewById(R.id.rbDelivered) as RadioButton).isChecked) {
                return ConversationEntity.MessageStatus.DELIVERED
            }
            return ConversationEntity.MessageStatus.SEEN
        }

    /**
     * saveAudio uses this only outside auto mode; auto mode forces INCOMING.
     */
    private val selectedDirection: ConversationEntity.Direction
        private get() {
            if ((getViewById(R.id.rbIncoming) as RadioButton).isChecked) {
                return ConversationEntity.Direction.INCOMING
            }
            return ConversationEntity.Direction.OUTGOING
        }

    /**
     * Runs before the fields are filled. In auto mode it hides the sender group and the
     * starred/removed container, and hides the from-who label only for a non-null, non-group
     * contact, so a group contact keeps that label.
     */
    private fun setupListeners() {
        (getViewById(R.id.tvOk) as TextView).setOnClickListener(this)
        (getViewById(R.id.tvCancel) as TextView).setOnClickListener(this)
        if (this.autoMode) {
            if (!(this.contact == null || this.contact!!.group)) {
                (getViewById(R.id.tvFromWho) as TextView).visibility = View.GONE
            }
            (getViewById(R.id.rgFrom) as RadioGroup).visibility = View.GONE
            (getViewById(R.id.llStarredRemovedContainer) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Only assigns fields, because the view does not exist yet when create calls it; views are
     * touched later in onViewCreated.
     */
    private fun init(contact: ContactEntity?, conversation: ConversationEntity?, groupMember: GroupMemberEntity?, requestId: Int, autoMode: Boolean, listener: AudioListener?) {
        this.contact = contact
        this.conversation = conversation
        this.groupMember = groupMember
        this.requestCode = requestId
        this.autoMode = autoMode
        this.listener = listener
        this.dismissed = false
    }

    /**
     * Copies an existing message into the form. Each radio pair falls back to its second option
     * (outgoing, music, seen) when the stored value is not the first one, including when it is
     * null.
     */
    private fun populateFields() {
        (getViewById(R.id.tvTitle) as CustomTextView).text = getString(R.string.edit_audio)
        if (!TextUtils.isEmpty(this.conversation?.duration)) {
            (getViewById(R.id.etAudioLength) as EditText).append(this.conversation?.duration)
            // A message with a media path keeps its stored length, and the field is disabled so
            // the length cannot be edited.
            if (!TextUtils.isEmpty(this.conversation?.mediaPath)) {
                (getViewById(R.id.etAudioLength) as EditText).isEnabled = false
            }
        } else {
            (getViewById(R.id.etAudioLength) as EditText).append("00:10")
        }
        if (this.conversation?.direction === ConversationEntity.Direction.INCOMING) {
            (getViewById(R.id.rbIncoming) as RadioButton).isChecked = true
        } else {
            (getViewById(R.id.rbOutgoing) as RadioButton).isChecked = true
        }
        // Loads the stored member id so that saving without picking again keeps it; a null id
        // becomes 0, which counts as not selected.
        selectedMemberId = this.conversation?.groupMemberId ?: 0L
        if (this.conversation?.messageType === ConversationEntity.MessageType.AUDIO) {
            (getViewById(R.id.rbAudio) as RadioButton).isChecked = true
        } else {
            (getViewById(R.id.rbMusic) as RadioButton).isChecked = true
        }
        if (this.conversation?.status === ConversationEntity.MessageStatus.DELIVERED) {
            (getViewById(R.id.rbDelivered) as RadioButton).isChecked = true
        } else {
            (getViewById(R.id.rbSeen) as RadioButton).isChecked = true
        }
        // Shows the supplied member's name in that member's color; whether the label is visible is
        // decided later in onViewCreated.
        if (this.groupMember != null) {
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).text = this.groupMember!!.name
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).setTextColor(this.groupMember!!.color)
        }
        (getViewById(R.id.swStarred) as SwitchCompat).isChecked = this.conversation?.isStarred ?: false
        (getViewById(R.id.swDeleted) as SwitchCompat).isChecked = this.conversation?.isDeleted ?: false
        (getViewById(R.id.tvOk) as TextView).text = (getViewById(R.id.tvOk) as TextView).context.getString(R.string.update)
    }

    /**
     * Opens the member list on the parent fragment manager with this dialog as its listener, so a
     * pick arrives in onMemberPicked.
     */
    private fun showGroupMemberPicker() {
        GroupMembersDialog.newInstance(1, this.conversation, false, this).show(parentFragmentManager, GroupMembersDialog::class.java.simpleName)
    }

    /**
     * Runs on every sender change for group contacts and when the member name is tapped. Outgoing
     * hides the name and sets the id to -1; Incoming opens the picker. For non-group contacts it
     * does nothing.
     */
    private fun updateGroupMemberVisibility() {
        if (this.contact?.group == true) {
            if ((getViewById(R.id.rbOutgoing) as RadioButton).isChecked) {
                (getViewById(R.id.tvGroupMemberName) as CustomTextView).text = ""
                (getViewById(R.id.tvGroupMemberName) as CustomTextView).visibility = View.GONE
                this.selectedMemberId = -1
                return
            }
            showGroupMemberPicker()
        }
    }

    /**
     * Returns false, leaving the entity untouched, only when an incoming group message has no
     * member. Otherwise it copies every form value onto the entity, stamps the current time and
     * notifies the listener before returning true.
     */
    private fun saveAudio(): Boolean {
        var frames: String
        if (TextUtils.isEmpty((getViewById(R.id.etAudioLength) as EditText).text)) {
            // An empty length field saves as 00:10; any other text is stored as typed, with no
            // format check.
            frames = "00:10"
        } else {
            frames = (getViewById(R.id.etAudioLength) as EditText).text.toString()
        }
        // An incoming message in a group needs a selected member
        if (!(this.contact?.group != true || !(getViewById(R.id.rbIncoming) as RadioButton).isChecked || (this.selectedMemberId != -1L && this.selectedMemberId != 0L))) {
            // Example: group contact, Incoming checked, selectedMemberId 0 gives this toast.
            // Checking Outgoing then fires onCheckedChanged, which hides the name and sets the id
            // to -1, so a second OK saves an outgoing message.
            Logger.showToast(this.activity, (getViewById(R.id.rbOutgoing) as RadioButton).context.getString(R.string.group_member_not_selected))
            (getViewById(R.id.rbOutgoing) as RadioButton).isChecked = true
            return false
        }
        // For an outgoing group message this writes -1; for other contacts it writes back the
        // loaded id, or 0.
        this.conversation?.groupMemberId = this.selectedMemberId
        if (this.autoMode) {
            // Auto mode saves INCOMING whatever the hidden radio group holds.
            this.conversation?.direction = ConversationEntity.Direction.INCOMING
        } else {
            this.conversation?.direction = selectedDirection
        }
        this.conversation?.status = selectedDeliveryStatus
        this.conversation?.messageType = selectedMediaType
        this.conversation?.duration = frames
        // Every save, edits included, replaces the timestamp with the current time.
        this.conversation?.timestamp = Date(System.currentTimeMillis())
        this.conversation?.isStarred = (getViewById(R.id.swStarred) as SwitchCompat).isChecked
        this.conversation?.isDeleted = (getViewById(R.id.swDeleted) as SwitchCompat).isChecked
        // The listener receives the mutable entity itself; nothing is stored to a database here.
        if (this.listener != null) {
            this.listener!!.onAudioSaved(this.requestCode, this.conversation)
        }
        return true
    }

    /**
     * Both arguments are ignored, because updateGroupMemberVisibility rereads the radio buttons
     * itself.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        updateGroupMemberVisibility()
    }

    /**
     * Cancel dismisses without saving. OK dismisses only after saveAudio returns true, so a
     * rejected save keeps the dialog open for a member choice. Exceptions from either branch are
     * printed and swallowed.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCancel -> {
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Tapping the member name re-runs the sender logic, so it opens the picker only while
            // Incoming is checked.
            R.id.tvGroupMemberName -> updateGroupMemberVisibility()
            R.id.tvOk -> {
                try {
                    if (saveAudio()) {
                        dismiss()
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_conversation_audio, container, false)
    }

    /**
     * A null member leaves the previous id and label unchanged. Otherwise the id is stored for
     * saveAudio, and the name is shown in the member's color.
     */
    override fun onMemberPicked(arrayPosition: Int, member: GroupMemberEntity?, conversationEntity: ConversationEntity) {
        if (member != null) {
            this.selectedMemberId = member.groupMemberId
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).text = member.name
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).setTextColor(member.color)
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).visibility = View.VISIBLE
        }
    }

    /**
     * The checked-change listener is attached only after populateFields has set the radios, so
     * loading an incoming group message does not open the picker.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        // A missing message means create mode; the new entity gets the contact's id, or 0 when
        // there is no contact.
        if (this.conversation == null) {
            if (this.autoMode) {
                this.conversation = AutoConversationEntity()
            } else {
                this.conversation = ConversationEntity()
            }
            this.conversation!!.contactId = this.contact?.contactId ?: 0L
            (getViewById(R.id.etAudioLength) as EditText).append("00:10")
        } else {
            populateFields()
        }
        // At start the member name is shown only when the message is already incoming.
        if (this.contact != null && this.contact!!.group) {
            (getViewById(R.id.rgFrom) as RadioGroup).setOnCheckedChangeListener(this)
            if ((getViewById(R.id.rbIncoming) as RadioButton).isChecked) {
                (getViewById(R.id.tvGroupMemberName) as CustomTextView).visibility = View.VISIBLE
            }
            (getViewById(R.id.tvGroupMemberName) as CustomTextView).setOnClickListener(this)
        }
        // For a group contact this runs after the listener is attached, so if it changes the
        // checked button it opens the member picker.
        if (this.autoMode) {
            (getViewById(R.id.rbIncoming) as RadioButton).isChecked = true
        }
    }

    companion object {
        /**
         * Values pass through init onto plain fields rather than into fragment arguments.
         */
        fun create(contact: ContactEntity?, conversation: ConversationEntity?, groupMember: GroupMemberEntity?, requestId: Int, autoMode: Boolean, audioListener: AudioListener): AudioDialog {
            val fragment = AudioDialog()
            fragment.init(contact, conversation, groupMember, requestId, autoMode, audioListener)
            return fragment
        }
    }

    /**
     * Drops the cached views of the destroyed layout so that a new layout is looked up fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.viewCache.clear()
    }

    /**
     * Keyed by view id; its entries belong to the current layout only, between onViewCreated and
     * onDestroyView.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Finds a view in the dialog's layout and caches it by id
    private fun getViewById(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // Without a view, or for an id that is not in the layout, this returns null and caches
            // nothing; the callers cast the result without a null check, so they need the view to
            // exist.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }


}
