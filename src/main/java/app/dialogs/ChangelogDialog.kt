/*
 * Shows a changelog dialog with one positive button; create and init set it up before the view
 * exists. After inflation, setupViews applies an optional button label, fills the new-features
 * text from a string resource and reveals the pro-features section only when its text view already
 * has content. Tapping the button reports the request code to PositiveClickListener and then
 * dismisses.
 */
package app.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvador.whatsmock.free.R
import java.util.LinkedHashMap

class ChangelogDialog : BaseDialogFragment(), View.OnClickListener {
    private var listener: PositiveClickListener? = null
    private var positiveText: String? = null

    interface PositiveClickListener {
        fun onResult(requestId: Int, resultCode: Int)
    }

    private fun setupViews() {
        // A null or empty label keeps the layout's own button text.
        if (!TextUtils.isEmpty(this.positiveText)) {
            (getViewById(R.id.tvPositive) as TextView).text = this.positiveText
        }
        (getViewById(R.id.tvPositive) as TextView).setOnClickListener(this)
        (getViewById(R.id.tvNewFeatures) as TextView).text = getString(R.string.new_features)
        // No code here sets tvProFeatures, so its text comes from the inflated layout; when that
        // text is empty, the label and body stay as the layout left them.
        if (!TextUtils.isEmpty((getViewById(R.id.tvProFeatures) as TextView).text)) {
            (getViewById(R.id.tvProFeaturesLabel) as TextView).visibility = View.VISIBLE
            (getViewById(R.id.tvProFeatures) as TextView).visibility = View.VISIBLE
        }
    }

    /**
     * Only stores values; the view is set up later in onViewCreated.
     */
    private fun init(requestId: Int, text: String?, listener: PositiveClickListener?) {
        this.requestCode = requestId
        this.positiveText = text
        this.listener = listener
        this.dismissed = false
    }

    /**
     * The listener is optional, and any exception it throws is printed. dismiss runs either way,
     * and the fixed result code 201 is passed unchanged.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvPositive -> {
                try {
                    this.listener?.onResult(this.requestCode, 201)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_changelog_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object {
        fun create(requestId: Int, positiveText: String?, listener: PositiveClickListener?): ChangelogDialog {
            val d = ChangelogDialog()
            d.init(requestId, positiveText, listener)
            return d
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.viewCache.clear()
    }

    /**
     * Cleared in onDestroyView so that views from an old layout are never returned.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Finds a view in the dialog's layout and caches it by id
    private fun getViewById(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // Returns null, uncached, before the view exists or for an id that is not in the
            // layout.
            cachedView = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }


}
