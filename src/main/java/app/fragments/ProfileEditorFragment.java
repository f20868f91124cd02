/*
 * Shows seven tappable labels, each opening an EditTextDialog prefilled with its current saved
 * text. Confirming a non-empty text saves it through EncryptionNotice and redraws every label. The
 * position in TEXT_IDS is the single type code shared by the click handler, getEditorText,
 * onConfirm and the dialog, so all of them must keep the same order.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvador.whatsmock.free.R;

import app.ads.EncryptionNotice;
import app.dialogs.EditTextDialog;

// The UI editor's page for the texts of the contact profile screen
public class ProfileEditorFragment extends BaseFragment implements EditTextDialog.EditTextListener {

    /**
     * Position i must match case i in getEditorText and onConfirm. For example, index 5 is
     * tvBlock, read with getBlockText and saved with setBlockText.
     */
    private static final int[] TEXT_IDS = {R.id.tvMuteNotification, R.id.tvCustomNotification, R.id.tvEncryptionHeader, R.id.tvAboutAndPhno, R.id.tvReportSpam, R.id.tvBlock, R.id.tvExitGroup};

    /**
     * Kept in a field because refreshTexts, called again from onConfirm, looks the labels up in
     * it.
     */
    private View root;

    public static Fragment newInstance(String title) {
        Fragment fragment = new ProfileEditorFragment();
        Bundle bundle = new Bundle();
        // The title is stored under FRAGMENT_TITLE; this class does not read it back.
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String getEditorText(int type) {
        EncryptionNotice notice = EncryptionNotice.getInstance();
        switch (type) {
            case 0:
                return notice.getMuteNotificationText(getContext());
            case 1:
                return notice.getCustomNotificationText(getContext());
            case 2:
                return notice.getEncryptionHeaderText(getContext());
            case 3:
                return notice.getAboutPhoneText(getContext());
            case 4:
                return notice.getReportSpamText(getContext());
            case 5:
                return notice.getBlockText(getContext());
            case 6:
                return notice.getExitGroupText(getContext());
        }
        // Types outside 0 to 6 read as an empty string.
        return "";
    }

    private void refreshTexts() {
        for (int i = 0; i < TEXT_IDS.length; i++) {
            ((TextView) root.findViewById(TEXT_IDS[i])).setText(getEditorText(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_editor_profile, container, false);
        for (int i = 0; i < TEXT_IDS.length; i++) {
            // Copied into a final local so each lambda captures its own index rather than the
            // changing loop variable.
            final int type = i;
            // The dialog gets the type as its code and this fragment as its listener, so onConfirm
            // knows which label was edited. It is shown on the parent fragment manager.
            root.findViewById(TEXT_IDS[i]).setOnClickListener(v -> EditTextDialog.newInstance(type, "Enter text", "", getEditorText(type), null, true, this)
                    .show(getParentFragmentManager(), EditTextDialog.class.getSimpleName()));
        }
        refreshTexts();
        return root;
    }

    @Override
    public void onConfirm(int type, String text, Object obj) {
        // Empty or null input is ignored, so a label cannot be cleared and the previous text
        // stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EncryptionNotice notice = EncryptionNotice.getInstance();
        switch (type) {
            case 0:
                notice.setMuteNotificationText(getContext(), text);
                break;
            case 1:
                notice.setCustomNotificationText(getContext(), text);
                break;
            case 2:
                notice.setEncryptionHeaderText(getContext(), text);
                break;
            case 3:
                notice.setAboutPhoneText(getContext(), text);
                break;
            case 4:
                notice.setReportSpamText(getContext(), text);
                break;
            case 5:
                notice.setBlockText(getContext(), text);
                break;
            case 6:
                notice.setExitGroupText(getContext(), text);
                break;
        }
        // Redraws every label, not just the edited one.
        refreshTexts();
    }

    @Override
    public void onCancel(int type) {
    }
}
