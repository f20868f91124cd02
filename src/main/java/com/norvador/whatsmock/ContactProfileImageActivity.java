/*
 * Shows one contact's profile picture full screen with its name and four actions (chat, call,
 * video, info), plus a tap on the root to dismiss. The contact arrives as the "CONTACT" parcelable
 * extra; without it the activity finishes before any view is bound. Each action does not act
 * itself but returns the contact to the caller with a distinct result code (1234 to 1237) and then
 * leaves through onBackPressed. The image is loaded from the path MediaStorage resolves, with a
 * placeholder used when the contact has no image, and both load outcomes release a postponed enter
 * transition.
 */
package com.norvador.whatsmock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ContactEntity;
import com.norvador.whatsmock.utils.MediaStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.ads.ConversationSettings;

import com.norvador.whatsmock.views.AvatarPlaceholder;

public class ContactProfileImageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Target of the profile picture load; filled by bindViews.
     */
    private ImageView profileImage;
    /**
     * Contact read from the intent; every action returns this same object to the caller.
     */
    private ContactEntity contact;
    private TextView nameText;
    private LinearLayout buttonContainer;
    @Override
    public void onBackPressed() {
        // The name is hidden before the back transition runs, so only the image animates out.
        nameText.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlChat:
                Intent intent = new Intent();
                intent.putExtra("CONTACT",contact);
                // The result code, not an intent action, tells the caller which button was
                // pressed: 1234 chat, 1235 call, 1236 video, 1237 info.
                setResult(1234, intent);
                onBackPressed();
                break;
            case R.id.rlCall:
                Intent intent1 = new Intent();
                intent1.putExtra("CONTACT",contact);
                setResult(1235, intent1);
                onBackPressed();
                break;
            case R.id.rlVideo:
                Intent intent2 = new Intent();
                intent2.putExtra("CONTACT",contact);
                setResult(1236, intent2);
                onBackPressed();
                break;
            case R.id.rlInfo:
                Intent intent3 = new Intent();
                intent3.putExtra("CONTACT",contact);
                setResult(1237, intent3);
                onBackPressed();
                break;
            case R.id.rlRoot:
                // Tapping outside the buttons closes without setting a result here.
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ConversationSettings.getInstance().isNotificationsEnabled(getApplicationContext())) {
            try {
                // The theme is applied before super.onCreate so the dark transparent style is in
                // effect when the window and views are created; failures are ignored and the
                // default theme stays.
                setTheme(R.style.Theme_ProfileImageTransition_Transparent_Dark);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }catch(Exception e){

            }
        }
        try {
            // Status bar colouring needs the system-bar-background flag and is only available from
            // Lollipop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkOverlay));
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT <Build.VERSION_CODES.O) {
                // Orientation is locked to portrait only below Android O.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_profile_image);

        final Intent intent = getIntent();
        if(intent!=null&&intent.hasExtra("CONTACT")){
            contact = intent.getParcelableExtra("CONTACT");
        }

        // A missing or null contact ends the activity; bindViews and populateProfile never run
        // then.
        if(contact==null){
            finish();
        }else{
            bindViews();
            populateProfile();
        }
    }

    private void bindViews() {
        profileImage=findViewById(R.id.ivProfilePic);

        nameText=findViewById(R.id.tvContactName);
        buttonContainer=findViewById(R.id.llButtonContainer);

        findViewById(R.id.rlChat).setOnClickListener(this);
        findViewById(R.id.rlCall).setOnClickListener(this);
        findViewById(R.id.rlVideo).setOnClickListener(this);
        findViewById(R.id.rlInfo).setOnClickListener(this);
        findViewById(R.id.rlRoot).setOnClickListener(this);
    }

    private void populateProfile() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The container gets the shared-element name the launching screen must use for the
            // transition to match.
            findViewById(R.id.rlContainer).setTransitionName("transition_name_profile");
        }

        if (!TextUtils.isEmpty(contact.getProfileImage())) {
            final String profileFilePath = MediaStorage.getInstance().resolveFilePath(getApplicationContext(), contact.getProfileImage(), null, MediaStorage.MediaFolder.PROFILE,false);
            // If no path resolves, no image is set and the listener never runs.
            if (profileFilePath != null) {


                // The memory cache is skipped so the file on disk is read again each time.
                Glide.with(getApplicationContext()).load(new File(profileFilePath)).apply(new RequestOptions().skipMemoryCache(true).centerCrop())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The postponed transition is started on failure as well, so the
                                // screen does not stay waiting on a missing image.
                                supportStartPostponedEnterTransition();
                                // Returning false lets Glide go on with its own handling of the
                                // failure.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                supportStartPostponedEnterTransition();

                                // Returning false lets Glide place the loaded image into the view
                                // itself.
                                return false;
                            }
                        }).into(profileImage);

            }
        } else {
            // Contacts without an image get the placeholder from AvatarPlaceholder.
            profileImage.setImageResource(AvatarPlaceholder.getPlaceholder(getApplicationContext()));
        }
        nameText.setText(contact.getName());
        if(contact.getGroup()){
            // For groups only chat and info remain, and a weight sum of 2 lets those two buttons
            // fill the row.
            buttonContainer.setWeightSum(2f);

            findViewById(R.id.rlCall).setVisibility(View.GONE);
            findViewById(R.id.rlVideo).setVisibility(View.GONE);
        }
    }


}
