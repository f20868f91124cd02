/*
 * Sets a TextView's text from an HTML string, choosing the fromHtml overload by API level.
 */
package app.policy

import android.os.Build
import android.text.Html
import android.widget.TextView

/** Cross-version HTML to spanned text helper. */
fun TextView.setHtml(html: String?) {
    // API 24 and up take the legacy mode flag.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}
