/*
 * Lists the video-call library entries from the database and lets the user add a gallery video,
 * play it, delete it, or choose one for the contact passed in. onCreate reads the contact and the
 * tutorial flag, builds the list and subscribes to observed entries; each emission refreshes the
 * adapter. An added video goes through launchVideoPicker, then onActivityResult, then
 * saveVideoFromUri, which saves a thumbnail and inserts a row; that insert comes back through the
 * observer, which auto-selects when pendingAutoSelect is set. Choosing an entry stores its
 * libraryId in the contact's lastUpdated, persists the contact and returns the entry as the
 * VIDEO_ENTITY result. Every adapter update goes through one lock.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdsManager
import app.ads.PermissionHelper
import app.adapter.VideoLibraryAdapter
import app.dialogs.TermsDialog
import app.dialogs.ThemedAlertDialogBuilder
import helpers.PreferenceHelper
import prefs.ResultListener
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.room.entities.ContactEntity
import com.norvador.whatsmock.room.entities.VideoCallLibraryEntity
import com.norvador.whatsmock.utils.ActivityUtils
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.utils.MediaStorage
import com.norvador.whatsmock.utils.WrapContentLinearLayoutManager
import java.io.File

class VideoCallLibraryActivity : AdBannerActivity(), View.OnClickListener, ResultListener,
    AdsManager.AdsListener {

    /**
     * Null when the launching intent has no CONTACT extra; selection then still updates the
     * highlight and result, and updateContact receives null.
     */
    private var contact: ContactEntity? = null
    private var adapter: VideoLibraryAdapter? = null
    private val VIDEO_REQUEST_CODE = 100
    /**
     * Identifies the tutorial TermsDialog in onResult; 100 identifies the video picker result.
     */
    private val UPGRADE_REQUEST_CODE: Int = 600
    /**
     * True until the preference keyed by this class's simple name is set, which happens only when
     * the tutorial is confirmed with result 201.
     */
    private var showTutorial = false
    /**
     * Guards every setItems, setSelectedId and notifyDataSetChanged call made from the observer,
     * selectVideo and onVideoLibraryChanged.
     */
    private val lock = Object()
    // Set after inserting a new video so that it gets selected once the list updates
    private var pendingAutoSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call_library)
        adsPending = false
        showTutorial =
            !PreferenceHelper.getBoolean(applicationContext, VideoCallLibraryActivity::class.java.simpleName)
        if (this.intent != null && this.intent.hasExtra("CONTACT")) {
            contact = intent.getParcelableExtra("CONTACT")
        }
        setupViews()
        initDefaults()
        observeVideos()
        if (showTutorial) {
            showLibraryTutorial()
        }
    }

    private fun setupViews() {
        findViewById<AppCompatImageView>(R.id.ibVideoLibrary).setOnClickListener {
            launchVideoPicker(true)
        }
        findViewById<RecyclerView>(R.id.rvVideos).layoutManager =
            WrapContentLinearLayoutManager(this)
        adapter = VideoLibraryAdapter(this, ArrayList<VideoCallLibraryEntity>(), this, null)
        // contact.lastUpdated holds the libraryId of the chosen video, so the current choice is
        // highlighted from the start; after a delete it holds -1.
        adapter?.setSelectedId(contact?.lastUpdated)
        findViewById<RecyclerView>(R.id.rvVideos).adapter = adapter
        findViewById<AppCompatImageView>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun observeVideos() {
        DatabaseTasks.VideoCallTasks.observeVideoCalls(applicationContext)
            .observe(this) { videos ->
                if ((videos?.size ?: 0) > 0) {
                    findViewById<AppCompatImageView>(R.id.ivNoVideos).visibility = View.GONE
                } else {
                    findViewById<AppCompatImageView>(R.id.ivNoVideos).visibility = View.VISIBLE
                }
                synchronized(lock) {
                    adapter?.setItems(videos)
                    adapter?.notifyDataSetChanged()
                }
                if (pendingAutoSelect) {
                    // Cleared before selecting, so one insert causes at most one auto-selection;
                    // it takes whatever entry is at index 0 of the observed list.
                    pendingAutoSelect = false
                    if ((videos?.size ?: 0) > 0) {
                        videos?.let { selectVideo(it.get(0)) }
                    }
                }
            }
    }

    private fun launchVideoPicker(force: Boolean) {
        // Without read permission, a forced call requests it with code 5013. The permission
        // callback calls back with force false, so a denial does not trigger another request.
        if (PermissionHelper.getInstance().hasStorageReadPermission(applicationContext)) {
            val videoIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), VIDEO_REQUEST_CODE)
        } else {
            if (force) {
                PermissionHelper.getInstance()
                    .requestStorageReadPermission(this, "Permission Required", 5013)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == VIDEO_REQUEST_CODE) {
                    val videoUri: Uri? = data?.data
                    // Runs only when the result is OK and a URI is present; any exception while
                    // saving is swallowed, so a failed save leaves no row and shows no message.
                    videoUri?.let(::saveVideoFromUri)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5013) {
            // Runs whatever the grant results are; with force false, it opens the picker only if
            // permission is now held.
            launchVideoPicker(false)
        }
    }

    /**
     * The first Back press may show an interstitial and be consumed by it; the flag is set
     * beforehand, so the next Back press always exits.
     */
    private var exitPrompted = false
    override fun onBackPressed() {
        if (!exitPrompted) {
            exitPrompted = true
            if (ActivityUtils.AdHelper.showInterstitialAd(
                    this@VideoCallLibraryActivity,
                    false
                )
            ) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        val viewId: Int? = v?.id
        // Row views carry their entity as the tag; a click on a view whose tag is not a
        // VideoCallLibraryEntity does nothing.
        val data = v?.getTag()
        if (viewId != null && viewId == R.id.ibDelete) {
            if (data is VideoCallLibraryEntity) {
                confirmDelete(data)
            }
        } else if (viewId != null && viewId == R.id.ibPlay) {
            if (data is VideoCallLibraryEntity) {
                val intent = Intent(this, FullScreenVideoActivity::class.java)
                intent.putExtra("VIDEO_URI", data.videoPath)
                startActivity(intent)
            }
        } else if (viewId != null && viewId == R.id.rlVideoLibraryItem) {
            if (data is VideoCallLibraryEntity) {
                selectVideo(data)
            }
        }
    }

    private fun confirmDelete(o: VideoCallLibraryEntity) {
        try {
            ThemedAlertDialogBuilder(this@VideoCallLibraryActivity)
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.yes,
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        try {
                            // If the deleted entry is the contact's current choice, lastUpdated is
                            // reset to -1 and persisted, and RESULT_OK is returned with an empty
                            // intent that has no VIDEO_ENTITY.
                            if (contact?.lastUpdated == o.libraryId) {
                                contact?.lastUpdated = -1L
                                setResult(Activity.RESULT_OK, Intent())
                                DatabaseTasks.updateContact(applicationContext, contact)
                            }
                            DatabaseTasks.VideoCallTasks.deleteVideoCallLibrary(
                                applicationContext, o
                            )
                            // Only the thumbnail file is deleted; videoPath, which may point to
                            // the picked gallery file, is left as it is.
                            MediaStorage.getInstance()
                                .deleteMediaFile(
                                    applicationContext,
                                    o.thumbnailPath,
                                    MediaStorage.MediaFolder.VIDEO_THUMB
                                )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                .setNegativeButton(R.string.no, null).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveVideoFromUri(videoUri: Uri) {
        val contactId: String

        val video = VideoCallLibraryEntity()
        // The same generated name serves as both the thumbnail file name and the stored
        // thumbnailPath, so confirmDelete can later remove that file.
        contactId = AppUtils.generateImageName()
        video.thumbnailPath = contactId
        video.title = "Video"
        // Falls back to the URI string when no file path can be read, and in that case no
        // thumbnail is made.
        val path: String? = getPathFromUri(videoUri)
        if (path != null) {
            video.videoPath = path
        } else {
            video.videoPath = videoUri.toString()
        }

        if (path != null) {

            var thumb: Bitmap? = null
            // API 29 and above use the File overload with AppUtils' size, while older versions use
            // MINI_KIND from the path; a null thumbnail is passed to saveBitmap as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val videoFile = File(path)
                thumb = ThumbnailUtils.createVideoThumbnail(
                    videoFile,
                    AppUtils.getThumbnailSize(),
                    null
                )
            } else {
                thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
            }

            MediaStorage.getInstance().saveBitmap(applicationContext, thumb, null, contactId, MediaStorage.MediaFolder.VIDEO_THUMB, this)
        }
        // Set before the insert, so the observer emission that the insert triggers selects the new
        // row.
        pendingAutoSelect = true
        DatabaseTasks.VideoCallTasks.insertVideoCallLibrary(applicationContext, video)
    }

    private fun getPathFromUri(contentUri: Uri?): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val resolver: ContentResolver = contentResolver
        if (contentUri == null) {
            return null
        }
        // Reads the DATA column of the first row; an exception from getColumnIndexOrThrow reaches
        // the catch in onActivityResult, which drops the pick.
        val cursor: Cursor? = resolver.query(contentUri, proj, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            val result: String? = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]))
            cursor.close()
            return result
        }
        return null
    }

    private fun selectVideo(o: VideoCallLibraryEntity) {
        // Persists the choice on the contact, returns it to the caller, then moves the highlight
        // under the lock.
        contact?.lastUpdated = o.libraryId
        DatabaseTasks.updateContact(applicationContext, contact)
        val intent = Intent()
        intent.putExtra("VIDEO_ENTITY", o)
        setResult(Activity.RESULT_OK, intent)
        synchronized(lock) {
            adapter?.setSelectedId(o.libraryId)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onOuterCircleClick(ad: View?) {

    }

    override fun onTargetClick(ad: View?) {
        // Tapping the showcase target forwards the tap to the view passed in, which is the add
        // button that opens the picker.
        ad?.performClick()
    }

    override fun onTargetLongClick(ad: View?) {

    }

    override fun onTargetCancel(ad: View?) {

    }

    private fun showAddVideoHint() {
        try {
            // This hint is shown only after the tutorial dialog returns 201.
            AdsManager.getInstance().showShowcase(
                this@VideoCallLibraryActivity,
                findViewById<AppCompatImageView>(R.id.ibVideoLibrary),
                getString(R.string.tap_here_to_add_video_to_library),
                "",
                true,
                true,
                false,
                30,
                this
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showLibraryTutorial() {
        val dialog = TermsDialog.newInstance(
            UPGRADE_REQUEST_CODE,
            getString(R.string.video_library),
            getString(R.string.video_library_tutorial),
            this@VideoCallLibraryActivity
        )
        // Not cancelable, so the user has to press the positive button to reach onResult.
        dialog.setCancelable(false)
        dialog.setPositiveText(getString(R.string.ok))
        dialog.show(supportFragmentManager, TermsDialog::class.java.simpleName)
    }

    private fun initDefaults() {
    }

    override fun onResult(requestCode: Int, resultCode: Int) {
        if (requestCode == UPGRADE_REQUEST_CODE) {
            // On 201, the preference is stored so the tutorial is not shown again, and then the
            // add-video hint appears.
            if (resultCode == 201) {
                PreferenceHelper.putBoolean(
                    applicationContext,
                    VideoCallLibraryActivity::class.java.simpleName,
                    true
                )
                showAddVideoHint()
            }
        }
    }

    override fun onVideoLibraryChanged(newImageFile: String?) {
        // Only redraws the adapter's current items; the item list itself changes only through the
        // database observer.
        synchronized(lock) {
            adapter?.notifyDataSetChanged()
        }
    }
}
