/*
 * Date picker dialog that, on API levels 21 and 22 from one manufacturer matched by name, is built
 * on a Holo light dialog theme wrapper. Its show and dismiss print any exception instead of
 * letting it propagate.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.ContextThemeWrapper;

public class SafeDatePickerDialog extends DatePickerDialog {


    public SafeDatePickerDialog(@NonNull Context context,
                                @Nullable OnDateSetListener listener,
                                int year, int month, int dayOfMonth) {
        // wrapContext is static because it runs inside the super(...) argument list, before the
        // instance exists.
        super(wrapContext(context), listener, year, month, dayOfMonth);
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
            // Any failure while choosing a theme falls back to the unwrapped context, so
            // construction still goes ahead.
            return context;
        }
    }

    private static boolean isSamsungLegacy() {
        // The manufacturer is compared ignoring case. The SDK range is inclusive at both ends, so
        // only API 21 and 22 match.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void dismiss() {
        try {
            // An exception from the platform dismiss is printed and not rethrown to the caller.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
