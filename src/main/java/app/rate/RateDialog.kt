/*
 * A non-cancelable dialog that asks the user to rate the app, built through newInstance so its
 * request code, texts and callback are set before it is shown. Once the view exists, onViewCreated
 * wires the close and rate buttons and fills both texts, using string resources when a text is
 * null. Close reports to the callback and dismisses; rate opens the store, reports the click,
 * clears RateManager's show flag and dismisses.
 */
package app.rate

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.dialogs.BaseDialogFragment
import com.norvador.whatsmock.free.R

class RateDialog : BaseDialogFragment(), View.OnClickListener {
    private var rateText: String? = null
    private var rateButtonText: String? = null
    private var listener: RateCallback? = null

    /**
     * requestCode and dismissed come from BaseDialogFragment; the texts and callback stored here
     * are read later by onViewCreated and onClick.
     */
    private fun initialize(ratingCode: Int, rateText: String?, rateButtonText: String?, listener: RateCallback?) {
        this.requestCode = ratingCode
        this.dismissed = false
        this.rateText = rateText
        this.rateButtonText = rateButtonText
        this.listener = listener
        isCancelable = false
    }
    /**
     * Needs the inflated view, since getView() is dereferenced with !!; both views send their
     * clicks to onClick.
     */
    private fun setClickListeners() {
        getView()!!.findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tvRateButtonText)!!.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_rate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        try {
            // rateText goes through setRateText and is parsed as HTML; the button text is set as
            // plain text.
            rateText?.let { setRateText(it) } ?: setRateText(getString(R.string.rate_text))
            rateButtonText?.let { getView()!!.findViewById<TextView>(R.id.tvRateButtonText)!!.text = it } ?: run {
                getView()!!.findViewById<TextView>(R.id.tvRateButtonText)!!.text = getString(R.string.rate_five_star)
            }
        } catch (ex: Exception) {
            // A failure here is only logged, and the dialog stays shown with whatever text the
            // layout holds.
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                try {
                    listener?.onCloseClicked(requestCode)
                    dismiss()
                }catch (e: Exception){
                    e.printStackTrace()
                }

            }
            R.id.tvRateButtonText -> {
                openStore()
                // Persists the flag through RateManager so showIfNeeded returns without showing
                // the dialog again.
                RateManager.setCanShowDialog(false)
                dismiss()
            }
        }
    }

    private fun openStore() {
        // StoreOpener returns at once on a null context, yet the callback below is still told the
        // rate button was clicked.
        StoreOpener.openStore(context)
        if (listener != null) {
            listener!!.onRateClicked(requestCode)
        }
    }

    fun setRateText(text: String) {
        // The overload with flags exists from Android N on; older versions use the single-argument
        // form.
        val html: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
        try {
            getView()!!.findViewById<TextView>(R.id.tvRateText)!!.text = html
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    interface RateCallback {
        fun onCloseClicked(ratingCode: Int)
        fun onRateClicked(ratingCode: Int)
    }

    companion object {
        fun newInstance(ratingCode: Int, rateText: String?, rateButtonText: String?, listener: RateCallback?): RateDialog {
            val dialog = RateDialog()
            dialog.initialize(ratingCode, rateText, rateButtonText, listener)
            return dialog
        }
    }
}
