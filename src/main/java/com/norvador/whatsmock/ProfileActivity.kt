/*
 * Shows the profile screen for one contact or group passed in the launching intent: header images,
 * name, status, about text, a horizontal strip of recent media and, for groups, a participants
 * list. onCreate reads the contact and stops if there is none. It then calls setupViews, which
 * wires views and listeners and sets headerImage, before bindProfile reads them, and
 * setupMediaList last. For groups, the member list is held in memory with a synthetic "you" entry
 * first, and each add, save or remove callback changes that list and then calls refreshGroupUi.
 * Results from child screens come back through onActivityResult by request code, and app bar
 * scrolling switches the toolbar between transparent and colored.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.ConversationEntity
import com.norvador.whatsmock.room.entities.GroupMemberEntity
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import com.norvador.whatsmock.views.CustomTextView
import com.norvador.whatsmock.views.ImageHeaderView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import app.adapter.ConversationMediaAdapter
import app.adapter.GroupParticipantAdapter
import app.ads.AdsManager
import app.ads.AppPreferences
import app.ads.EncryptionNotice
import app.dialogs.AddMemberDialog
import app.dialogs.GroupMemberOptionsDialog
import helpers.ContactActions
import helpers.PreferenceHelper
import helpers.ViewUtils

/**
 * Acts as the click listener for its own views and for rows built by the media and participant
 * adapters, which are given this activity. It also receives the showcase, add-member,
 * member-options and app bar offset callbacks.
 */
