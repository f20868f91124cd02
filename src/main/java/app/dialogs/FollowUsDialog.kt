/*
 * Shows a dialog of social profile rows: Instagram, YouTube, and one of TikTok or Twitter.
 * setupListeners wires all four rows to onClick and, each time the view is created, picks at
 * random which of TikTok and Twitter stays visible. A tap opens the matching profile through
 * AppUtils.openUrl, records a follow event with AnalyticsTracker and dismisses. Apart from the
 * request code stored by init, the dialog holds no data.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ads.AnalyticsTracker
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.utils.AppUtils
import java.util.LinkedHashMap

class FollowUsDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Listeners are set on hidden rows too, but only the visible rows can be tapped.
     */
    private fun setupListeners() {
        (getViewById(R.id.rlInstagram) as RelativeLayout).setOnClickListener(
            this
        )
        (getViewById(R.id.rlTiktok) as RelativeLayout).setOnClickListener(
            this
        )
        (getViewById(R.id.rlYoutube) as RelativeLayout).setOnClickListener(
            this
        )
        (getViewById(R.id.rlTwitter) as RelativeLayout).setOnClickListener(
            this
        )
        // Shows either TikTok or Twitter, picked at random
        val selectedOption = (0..1).random()
        // (0..1).random() gives 0 or 1 with equal chance: 0 shows TikTok and hides Twitter, 1 does
        // the reverse. Instagram and YouTube keep the visibility from the layout.
        if (selectedOption == 0) {
            (getViewById(R.id.rlTiktok) as RelativeLayout).visibility = View.VISIBLE
            (getViewById(R.id.rlTwitter) as RelativeLayout).visibility = View.GONE
        } else {
            (getViewById(R.id.rlTiktok) as RelativeLayout).visibility = View.GONE
            (getViewById(R.id.rlTwitter) as RelativeLayout).visibility = View.VISIBLE

        }
    }

    /**
     * Only the request code is kept; nothing is passed back to a caller.
     */
    private fun init(requestId: Int) {
        this.requestCode = requestId
        this.dismissed = false
    }

    /**
     * Every branch follows the same order: open the profile, then send the event, so an openUrl
     * that throws skips the event. The exception is printed, and the dialog is dismissed
     * regardless.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlInstagram -> {
                try {
                    AppUtils.openUrl(
                        this.activity,
                        "https://www.instagram.com/example_account/"
                    )
                    AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.INSTAGRAM)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }

            R.id.rlTiktok -> {
                try {
                    AppUtils.openUrl(
                        this.activity,
                        "https://tiktok.com/@example_account"
                    )
                    AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.TIKTOK)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }

            R.id.rlTwitter -> {
                try {
                    AppUtils.openUrl(
                        this.activity,
                        "https://twitter.com/example_account"
                    )
                    AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.TWITTER)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }

            R.id.rlYoutube -> {
                try {
                    AppUtils.openUrl(
                        this.activity,
                        "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"
                    )
                    AnalyticsTracker.sendFollowEvent(AnalyticsTracker.SocialPlatform.YOUTUBE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without attaching it, so the dialog framework adds it to the
        // window.
        return inflater
            .inflate(R.layout.dialog_follow_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    companion object {
        /**
         * Sets the request code before the dialog is shown; no other state is needed.
         */
        fun create(requestId: Int): FollowUsDialog {
            val k = FollowUsDialog()
            k.init(requestId)
            return k
        }
    }

    /**
     * Clears the cached rows so that a recreated layout is not served old views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.viewCache.clear()
    }

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Finds a view in the dialog's layout and caches it by id
    private fun getViewById(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // Returns null, uncached, when no view exists yet or the id is missing from the
            // layout.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }


}
