/*
 * Opens the system image picker once and copies the chosen image into the PROFILE folder. It
 * finishes in every case and returns IMAGE_NAME only when the copy succeeded.
 */
package com.norvador.whatsmock.utility_activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvador.whatsmock.utils.MediaStorage;

import java.io.InputStream;

// Picks an image from the gallery, stores it as a profile picture under IMAGE_NAME (or a new name) and returns IMAGE_NAME
public class ProfileImagePickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so a second picker is not opened while the first result is
        // pending.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream input = getContentResolver().openInputStream(data.getData())) {
                // Stored at the PROFILE folder root. A null IMAGE_NAME gets a generated name, and
                // an existing file of the same name is overwritten.
                String name = MediaStorage.getInstance().saveStream(getApplicationContext(), input,
                        getIntent().getStringExtra("IMAGE_NAME"), MediaStorage.MediaFolder.PROFILE);
                setResult(RESULT_OK, new Intent().putExtra("IMAGE_NAME", name));
            } catch (Exception e) {
                // On failure no result is set, so the caller sees RESULT_CANCELED.
                e.printStackTrace();
            }
        }
        finish();
    }
}
