/*
 * Offers an upgrade using the terms dialog layout with its own title, message and two buttons.
 * newInstance is the only setup path: it sets the request code, the listener and the
 * background-close choice. Tapping update opens the store link and reports TermsDialog.POSITIVE to
 * the listener, and both buttons then dismiss.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;

import helpers.ShareHelper;

// Offers the paid version (a separate app on the store)
public class ProUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {
    private boolean closeInBackground;
    private ResultListener listener;

    public interface ResultListener {
        void onResult(int requestCode, int resultCode);
    }

    public static ProUpgradeDialog newInstance(int requestCode, boolean closeInBackground, ResultListener listener) {
        ProUpgradeDialog dialog = new ProUpgradeDialog();
        dialog.requestCode = requestCode;
        dialog.closeInBackground = closeInBackground;
        dialog.listener = listener;
        // Clears the inherited flag. Without this, BaseDialogFragment's onStart would close the
        // dialog at once, as it does for an instance the system re-creates without newInstance.
        dialog.dismissed = false;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_terms, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.pro_upgrade);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.pro_upgrade_message);
        TextView positive = view.findViewById(R.id.tvPositive);
        positive.setText(R.string.update);
        positive.setVisibility(View.VISIBLE);
        positive.setOnClickListener(this);
        TextView negative = view.findViewById(R.id.tvNegative);
        negative.setText(R.string.cancel);
        negative.setVisibility(View.VISIBLE);
        negative.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Cancel reports nothing to the listener; it only dismisses.
        if (v.getId() == R.id.tvPositive) {
            ShareHelper.openLink(getContext(), "com.norvador.whatsmock");
            if (listener != null) listener.onResult(requestCode, TermsDialog.POSITIVE);
        }
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // With closeInBackground, the dialog is removed whenever the host stops. State loss is
        // allowed because onStop can run after the state has been saved.
        if (closeInBackground) dismissAllowingStateLoss();
    }
}
