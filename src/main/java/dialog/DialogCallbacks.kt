/*
 * Only a holder for ResultListener, which SimpleDialog calls with a possibly null activity, the
 * dialog type and the button code.
 */
package dialog

import androidx.appcompat.app.AppCompatActivity

class DialogCallbacks {
    // Result codes: 201 positive, 202 negative, 203 neutral
    interface ResultListener {
        fun onDialogResult(activity: AppCompatActivity?, dialogType: Int, resultCode: Int)
    }
}
