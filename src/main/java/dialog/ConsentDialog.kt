package dialog

// The consent dialog: what the data is used for, the question, a note on ads, and the links to agree to
class ConsentDialog : SimpleDialog() {

    companion object {
        @JvmStatic
        fun newInstance(type: Int, title: String, privacy: String, consent: String, understand: String, agreement: String,
                        listener: DialogCallbacks.ResultListener): ConsentDialog {
            val dialog = ConsentDialog()
            dialog.dialogType = type
            dialog.title = title
            // The order is kept on screen; empty texts are skipped, and the agreement comes last
            // so its links follow the rest.
            dialog.texts.addAll(listOf(privacy, consent, understand, agreement))
            dialog.listener = listener
            return dialog
        }
    }
}
