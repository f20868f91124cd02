/*
 * Builds an AlertDialog fragment around a colour palette and hands the chosen colour to the
 * listener, either as soon as a swatch is tapped or only when the positive button is pressed,
 * depending on the dismiss setting.
 */
package com.thebluealliance.spectrum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

// Stand-in for spectrum's SpectrumDialog, whose served build needs the old support library (not served by any
// registry). Same Builder API as far as the app calls it; the colours are shown by the served SpectrumPalette.
public class SpectrumDialog extends DialogFragment {

    public interface OnColorSelectedListener {
        void onColorSelected(boolean positiveResult, int color);
    }

    private int[] colors = new int[0];
    private CharSequence title;
    private CharSequence positiveText;
    private boolean dismissOnColorSelected = true;
    private OnColorSelectedListener listener;
    private int selectedColor;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SpectrumPalette palette = new SpectrumPalette(requireContext());
        palette.setColors(colors);
        if (colors.length > 0) {
            selectedColor = colors[0];
            palette.setSelectedColor(selectedColor);
        }
        palette.setOnColorSelectedListener(color -> {
            selectedColor = color;
            if (dismissOnColorSelected) {
                deliver(true);
                dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setView(palette)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(false));
        if (!dismissOnColorSelected) {
            builder.setPositiveButton(positiveText != null ? positiveText : getString(android.R.string.ok), (dialog, which) -> deliver(true));
        }
        return builder.create();
    }

    private void deliver(boolean positive) {
        if (listener != null) {
            listener.onColorSelected(positive, selectedColor);
        }
    }

    public static class Builder {
        private final Context context;
        private final SpectrumDialog dialog = new SpectrumDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(int colorsArrayRes) {
            dialog.colors = context.getResources().getIntArray(colorsArrayRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setPositiveButtonText(CharSequence text) {
            dialog.positiveText = text;
            return this;
        }

        public Builder setDismissOnColorSelected(boolean dismiss) {
            dialog.dismissOnColorSelected = dismiss;
            return this;
        }

        public Builder setOnColorSelectedListener(OnColorSelectedListener listener) {
            dialog.listener = listener;
            return this;
        }

        public SpectrumDialog build() {
            return dialog;
        }
    }
}
