/*
 * Edits one text value passed in the "DESCRIPTION" extra, with an optional title, hint and details
 * text taken from further extras. OK returns the text under "DESCRIPTION" with RESULT_OK, while
 * Cancel finishes without setting a result. An emoji popup typing into the input can be toggled
 * from the emoji button.
 */
package com.norvador.whatsmock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;

import helpers.ViewUtils;

public class AddDescriptionActivity extends BaseActivity implements View.OnClickListener {

    private EmojiEditText descriptionInput;
    private TextView titleView;
    private TextView detailsView;
    private String description;
    private String title;
    private String hint;
    private String details;

    private ViewGroup rootView;
    private ImageButton emojiButton;
    private EmojiPopup emojiPopup;

    private void bindViews() {
        titleView = findViewById(R.id.tvTitle);
        detailsView = findViewById(R.id.tvDescriptionDetails);
        descriptionInput = findViewById(R.id.etDescription);
        emojiButton = findViewById(R.id.ibEmojiButton);
        rootView = findViewById(R.id.rootView);
        findViewById(R.id.tvOk).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

        emojiButton.setOnClickListener(this);
        emojiPopup = EmojiPopup.Builder.fromRootView(rootView)
                .build(descriptionInput);
    }

    /**
     * A missing or empty title or hint keeps the layout's own text, whereas missing details clear
     * the details view to empty.
     */
    private void populateViews() {
        if (!TextUtils.isEmpty(description)) {
            // append rather than setText, so the cursor ends after the prefilled text.
            descriptionInput.append(description);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            descriptionInput.setHint(hint);
        }
        if (!TextUtils.isEmpty(details)) {
            detailsView.setText(details);
        } else {
            detailsView.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvOk:
                Intent intent = new Intent();
                // Returns the current text even when it is empty, so the caller can clear a value.
                intent.putExtra("DESCRIPTION", descriptionInput.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            case R.id.tvCancel:
                finish();
                break;

            case R.id.ibEmojiButton:
                ViewUtils.toggleEmojiPopup(this, emojiPopup, rootView,descriptionInput);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_description);

        // Reads all four extras before the views are bound and populated, and each of them may be
        // null.
        if (getIntent() != null) {
            Intent intent = getIntent();
            description = intent.getStringExtra("DESCRIPTION");
            title = intent.getStringExtra("DESCRIPTION_TITLE");
            hint = intent.getStringExtra("DESCRIPTION_HINT");
            details = intent.getStringExtra("DESCRIPTION_DETAILS");
        }

        bindViews();
        populateViews();
    }
}
