/*
 * Stateless static view helpers: theme and density lookups, icon tints, emoji sizing and popup
 * toggling, and an mm:ss formatter. The only link between them is getEmojiSize, which converts its
 * size through dpToPx.
 */
package helpers;

import android.view.View;
import android.widget.ImageView;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.norvador.whatsmock.free.R;
import com.vanniktech.emoji.EmojiPopup;

public class ViewUtils {

    // Tints the menu icons for the dark theme
    public static void tintMenuIcons(Context context, Menu menu) {
        int color = ContextCompat.getColor(context, R.color.dark_mode_light_grey);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives this icon its own drawable state, so the tint does not leak into
                // other users of the same resource.
                icon.mutate().setTint(color);
            }
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by the display density, so 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // The resource that a theme attribute points at
    public static int getAttrResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // If the theme lacks the attribute, the fresh TypedValue's resourceId of 0 is returned.
        return value.resourceId;
    }

    public static void setImageTint(ImageView imageView, int color) {
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public static void toggleEmojiPopup(Activity activity, EmojiPopup emojiPopup, ViewGroup rootView, EditText editText) {
        if (emojiPopup != null) {
            emojiPopup.toggle();
        }
    }

    // A message of only one to three emojis is shown bigger
    public static int getEmojiSize(Context context, String text) {
        // Up to six chars with no letter or digit count as emoji only. Two 2-char emojis (4 chars)
        // give 32, while "ok" gives 20. Null gives 20, and an empty string gives 32. The chosen
        // number then goes through dpToPx.
        int sp = text != null && text.length() <= 6 && !text.matches(".*[\\p{L}\\p{N}].*") ? 32 : 20;
        return (int) dpToPx(context, sp);
    }

    public static void setTint(ImageView imageView, int color) {
        // A color of -1, which as ARGB is opaque white, clears the filter instead of tinting.
        if (color == -1) {
            imageView.clearColorFilter();
        } else {
            imageView.setColorFilter(color);
        }
    }

    // mm:ss of a length in milliseconds
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Seconds are truncated, and minutes are not wrapped into hours. 125500 ms gives "02:05",
        // and 3600000 ms gives "60:00".
        return String.format(java.util.Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Shows or hides the emoji keyboard (closeOnly: only hides it) and swaps the button's icon
    public static void toggleEmojiPopup(ImageView emojiButton, EmojiPopup emojiPopup, View rootView, EditText editText, boolean closeOnly) {
        if (emojiPopup == null) return;
        // A showing popup is dismissed whatever closeOnly says. closeOnly only stops a hidden
        // popup from opening.
        if (emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else if (!closeOnly) {
            emojiPopup.toggle();
        }
    }
}
