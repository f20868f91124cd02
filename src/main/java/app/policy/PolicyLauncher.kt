package app.policy

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.norvador.whatsmock.free.R
import helpers.ShareHelper

// Opens the privacy policy (a web page: it never reports a changed consent) and the pro app's store listing
object PolicyLauncher {
    fun launch(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent>) {
        // Sent through the launcher so the caller gets a result callback when the page is left.
        launcher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))))
    }

    fun openPurchase(activity: AppCompatActivity?, packageName: String) {
        // Opens the store listing for the given package.
        ShareHelper.openLink(activity, packageName)
    }
}
