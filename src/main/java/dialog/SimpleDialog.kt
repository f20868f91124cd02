/*
 * The factory, or a subclass's factory, fills the protected type, title, texts and listener fields
 * before the dialog is shown, and the button labels come from the three setters. onCreateDialog
 * joins the texts into one HTML block in a scrolling TextView whose links can be tapped. Each
 * button passes its fixed result code through answer to the listener, along with the dialog type.
 * These fields live only on the instance and are not stored in fragment arguments.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.dialogs.ThemedAlertDialogBuilder
import app.policy.setHtml

// A policy dialog: a title, its texts (the last may hold links) and up to three buttons
open class SimpleDialog : DialogFragment() {
    protected var dialogType = 0
    protected var title = ""
    protected val texts = ArrayList<String>()
    protected var listener: DialogCallbacks.ResultListener? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null

    fun setPositiveText(text: String) {
        positiveText = text
    }

    fun setNegativeText(text: String) {
        negativeText = text
    }

    fun setNeutralText(text: String) {
        neutralText = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, it has lost its texts and listener; the re-created screen shows a new one
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val textView = TextView(requireContext())
        textView.setPadding(64, 32, 64, 0)
        // Empty texts are dropped, newlines become <br>, and a blank line separates the texts:
        // ["A\nB", "", "C"] becomes "A<br>B<br><br>C".
        textView.setHtml(texts.filter { it.isNotEmpty() }.joinToString("<br><br>") { it.replace("\n", "<br>") })
        textView.movementMethod = LinkMovementMethod.getInstance()
        val builder = ThemedAlertDialogBuilder(requireContext()).setTitle(title).setView(ScrollView(requireContext()).apply { addView(textView) })
        // setPositiveButton is called even when the positive label is null, while the negative and
        // neutral buttons are added only once their text has been set.
        builder.setPositiveButton(positiveText) { _, _ -> answer(201) }
        negativeText?.let { builder.setNegativeButton(it) { _, _ -> answer(202) } }
        neutralText?.let { builder.setNeutralButton(it) { _, _ -> answer(203) } }
        return builder.create()
    }

    private fun answer(resultCode: Int) {
        // activity is null once the fragment has been detached, and a host that is not an
        // AppCompatActivity is also passed as null.
        listener?.onDialogResult(activity as? AppCompatActivity, dialogType, resultCode)
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, title: String, message: String, agreement: String?, listener: DialogCallbacks.ResultListener): SimpleDialog {
            val dialog = SimpleDialog()
            dialog.dialogType = type
            dialog.title = title
            dialog.texts.add(message)
            // A null agreement adds no second text, so the dialog shows the message alone.
            agreement?.let { dialog.texts.add(it) }
            dialog.listener = listener
            return dialog
        }
    }
}
