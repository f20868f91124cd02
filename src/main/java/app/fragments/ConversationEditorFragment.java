/*
 * Edits two texts of the conversation screen, the encryption notice and the write-message prompt,
 * using the same dialog round trip as the other editor fragments. onClick opens EditTextDialog
 * with type 1 or 2 and the stored value. onConfirm passes the code to applyDialogAction, which
 * saves the text in EncryptionNotice, and refreshMessage then redraws both views from storage. The
 * encryption notice is drawn with a lock icon span in front of its text.
 */
package app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvador.whatsmock.free.R;

import app.ads.EncryptionNotice;
import app.chat.UiStrings;
import app.dialogs.EditTextDialog;

public class ConversationEditorFragment extends BaseFragment implements View.OnClickListener,
        EditTextDialog.EditTextListener {

    private TextView encryptionText;
    private TextView writeMessageText;

    /**
     * Type 1 stores the encryption text and type 2 the write-message text. Other codes are
     * ignored, so these must match the codes used in onClick.
     */
    private void applyDialogAction(int type, String text) {
        EncryptionNotice ls = EncryptionNotice.getInstance();
        switch (type) {
            case 1:
                ls.setEncryptionText(getContext(), text);
                break;

            case 2:
                ls.setWriteMessageText(getContext(), text);
                break;
        }
    }

    private void bindViews(View view) {
        encryptionText = view.findViewById(R.id.tvEncryption);
        writeMessageText = view.findViewById(R.id.tvWriteMessage);

        encryptionText.setOnClickListener(this);
        writeMessageText.setOnClickListener(this);

        // The rlWriteMessage container is wired too, and onClick treats it the same as
        // tvWriteMessage.
        view.findViewById(R.id.rlWriteMessage).setOnClickListener(this);
    }

    public static Fragment newInstance(String title) {
        Fragment fragment = new ConversationEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a space carrying the lock drawable, then a plain space, then the stored text; for
     * example "Messages are private" becomes [lock] + " " + "Messages are private". The image span
     * needs a character to sit on, which is why the first space exists.
     */
    private void showEncryptionText() {
        String text = EncryptionNotice.getInstance().getEncryptionText(getContext());
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The three-argument append(text, span, flags) exists from API 21. Older versions instead
        // append the space and then set the span over its last character, from length-1 to length.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ssb.append(" ", new ImageSpan(encryptionText.getContext(), R.drawable.ic_lock_encryption,
                    DynamicDrawableSpan.ALIGN_BASELINE), 0)
                    .append(" ")
                    .append(text);
        } else {
            ssb.append(" ");
            ssb.setSpan(new ImageSpan(encryptionText.getContext(), R.drawable.ic_lock_encryption,
                    DynamicDrawableSpan.ALIGN_BASELINE), ssb.length()-1, ssb.length(), 0);
            ssb.append(" ");
            ssb.append(text);
        }
        encryptionText.setText(ssb);
    }

    private void showEditDialog(int type, String previousText, String hint) {
        EditTextDialog editTextDialog = EditTextDialog.newInstance(type, "Enter text", "", previousText, hint, true, this);
        editTextDialog.show(getParentFragmentManager(), EditTextDialog.class.getSimpleName());
    }

    /**
     * Reloads both views from EncryptionNotice; it is called at creation and after each confirmed
     * edit.
     */
    private void refreshMessage() {
        showEncryptionText();

        writeMessageText.setText(EncryptionNotice.getInstance().getWriteMessageText(getContext()));
    }

    @Override
    public void onConfirm(int type, String text, Object obj) {
        try {
            // Empty or null input is dropped, so the dialog cannot blank a stored value.
            if (!TextUtils.isEmpty(text)) {
                applyDialogAction(type, text);
                refreshMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onClick(View v) {
        EncryptionNotice ls = EncryptionNotice.getInstance();
        switch (v.getId()) {
            case R.id.tvEncryption:
                showEditDialog(1, ls.getEncryptionText(getContext()), UiStrings.getInstance(getContext()).getEncryptionHint());
                break;

            case R.id.tvWriteMessage:
            // Both ids fall through to the same type 2 dialog.
            case R.id.rlWriteMessage:
                showEditDialog(2, ls.getWriteMessageText(getContext()), UiStrings.getInstance(getContext()).getMessageLabel());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_conversation, null);
        bindViews(view);
        // It must follow bindViews, because it writes to the bound views.
        refreshMessage();
        return view;
    }

}
