package com.norvador.whatsmock.utility_activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.norvador.whatsmock.utils.MediaStorage;

import java.io.InputStream;
import java.io.Serializable;

// Picks an image from the device and stores it in the app's media folder under IMAGE_NAME
public class MediaPickerActivity extends AppCompatActivity {

    private final ActivityResultLauncher<String> picker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicked);

    public enum MediaType implements Serializable {
        IMAGE, VIDEO, AUDIO, STICKER, GIF
    }

    protected MediaStorage.MediaFolder getFolder() {
        return MediaStorage.MediaFolder.MEDIA;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            picker.launch("image/*");
        }
    }

    private void onPicked(Uri uri) {
        if (uri != null) {
            try (InputStream input = getContentResolver().openInputStream(uri)) {
                MediaStorage.getInstance().saveStream(this, input, getIntent().getStringExtra("IMAGE_NAME"), getFolder());
                setResult(RESULT_OK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
