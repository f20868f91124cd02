/*
 * Builds AlertDialogs whose theme and window background follow
 * ConversationSettings.isNotificationsEnabled: true picks the dark style and dark background,
 * false the light ones. Both lookups catch exceptions, so a failure falls back to the plain
 * context or to the default background.
 */
package app.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import app.ads.ConversationSettings
import com.norvador.whatsmock.free.R

class ThemedAlertDialogBuilder : AlertDialog.Builder {
    constructor(context: Context) : super(
        applyTheme(
            context
        )
    )

    /**
     * A caller-supplied theme skips applyTheme, though create still sets the background.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun create(): AlertDialog {
        val alertDialog = super.create()
        try {
            if (ConversationSettings.getInstance().isNotificationsEnabled(getContext())) {
                // The safe call skips a dialog that has no window.
                alertDialog.window
                    ?.setBackgroundDrawableResource(R.drawable.shape_alert_dialog_custom_bg_dark)
            } else {
                alertDialog.window
                    ?.setBackgroundDrawableResource(R.drawable.shape_alert_dialog_custom_bg)
            }
        } catch (ignored: Exception) {
        }
        return alertDialog
    }

    companion object {
        // Wraps the context in the dark or light alert dialog theme
        fun applyTheme(context: Context): Context {
            // Starts as the caller's context, so an exception returns it unwrapped.
            var theme: Context = context
            try {
                theme = ContextThemeWrapper(
                    context, if (ConversationSettings.getInstance()
                            .isNotificationsEnabled(context)
                    )
                        R.style.DefaultAlertDialogThemeDark
                    else
                        R.style.DefaultAlertDialogTheme
                )
            } catch (ignored: Exception) {
            }
            return theme
        }
    }
}
