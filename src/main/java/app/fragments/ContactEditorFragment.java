/*
 * Shows five editable labels (user name, chats, status, calls and tap-to-edit text), each changed
 * through a text dialog. A click opens EditTextDialog with a numeric type code and the stored
 * value, onConfirm gets the same code back, applyEditorAction writes the text to
 * ConversationSettings or EncryptionNotice, and updateTexts reloads every label from storage. The
 * codes 1 to 5 must match between onClick and applyEditorAction. On first use a showcase hint
 * points at the chats label, and tapping it forwards to that label's click.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvador.whatsmock.UIEditorActivity;
import com.norvador.whatsmock.free.R;

import app.ads.AdsManager;
import app.ads.ConversationSettings;
import app.ads.EncryptionNotice;
import app.chat.UiStrings;
import app.dialogs.EditTextDialog;
import helpers.PreferenceHelper;

public class ContactEditorFragment extends BaseFragment implements View.OnClickListener,
        EditTextDialog.EditTextListener, AdsManager.AdsListener {

    private TextView appNameText;
    private TextView chatText;
    private TextView statusText;
    private TextView callText;
    private TextView tapToEditText;

    /**
     * Read in onCreate from the preference keyed by UIEditorActivity's simple name, and set false
     * again by showTapHint; true means the hint is still to be shown.
     */
    private boolean showTutorial;

    /**
     * Stores confirmed text by the type code chosen in onClick: 1 is the user name in
     * ConversationSettings, 2 to 5 go to the matching EncryptionNotice setter. Any other code is
     * silently ignored, so a new label needs a case both here and in onClick.
     */
    private void applyEditorAction(int type, String text) {
        EncryptionNotice notice = EncryptionNotice.getInstance();
        switch (type) {
            case 1:
                ConversationSettings.getInstance().setUserName(getContext(), text);
                break;

            case 2:
                notice.setChatText(getContext(), text);
                break;

            case 3:
                notice.setStatusText(getContext(), text);
                break;

            case 4:
                notice.setCallText(getContext(), text);
                break;

            case 5:
                notice.setTapToEditText(getContext(), text);
                break;
        }
    }

    /**
     * Caches the five labels and routes their clicks to onClick; it must run before updateTexts,
     * which writes to these fields.
     */
    private void bindViews(View view) {
        appNameText = view.findViewById(R.id.tvAppName);
        chatText = view.findViewById(R.id.tvChat);
        statusText = view.findViewById(R.id.tvStatus);
        callText = view.findViewById(R.id.tvCall);
        tapToEditText = view.findViewById(R.id.tvTapToEdit);

        appNameText.setOnClickListener(this);
        chatText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        callText.setOnClickListener(this);
        tapToEditText.setOnClickListener(this);
    }

    /**
     * The title is kept under FRAGMENT_TITLE in the arguments bundle, which the framework restores
     * when it recreates the fragment.
     */
    public static Fragment newInstance(String title) {
        Fragment fragment = new ContactEditorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FRAGMENT_TITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type travels through the dialog and returns in onConfirm, which is how the fragment
     * knows which label was edited; the fragment itself is the listener.
     */
    private void showEditDialog(int type, String previousText, String hint) {
        EditTextDialog editTextDialog = EditTextDialog.newInstance(type, "Enter text", "", previousText, hint, true, this);
        editTextDialog.show(getParentFragmentManager(), EditTextDialog.class.getSimpleName());
    }

    /**
     * Points the showcase at chatText and then stores true under the same key that onCreate reads.
     * Later onCreate calls therefore leave showTutorial false, so the hint is not shown again.
     */
    private void showTapHint() {
        AdsManager.getInstance().showShowcase(getActivity(), chatText, getString(R.string.whatsmock_editor_tap_here_to_edit),
                "", true, true, false, this);
        showTutorial = false;
        PreferenceHelper.putBoolean(getContext(), UIEditorActivity.class.getSimpleName(), true);
    }

    /**
     * Every label is read back from storage instead of taking the dialog text, so the views show
     * what the setters kept.
     */
    private void updateTexts() {
        appNameText.setText(ConversationSettings.getInstance().getUserName(getContext()));
        chatText.setText(EncryptionNotice.getInstance().getChatsTitle(getContext()));
        statusText.setText(EncryptionNotice.getInstance().getStatusTitle(getContext()));
        callText.setText(EncryptionNotice.getInstance().getCallsTitle(getContext()));
        tapToEditText.setText(EncryptionNotice.getInstance().getTapToEditText(getContext()));
    }

    @Override
    public void onConfirm(int type, String text, Object obj) {
        try {
            // TextUtils.isEmpty also covers null, so a blank or missing answer leaves the stored
            // value unchanged.
            if (!TextUtils.isEmpty(text)) {
                applyEditorAction(type, text);
                updateTexts();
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
            case R.id.tvAppName:
                showEditDialog(1, ConversationSettings.getInstance().getUserName(getContext()), null);
                break;

            case R.id.tvChat:
                showEditDialog(2, ls.getChatsTitle(getContext()), UiStrings.getInstance(getContext()).getChatsLabel());
                break;

            case R.id.tvStatus:
                showEditDialog(3, ls.getStatusTitle(getContext()), UiStrings.getInstance(getContext()).getStatusLabel());
                break;

            case R.id.tvCall:
                showEditDialog(4, ls.getCallsTitle(getContext()), UiStrings.getInstance(getContext()).getCallsLabel());
                break;

            case R.id.tvTapToEdit:
                showEditDialog(5, ls.getTapToEditText(getContext()), UiStrings.getInstance(getContext()).getTapAndHoldHint());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored flag stays false until showTapHint writes true, so the tutorial runs only
        // while it has not yet been shown.
        showTutorial = !PreferenceHelper.getBoolean(getContext(), UIEditorActivity.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_contact, null);
        bindViews(view);
        updateTexts();
        return view;
    }

    @Override
    public void onOuterCircleClick(View view) {

    }

    @Override
    public void onTargetCancel(View view) {

    }

    /**
     * Tapping the showcase target acts like tapping the chats label, which opens its type 2 edit
     * dialog.
     */
    @Override
    public void onTargetClick(View view) {
        try {
            chatText.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A long press on the target does the same as a tap.
     */
    @Override
    public void onTargetLongClick(View view) {
        try {
            chatText.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hint is posted to the view's queue with a 500 ms delay instead of being shown here,
        // so it runs after this callback has returned.
        if (showTutorial) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTapHint();
                }
            }, 500);
        }
    }
}
