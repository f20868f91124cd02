/*
 * onCreate reads the CONTACT and CONVERSATION parcelables and closes at once without a contact. It
 * then picks one of two image loads, and the back button simply finishes. The profile load also
 * serves as the fallback when no conversation is given.
 */
package com.norvador.whatsmock;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.norvador.whatsmock.views.AvatarPlaceholder;

// Shows a contact's profile photo (IMAGE_TYPE 2) or a chat image (CONVERSATION) full screen, titled with the sender
public class FullScreenImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ContactEntity contact = getIntent().getParcelableExtra("CONTACT");
        ConversationEntity conversation = getIntent().getParcelableExtra("CONVERSATION");
        // Checked first because the title and both image branches read the contact.
        if (contact == null) {
            finish();
            return;
        }
        // An empty or missing GROUP_MEMBER falls back to the contact's name.
        String member = getIntent().getStringExtra("GROUP_MEMBER");
        ((TextView) findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(member) ? contact.getName() : member);
        ImageView imageView = findViewById(R.id.ivImage);
        // IMAGE_TYPE 2 forces the profile photo even when a conversation is given, using the
        // profile folder and an avatar placeholder.
        if (getIntent().getIntExtra("IMAGE_TYPE", 0) == 2 || conversation == null) {
            MediaStorage.loadImageWithOptions(getApplicationContext(), contact.getProfileImage(), null, MediaStorage.MediaFolder.PROFILE,
                    AvatarPlaceholder.getPlaceholder(this), imageView, false);
        } else {
            // A chat image is looked up in the media folder under the contact's id, with 0 where
            // the profile branch passes a placeholder.
            MediaStorage.loadImageWithOptions(getApplicationContext(), conversation.getMediaPath(), String.valueOf(contact.getContactId()),
                    MediaStorage.MediaFolder.MEDIA, 0, imageView, false);
        }
        findViewById(R.id.ibBack).setOnClickListener(v -> finish());
    }
}
