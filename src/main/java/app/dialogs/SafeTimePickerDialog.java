/*
 * Time picker dialog that switches to a Holo light dialog theme wrapper on API levels 21 and 22
 * for one manufacturer matched by name. Its show and dismiss catch and print any exception rather
 * than propagating it.
 */
package app.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import android.view.ContextThemeWrapper;

public class SafeTimePickerDialog extends TimePickerDialog {
    public SafeTimePickerDialog(Context context, @Nullable OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // wrapContext is static because it is evaluated in the super(...) call, before this object
        // is built.
        super(wrapContext(context), listener, hourOfDay, minute, is24HourView);
    }

    private static Context wrapContext(Context context) {
        try {
            if (isSamsungLegacy()) {
                // Samsung on Android 5.0/5.1 gets the Holo light dialog theme
                return new ContextThemeWrapper(context,
                        android.R.style.Theme_Holo_Light_Dialog);
            }
            return context;

        } catch (Exception ex) {
            ex.printStackTrace();
            // If the check or the wrapping throws, the original context is used so the dialog is
            // still created.
            return context;
        }
    }

    private static boolean isSamsungLegacy() {
        // The range check is inclusive at both ends: API 21 and 22 match, while 20 and 23 do not.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            // A failure to show is printed, and the caller continues as if the call returned
            // normally.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