class ProfileActivity : BaseActivity(), View.OnClickListener, AdsManager.AdsListener,
    AddMemberDialog.MemberSaveListener,
    GroupMemberOptionsDialog.OptionsListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Taken from the floating header view in setupViews. bindProfile and openProfileImage read it,
     * so setupViews must run first or the lateinit access throws.
     */
    private lateinit var headerImage: ImageView
    /**
     * Read from the "CONTACT" extra in onCreate. If it is missing the activity finishes before any
     * other method runs, yet later code still uses safe calls and falls back to id 0.
     */
    private var contact: ContactEntity? = null

    /**
     * Stays null until the first group-member emission, so for non-group contacts, or before
     * loading, the add and remove callbacks skip the in-memory list.
     */
    private var groupMembers: MutableList<GroupMemberEntity>? = null

    private var participantsAdapter: GroupParticipantAdapter? = null

    /**
     * The same list instance is handed to the media adapter and is cleared and refilled in place,
     * so the adapter sees each new page after notifyDataSetChanged.
     */
    private val mediaConversations: ArrayList<ConversationEntity> =
        ArrayList()

    private var mediaAdapter: ConversationMediaAdapter? = null
    /**
     * True only until the editor tutorial has been shown once; showEditorTutorial clears it and
     * persists that fact.
     */
    private var showTutorial = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // The preference key is this class's simple name, and showEditorTutorial writes true under
        // the same key, so the tutorial appears only on the first visit.
        showTutorial = !PreferenceHelper.getBoolean(
            this.applicationContext,
            ProfileActivity::class.java.simpleName
        )
        // A missing extra leaves contact null, and the check below closes the screen.
        if (intent != null && intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT")
        }

        if (contact == null) {
            finish()
            return
        }

        setupViews()
        bindProfile()
        if (showTutorial) {
            val activity: ProfileActivity = this
            // Posting with a 500 ms delay on a view lets layout finish before the showcase targets
            // the more button.
            this.findViewById<CustomTextView>(R.id.tvMuteNotification).postDelayed({
                activity.showEditorTutorial()
            }, 500)
        }
        setupMediaList()
    }

    private fun setupMediaList() {
        mediaAdapter = ConversationMediaAdapter(mediaConversations, contact, this)
        this.findViewById<RecyclerView>(R.id.rvMedia).adapter = mediaAdapter
        // The page size 12 passed here must match the size test in the observer below; the id
        // falls back to 0 if contact were null.
        DatabaseTasks.observeMediaConversations(
            contact?.contactId ?: 0, 12,
            this.applicationContext
        )
            .observe(this) { list: List<ConversationEntity>? ->
                mediaConversations.clear()
                // A null or empty result hides the media card. A later non-empty emission refills
                // the list, but this branch does not set the card visible again.
                if (list != null && list.size > 0) {
                    mediaConversations.addAll(list)
                    // A placeholder entry follows a full page of media
                    if (list.size == 12) {
                        val conversation = ConversationEntity()
                        conversation.messageId = -1
                        mediaConversations.add(conversation)
                    }
                    if (mediaAdapter != null) mediaAdapter!!.notifyDataSetChanged()
                } else {
                    this@ProfileActivity.findViewById<CardView>(R.id.cvMediaContainer)
                        .setVisibility(View.GONE)
                }
            }
    }

    private fun bindProfile() {
        // The same profile image is loaded into both the large header and the small top image,
        // from the PROFILE media folder.
        MediaStorage.loadImageWithOptions(
            this.applicationContext,
            contact?.profileImage,
            null,
            MediaStorage.MediaFolder.PROFILE,
            0,
            headerImage, true
        )
        MediaStorage.loadImageWithOptions(
            this.applicationContext,
            contact?.profileImage,
            null,
            MediaStorage.MediaFolder.PROFILE,
            0,
            this.findViewById<ShapeableImageView>(R.id.ivHeaderImageTop), true
        )
        this.findViewById<ImageHeaderView>(R.id.floatHeaderView).setImageFinalX(70f)
        this.findViewById<ImageHeaderView>(R.id.floatHeaderView).setImageFinalSize(35f)
        this.findViewById<TextView>(R.id.name).text = contact?.name
        this.findViewById<TextView>(R.id.tvNameTop).text = contact?.name
        this.findViewById<TextView>(R.id.lastSeen).text =
            contact?.getDisplayStatus(this.applicationContext)

        // For groups the phone line is hidden, the participants card and group settings are shown,
        // and block becomes exit group. The adapter is created before loading members so
        // refreshGroupUi can notify it.
        if (contact?.group ?: false) {
            this.findViewById<TextView>(R.id.tvPhoneNumber).visibility = View.GONE
            this.findViewById<CardView>(R.id.cvGroupParticipants).visibility = View.VISIBLE
            this.findViewById<RelativeLayout>(R.id.rlGroupSettings).visibility = View.VISIBLE
            participantsAdapter = GroupParticipantAdapter(this)
            // Loading is asynchronous; the participant count text is filled in later by
            // refreshGroupUi.
            loadGroupMembers(contact?.contactId ?: 0)
            this.findViewById<AppCompatImageView>(R.id.ivBlock)
                .setImageResource(R.drawable.ic_exit_group_red_24px)
            this.findViewById<CustomTextView>(R.id.tvBlock).setText(R.string.exit_group)
        } else {
            this.findViewById<RelativeLayout>(R.id.rlGroupSettings).visibility = View.GONE
            // A null or empty phone number hides the phone line instead of showing a blank one.
            if (!TextUtils.isEmpty(contact?.phoneNumber)) {
                this.findViewById<TextView>(R.id.tvPhoneNumber).text = contact?.phoneNumber
            } else {
                this.findViewById<TextView>(R.id.tvPhoneNumber).visibility = View.GONE
            }
        }
        if (contact?.about != null) {
            this.findViewById<CustomTextView>(R.id.tvDescriptionText).text = contact?.about
        }
        if (contact?.aboutDate != null) {
            // For groups the date is inserted into the created_on format string; for people it is
            // shown as stored.
            if (contact?.group ?: false) {
                this.findViewById<CustomTextView>(R.id.tvDate).text = String.format(
                    this.getString(R.string.created_on), contact?.aboutDate
                )
            } else {
                this.findViewById<CustomTextView>(R.id.tvDate).text =
                    contact?.aboutDate
            }
        }

        // openProfileImage reads this transition name back with a non-null assertion, so it must
        // be set before the header can be tapped.
        ViewCompat.setTransitionName(this@ProfileActivity.headerImage, "transition_name_conversation_image")
        // This runs after the group branch above and overwrites tvBlock again with the notice
        // text.
        updateNotificationTexts()
    }

    /**
     * All labels come from the EncryptionNotice singleton. Any exception is printed and leaves the
     * remaining labels as they were. It is called again when request 6015 returns OK.
     */
    private fun updateNotificationTexts() {
        try {
            val notices: EncryptionNotice = EncryptionNotice.getInstance()
            this.findViewById<CustomTextView>(R.id.tvMuteNotification)
                .setText(notices.getMuteNotificationText(this.applicationContext))
            this.findViewById<CustomTextView>(R.id.tvCustomNotification)
                .setText(notices.getCustomNotificationText(this.applicationContext))
            this.findViewById<CustomTextView>(R.id.tvEncryptionHeader)
                .setText(notices.getEncryptionHeaderText(this.applicationContext))
            this.findViewById<CustomTextView>(R.id.tvEncryption2)
                .setText(notices.getEncryptionText(this.applicationContext))
            this.findViewById<CustomTextView>(R.id.tvReportSpam)
                .setText(notices.getReportSpamText(this.applicationContext))
            if (contact?.group ?: false) {
                this.findViewById<CustomTextView>(R.id.tvBlock).setText(notices.getExitGroupText(this.applicationContext))
            } else {
                this.findViewById<CustomTextView>(R.id.tvBlock).setText(notices.getBlockText(this.applicationContext))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The observer removes itself after the first emission, so later database changes do not reach
     * this screen. From then on the in-memory list is kept current by the add and remove
     * callbacks.
     */
    private fun loadGroupMembers(contactId: Long) {
        val liveData: LiveData<List<GroupMemberEntity>> =
            DatabaseTasks.GroupMemberTasks.observeGroupMembers(
                applicationContext,
                contactId
            )
        liveData.observe(this, object : Observer<List<GroupMemberEntity>> {
            override fun onChanged(members: List<GroupMemberEntity>?) {
                if (members != null) {
                    // The list is reused, so it is cleared and rebuilt each time. Example: 3
                    // stored members give 4 entries with "you" first, and the screen then reports
                    // 4 participants.
                    if (groupMembers == null) {
                        groupMembers = ArrayList()
                    }
                    groupMembers!!.clear()
                    // Add admin member
                    groupMembers!!.add(getSelfMember())
                    // Add participants
                    groupMembers!!.addAll(members)
                }
                // Called even when the emission is null, so the participants card is hidden if
                // nothing was ever loaded.
                refreshGroupUi()
                liveData.removeObserver(this)
            }
        })
    }

    /**
     * Builds the current user's row as admin with id -100. onClick checks for that id and never
     * opens member options for it.
     */
    private fun getSelfMember(): GroupMemberEntity {
        val member: GroupMemberEntity = GroupMemberEntity()
        member.setName(getString(R.string.you))
        member.setGroupMemberId(-100)
        member.setProfileImage(AppPreferences.getInstance().myProfilePic)
        member.isAdmin = true
        return member
    }

    private fun setupViews() {
        headerImage = this.findViewById<ImageHeaderView>(R.id.floatHeaderView).getImageView()
        // Zero padding and content insets let the custom toolbar content reach the edges.
        this.findViewById<Toolbar>(R.id.toolbar).setPadding(0, 0, 0, 0)
        this.findViewById<Toolbar>(R.id.toolbar).setContentInsetsAbsolute(0, 0)
        // The media strip scrolls horizontally; the participants list uses the vertical default.
        val llm: WrapContentLinearLayoutManager =
            WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        this.findViewById<RecyclerView>(R.id.rvMedia).setLayoutManager(llm)
        this.findViewById<RecyclerView>(R.id.rvParticipants)
            .setLayoutManager(WrapContentLinearLayoutManager(this.applicationContext))
        // Action bar setup errors are printed and ignored, so the screen still opens without a
        // support action bar.
        try {
            setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
            if (getSupportActionBar() != null) {
                getSupportActionBar()!!.setDisplayShowTitleEnabled(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Registers onOffsetChanged, which recolors the toolbar as the header collapses.
        this.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)
        this.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        this.findViewById<ConstraintLayout>(R.id.clAudio).setOnClickListener(this)

        this.findViewById<ConstraintLayout>(R.id.clVideo).setOnClickListener(this)
        this.findViewById<ConstraintLayout>(R.id.clSearch).setOnClickListener(this)

        this.findViewById<RelativeLayout>(R.id.rlInviteLink).setOnClickListener(this)
        this.findViewById<RelativeLayout>(R.id.rlAddParticipants).setOnClickListener(this)
        this.findViewById<AppCompatImageView>(R.id.ibMore).setOnClickListener(this)
        headerImage.setOnClickListener(this)
        // The description card listener is set for every contact, not only groups.
        this.findViewById<CardView>(R.id.cvGroupDescription).setOnClickListener(this)
    }

    /**
     * The contact id is passed in a bundle under "CONTACT_ID", with 0 if contact is null; any
     * failure to start the call is printed.
     */
    private fun startAudioCall() {
        try {
            val bundle: Bundle = Bundle()
            bundle.putLong("CONTACT_ID", contact?.contactId ?: 0)
            ContactActions.startAudioCall(this, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshGroupUi() {
        // Posted to the UI thread so callers on any thread can use it. Errors are printed and
        // leave the views as they were.
        this@ProfileActivity.runOnUiThread(Runnable {
            try {
                if (participantsAdapter != null) participantsAdapter!!.notifyDataSetChanged()
                // A null or empty list hides the card. Once members are loaded for a group the
                // list holds at least the "you" entry.
                if (groupMembers == null || groupMembers!!.isEmpty()) {
                    this@ProfileActivity.findViewById<CardView>(R.id.cvGroupParticipants)
                        .setVisibility(View.GONE)
                } else {
                    // The count includes the "you" entry, so 3 stored members produce the group
                    // label, a dot and "4" followed by the participants label. This replaces the
                    // status text set in bindProfile.
                    val description: String = "${getString(R.string.group)} ${
                        getString(R.string.single_dot)
                    } ${groupMembers!!.size} ${getString(R.string.participants)}"
                    this@ProfileActivity.findViewById<TextView>(R.id.name)
                        .setText(contact?.name)
                    this@ProfileActivity.findViewById<TextView>(R.id.lastSeen)
                        .setText(description)
                    this@ProfileActivity.findViewById<CustomTextView>(R.id.tvParticipants)
                        .setText("${groupMembers!!.size} ${
                                getString(R.string.participants)
                            }")
                    // The adapter receives the same list object the activity changes, and it is
                    // re-attached to the RecyclerView on every refresh.
                    if (participantsAdapter != null) {
                        participantsAdapter!!.setMembers(groupMembers)
                    }
                    this@ProfileActivity.findViewById<RecyclerView>(R.id.rvParticipants)
                        .setAdapter(participantsAdapter)
                    this@ProfileActivity.findViewById<CardView>(R.id.cvGroupParticipants)
                        .setVisibility(View.VISIBLE)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        })
    }

    private fun openMedia(conversation: ConversationEntity, view: View) {
        // Only a video with a non-empty caption opens the video screen, without a shared
        // transition. Every other item, videos without captions included, opens the image screen.
        if (conversation.getMessageType() == ConversationEntity.MessageType.VIDEO && !TextUtils.isEmpty(
                conversation.getCaption()
            )
        ) {
            val intent: Intent = Intent(this, FullScreenVideoActivity::class.java)
            intent.putExtra("CONTACT", contact)
            intent.putExtra(
                "CONVERSATION",
                conversation
            )
            startActivity(intent)
        } else {
            val intent: Intent = Intent(this, FullScreenImageActivity::class.java)
            intent.putExtra("CONTACT", contact)
            intent.putExtra(
                "CONVERSATION",
                conversation
            )
            // The sender is looked up by groupMemberId in the in-memory list. The name extra is
            // null when the list is not loaded or no member matches.
            if (contact?.group ?: false) {
                try {
                    val contactEntity: GroupMemberEntity? = groupMembers?.find { member ->
                        member.getGroupMemberId() == conversation.getGroupMemberId()
                    }
                    intent.putExtra("GROUP_MEMBER", contactEntity?.getName())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The tapped thumbnail must have a transition name; the non-null assertion throws
            // otherwise.
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, view,
                ViewCompat.getTransitionName(view)!!
            )
            // Request code 6013 is not matched in onActivityResult and falls into its empty else
            // branch.
            startActivityForResult(
                intent,
                6013,
                options.toBundle()
            )
        }
    }

    private fun openProfileImage() {
        // Nothing happens when the contact has no profile image. IMAGE_TYPE is passed as 2.
        if (contact?.profileImage != null) {
            val intent: Intent = Intent(this, FullScreenImageActivity::class.java)
            intent.putExtra("CONTACT", contact)
            intent.putExtra(
                "IMAGE_TYPE",
                2
            )
            val options: ActivityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, this.headerImage,
                ViewCompat.getTransitionName(headerImage)!!
            )
            startActivityForResult(
                intent,
                6013,
                options.toBundle()
            )
        }
    }

    /**
     * Each new member is tagged with this group's id, saved in one call, then added to the
     * in-memory list if it has loaded. A null list is ignored.
     */
    fun addParticipants(contacts: ArrayList<GroupMemberEntity>?) {
        if (contacts != null) {
            for (groupMemberEntity in contacts) {
                groupMemberEntity.groupId = contact?.contactId ?: 0
            }
            // Add group members
            DatabaseTasks.saveContactGroupMembers(
                this@ProfileActivity.applicationContext,
                contact, contacts
            )
            // If the first load has not yet arrived, the members are only persisted and the
            // refresh shows the list as it is.
            if (groupMembers != null) groupMembers!!.addAll(contacts)
            refreshGroupUi()
        }
    }

    public override fun onClick(v: View) {
        // Views are told apart by id. ivThumb and rlGroupParticipantRoot belong to adapter rows
        // that carry their data as view tags.
        when (v.getId()) {
            R.id.ibMore -> {
                // Also reached through onTargetClick and onTargetLongClick, which perform a click
                // on this button.
                ContactActions.openEditor(this, 2)
            }

            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.clAudio -> {
                // Audio calls start only for one-to-one contacts; a tap on a group does nothing.
                if (contact != null && !contact!!.group) {
                    startAudioCall()
                }
            }

            R.id.ivThumb -> {
                // The conversation is stored under the R.id.conversation tag key; a view without
                // it is ignored.
                if (v.getTag(R.id.conversation) is ConversationEntity) {
                    val conversation: ConversationEntity =
                        v.getTag(R.id.conversation) as ConversationEntity
                    this@ProfileActivity.openMedia(conversation, v)
                }
            }

            R.id.rlAddParticipants -> {
                // The created member comes back through onMemberSaved.
                val addParticipantsBottomSheet = AddMemberDialog.createNew(
                    1,
                    this@ProfileActivity
                )
                addParticipantsBottomSheet.show(
                    supportFragmentManager,
                    AddMemberDialog::class.java.getSimpleName()
                )
            }

            R.id.image -> {
                this@ProfileActivity.openProfileImage()
            }

            R.id.rlGroupParticipantRoot -> {
                // The member is the view's plain tag. The -100 id skips the synthetic "you" row.
                if (v.getTag() is GroupMemberEntity) {
                    val member: GroupMemberEntity =
                        v.getTag() as GroupMemberEntity
                    if (member.getGroupMemberId() != -100L) {
                        val optionsBottomSheet: GroupMemberOptionsDialog =
                            GroupMemberOptionsDialog.newInstance(
                                member,
                                this@ProfileActivity
                            )
                        optionsBottomSheet.show(
                            supportFragmentManager,
                            GroupMemberOptionsDialog::class.java.getSimpleName()
                        )
                    }
                }
            }

            R.id.cvGroupDescription -> {
                // Request code 6017 brings the edited text back to onActivityResult, which saves
                // it.
                ContactActions.openTextInput(
                    this,
                    contact?.about,
                    this.getString(R.string.group_description),
                    this.getString(R.string.add_group_description),
                    this.getString(R.string.group_description_details),
                    6017
                )
            }
        }
    }

    /**
     * Highlights the more button with this activity as the showcase listener, then clears the flag
     * and persists true so the tutorial is not shown again.
     */
    private fun showEditorTutorial() {
        AdsManager.getInstance().showShowcase(
            this,
            this.findViewById<AppCompatImageView>(R.id.ibMore),
            this.getString(R.string.whatsmock_editor_tap_here_to_open_editor),
            "",
            true, true, false, 40,this
        )
        showTutorial = false
        PreferenceHelper.putBoolean(
            this.getApplicationContext(),
            ProfileActivity::class.java.getSimpleName(),
            true
        )
    }

    /**
     * Dismissing the showcase needs no action.
     */
    override fun onTargetCancel(view: View?) {

    }

    override fun onOuterCircleClick(view: View?) {

    }

    /**
     * Tapping the highlighted target forwards a click to the real more button, which opens the
     * editor.
     */
    override fun onTargetClick(view: View?) {
        try {
            this.findViewById<AppCompatImageView>(R.id.ibMore).performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTargetLongClick(view: View?) {
        try {
            this.findViewById<AppCompatImageView>(R.id.ibMore).performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works like addParticipants for a single member: tag it with the group id, insert it, append
     * it if the list is loaded, then refresh. The action and isLocal arguments are not read.
     */
    override fun onMemberSaved(action: Int, member: GroupMemberEntity?, isLocal: Boolean) {
        if (member != null) {
            member.setGroupId(contact?.contactId ?: 0)
            // Add group members
            DatabaseTasks.GroupMemberTasks.insertGroupMember(
                this@ProfileActivity.applicationContext,
                member
            )
            if (groupMembers != null) groupMembers!!.add(member)
            refreshGroupUi()
        }
    }

    override fun onMessage(member: GroupMemberEntity?, contact: ContactEntity?) {
        // Ignored when the dialog gives no contact.
        if (contact != null) ContactActions.openContact(this, contact)
    }

    override fun onView(member: GroupMemberEntity?, contact: ContactEntity?) {
        if (contact != null) ContactActions.openContactInfo(
            this,
            contact
        )
    }


    /**
     * Collapse fraction is |offset| / totalScrollRange, or divided by 1 if layout is null.
     * Example: range 400 and offset -400 give 1.0 and the colored toolbar; offset -200 gives 0.5
     * and the transparent one.
     */
    override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
        val percentage: Float =
            Math.abs(i) / (layout?.totalScrollRange?.toFloat() ?: 1.0f)
        // The visibility test means the toolbar is recolored only once per change of state, not on
        // each scroll event.
        if ((percentage.toDouble() == 1.0) && (this@ProfileActivity.findViewById<View>(R.id.toolbarView).getVisibility() != View.VISIBLE)) {
            this@ProfileActivity.findViewById<View>(R.id.toolbarView).setVisibility(View.VISIBLE)
            this@ProfileActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ContextCompat.getColor(
                    this@ProfileActivity, ViewUtils.getAttrResourceId(
                        this@ProfileActivity,
                        R.attr.mainGreenBGColor
                    )
                )
            )
            ViewUtils.setImageTint(this@ProfileActivity.findViewById<AppCompatImageView>(R.id.ivBack), Color.WHITE)
            ViewUtils.setImageTint(this@ProfileActivity.findViewById<AppCompatImageView>(R.id.ibMore), Color.WHITE)
        } else if ((percentage < 1.0)) {
            // Restores the transparent toolbar, using the theme text color for the icons so they
            // show against the expanded header.
            if ((this@ProfileActivity.findViewById<View>(R.id.toolbarView).getVisibility() == View.VISIBLE)) {
                this@ProfileActivity.findViewById<View>(R.id.toolbarView)
                    .setVisibility(View.GONE)
                // Color 0 is fully transparent.
                this@ProfileActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(0)
                val color: Int = ContextCompat.getColor(
                    this@ProfileActivity,
                    ViewUtils.getAttrResourceId(
                        this@ProfileActivity,
                        R.attr.textColor
                    )
                )
                ViewUtils.setImageTint(this@ProfileActivity.findViewById<AppCompatImageView>(R.id.ivBack), color)
                ViewUtils.setImageTint(this@ProfileActivity.findViewById<AppCompatImageView>(R.id.ibMore), color)
            }
        }
    }

    /**
     * Removes the member from the in-memory list by equality and refreshes the card and counts.
     */
    override fun onRemove(member: GroupMemberEntity?, contact: ContactEntity?) {
        if (member != null) {
            if (groupMembers != null) groupMembers!!.remove(member)
            refreshGroupUi()
        }
    }

    /**
     * Only the shown views are refreshed; the list itself is not changed here.
     */
    override fun onMakeAdmin(member: GroupMemberEntity?, contact: ContactEntity?) {
        if (member != null) {
            refreshGroupUi()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are told apart by request code; others fall through to the empty else branch.
        when (requestCode) {
            6015 -> {
                if (resultCode == RESULT_OK) {
                    try {
                        updateNotificationTexts()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            6016 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // Each chosen contact becomes a new member with its name, image, a generated
                    // color and its source contact id, and the batch then goes through
                    // addParticipants.
                    val selectedContacts =
                        data.getParcelableArrayListExtra<ContactEntity>("CONTACTS")
                    if (selectedContacts != null) {
                        // This local list hides the field of the same name inside this branch.
                        val groupMembers = ArrayList<GroupMemberEntity>()
                        for (selectedContact in selectedContacts) {
                            val groupMember: GroupMemberEntity = GroupMemberEntity()
                            groupMember.setName(selectedContact.name)
                            groupMember.setProfileImage(selectedContact.profileImage)
                            groupMember.setColor(AppUtils.generateColor())
                            groupMember.setFromContactId(selectedContact.contactId)
                            groupMembers.add(groupMember)
                        }
                        addParticipants(groupMembers)
                    }
                }
            }

            6017 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val description: String? = data.getStringExtra("DESCRIPTION")
                    // The new value is stored even when empty, while an empty or null value shows
                    // the "add description" prompt text instead.
                    contact?.about = description
                    if (!TextUtils.isEmpty(description)) {
                        this@ProfileActivity.findViewById<CustomTextView>(R.id.tvDescriptionText)
                            .text = contact?.about
                    } else {
                        this@ProfileActivity.findViewById<CustomTextView>(R.id.tvDescriptionText)
                            .text =
                            this@ProfileActivity.getString(R.string.add_group_description)
                    }
                    // The whole contact is written back so the new about text is saved.
                    DatabaseTasks.updateContact(
                        this@ProfileActivity.applicationContext,
                        contact
                    )
                }
            }


            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
