package app.dialogs;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    protected int requestCode;
    // True until the dialog's factory has set it up: a dialog re-created without its listener closes itself
    protected boolean dismissed = true;

    @Override
    public void onStart() {
        super.onStart();
        // Closes with state loss allowed, so the close cannot throw once state has been saved.
        if (dismissed) {
            dismissAllowingStateLoss();
        }
    }
}
