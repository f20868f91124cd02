/*
 * Collects one line of text, with optional emoji input, and reports it to an EditTextListener
 * together with the request code and an opaque tag. Settings come from newInstance, plus setTag
 * and setOkText. setOkText must run before onCreateView, because bindViews copies title,
 * initialText, okText and originalText into the views only once. The OK and "original" buttons
 * both go through validateAndSubmit, which enforces allowEmpty before it calls onConfirm. Cancel
 * reports onCancel and always dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.utils.AppUtils;
import com.norvador.whatsmock.views.CustomEditText;
import com.vanniktech.emoji.EmojiPopup;
import helpers.Logger;
import helpers.ViewUtils;

public class EditTextDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * When originalText is non-empty, it reveals a button that puts that text back into the field
     * and submits it straight away.
     */
    private String title, initialText, hint, okText, originalText;
    private boolean allowEmpty;
    private CustomEditText etAppName;
    private ImageView emojiButton;
    private TextView okButton;
    private TextView originalButton;
    private TextView titleView;
    /**
     * Passed back unchanged as the third argument of onConfirm. It is null unless setTag was
     * called before the user confirms.
     */
    private Object tag;
    private ViewGroup rootView;
    private EditTextListener listener;
    private EmojiPopup emojiPopup;

    public EditTextDialog() {
    }

    private void bindViews(View view) {
        etAppName = view.findViewById(R.id.etAppName);
        rootView = view.findViewById(R.id.rootView);
        emojiButton = view.findViewById(R.id.ibEmojiButton);
        okButton = view.findViewById(R.id.tvOk);
        originalButton = view.findViewById(R.id.tvOriginal);
        titleView = view.findViewById(R.id.tvTitle);

        // An empty or null title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        if (!TextUtils.isEmpty(originalText)) {
            originalButton.setVisibility(View.VISIBLE);
            originalButton.setOnClickListener(this);
        }

        emojiButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        view.findViewById(R.id.tvCancel).setOnClickListener(this);

        if (!TextUtils.isEmpty(initialText)) {
            etAppName.append(initialText);
        }

        if (!TextUtils.isEmpty(okText)) okButton.setText(okText);

        // The popup is built last because the builder needs both rootView and etAppName, which are
        // bound just above.
        setupEmojiPopup();
    }

    public static EditTextDialog newInstance(int requestCode, String title, String initialText, String hint, String
            originalText, boolean allowEmpty, EditTextListener listener) {
        EditTextDialog editTextDialog = new EditTextDialog();
        editTextDialog.initArgs(requestCode, title, initialText, hint, originalText, allowEmpty, listener);
        return editTextDialog;
    }

    private void initArgs(int requestCode, String title, String initialText, String hint, String
            originalText, boolean allowEmpty, EditTextListener listener) {
        this.requestCode = requestCode;
        this.title = title;
        this.initialText = initialText;
        this.hint = hint;
        this.originalText = originalText;
        this.allowEmpty = allowEmpty;
        this.listener = listener;
        dismissed = false;
    }

    private void setupEmojiPopup() {
        try {
            // The null check makes repeated calls from the emoji button reuse the same popup
            // instead of building a new one.
            if (emojiPopup == null)
                emojiPopup = EmojiPopup.Builder.fromRootView(rootView).build(etAppName);
        } catch (Exception e) {
            e.printStackTrace();
            // Without a popup the emoji button is hidden
            if (emojiButton != null)
                emojiButton.setVisibility(View.GONE);
        }
    }

    private boolean validateAndSubmit() {
        // With allowEmpty false, an empty field shows a toast and returns false, so the dialog
        // stays open. With allowEmpty true, a blank field still confirms, and onConfirm receives
        // "".
        if (!allowEmpty && TextUtils.isEmpty(etAppName.getText())) {
            Logger.showToast(getActivity(), "Field cannot be empty");
            return false;
        }

        // Returns true even when there is no listener, so the caller still hides the keyboard and
        // dismisses.
        if (listener != null)
            listener.onConfirm(requestCode, etAppName.getText().toString(), tag);

        return true;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }


    /**
     * Only takes effect if called before the view is created, since bindViews reads okText once.
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOk:
                try {
                    if (validateAndSubmit()) {
                        AppUtils.hideKeyboard(getActivity(), etAppName);
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvOriginal:
                try {
                    // The field is overwritten with originalText before validation, so onConfirm
                    // receives the original text rather than what the user typed.
                    etAppName.setText(originalText);
                    if (validateAndSubmit()) {
                        AppUtils.hideKeyboard(getActivity(), etAppName);
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibEmojiButton:
                // Tries the build again before toggling, in case no popup exists yet.
                setupEmojiPopup();
                ViewUtils.toggleEmojiPopup(getActivity(), emojiPopup, rootView, etAppName);
                break;
            case R.id.tvCancel:
                try {
                    AppUtils.hideKeyboard(getActivity(), etAppName);
                    if (listener != null)
                        listener.onCancel(requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // dismiss sits outside the try, so cancel closes the dialog even if hiding the
                // keyboard or the listener throws.
                dismiss();
                break;
        }
    }

    public interface EditTextListener {
        void onConfirm(int requestCode, String text, Object t);

        void onCancel(int requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_edit_text, view, false);
        bindViews(rootView);
        try {
            // The hint is applied after bindViews, and a failure here is only printed so the view
            // is still returned.
            etAppName.setHint(hint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
