/*
 * Registers a StartActivityForResult launcher on an activity and forwards each ActivityResult to
 * the given callback. Like any such registration, it must happen before the activity is started.
 */
package helpers

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

object ActivityResults {
    @JvmStatic
    fun register(activity: ComponentActivity, callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
        return activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { callback(it) }
    }
}
