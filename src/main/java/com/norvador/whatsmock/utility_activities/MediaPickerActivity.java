/*
 * A pick-and-store flow in three steps. onCreate settles the target folder and media type from the
 * extras and opens the system content picker. onActivityResult copies the chosen content into app
 * storage and previews it. The send tap returns the stored name with the caption. imageName, type
 * and folder carry the state between these steps.
 */
package com.norvador.whatsmock.utility_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.utils.MediaStorage;

import java.io.InputStream;
import java.io.Serializable;

// Picks an image, sticker or audio file (INTENT_TYPE 1002 = audio), stores it under MEDIA/SUB_DIR (as IMAGE_NAME if given), takes a caption
// and returns IMAGE_NAME, IMAGE_CAPTION and IMAGE_TYPE; IS_WALLPAPER is handed back as given
public class MediaPickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * VIDEO, STICKER and GIF are chosen only when the caller passes them as IMAGE_TYPE; AUDIO
     * comes from INTENT_TYPE.
     */
    public enum MediaType implements Serializable {
        IMAGE, VIDEO, AUDIO, STICKER, GIF
    }

    private String imageName;
    private MediaType type;
    /**
     * Stays MEDIA unless IMAGE_TYPE carries a MediaFolder.
     */
    private MediaStorage.MediaFolder folder = MediaStorage.MediaFolder.MEDIA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        findViewById(R.id.tvSend).setOnClickListener(this);
        boolean audio = getIntent().getIntExtra("INTENT_TYPE", 1003) == 1002;
        Serializable imageType = getIntent().getSerializableExtra("IMAGE_TYPE");
        // A status image names its folder (STATUS) as IMAGE_TYPE
        if (imageType instanceof MediaStorage.MediaFolder) folder = (MediaStorage.MediaFolder) imageType;
        // Audio wins over IMAGE_TYPE. A folder passed as IMAGE_TYPE leaves the type at IMAGE, so
        // the STATUS folder gives folder STATUS and type IMAGE.
        type = audio ? MediaType.AUDIO : imageType instanceof MediaType ? (MediaType) imageType : MediaType.IMAGE;
        // Only a fresh start opens the picker; a recreated screen waits for the pending result
        // instead of opening a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(audio ? "audio/*" : "image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling, or getting no content, finishes without setResult, so the caller sees
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try (InputStream input = getContentResolver().openInputStream(data.getData())) {
            // Without IMAGE_NAME a new name is generated; imageName keeps the name actually
            // written.
            imageName = MediaStorage.getInstance().saveStream(getApplicationContext(), input, getIntent().getStringExtra("IMAGE_NAME"),
                    folder, getIntent().getStringExtra("SUB_DIR"));
            if (type != MediaType.AUDIO) {
                MediaStorage.loadImageWithOptions(getApplicationContext(), imageName, getIntent().getStringExtra("SUB_DIR"),
                        folder, 0, (ImageView) findViewById(R.id.ivPreview), true);
            }
        } catch (Exception e) {
            // Any failure while reading or storing also ends the screen without a result.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before a file was stored returns a null IMAGE_NAME.
        Intent result = new Intent().putExtra("IMAGE_NAME", imageName)
                .putExtra("IMAGE_CAPTION", ((EditText) findViewById(R.id.etCaption)).getText().toString())
                .putExtra("IMAGE_TYPE", type)
                .putExtra("IS_WALLPAPER", getIntent().getBooleanExtra("IS_WALLPAPER", false));
        setResult(RESULT_OK, result);
        finish();
    }
}
