/*
 * Lets the user type a text status, pick its background from a fixed colour cycle and save it as
 * one text entry of a status. The colour button and the send button share onClick. colorIndex is
 * the only state they share: it sets both the screen background and the colour stored with the
 * entry.
 */
package com.norvador.whatsmock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.db.DatabaseTasks;
import com.norvador.whatsmock.room.entities.StatusEntryEntity;

import java.util.Date;

// Writes a text status entry on a coloured background into the status STATUS_ENTRY_ID
public class StatusTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Six opaque ARGB colours; colorIndex starts at 0, so a new screen shows the first one.
     */
    private static final int[] COLORS = {0xFF128C7E, 0xFF8E24AA, 0xFF3949AB, 0xFFE53935, 0xFFFB8C00, 0xFF6D4C41};
    private int colorIndex;
    private EditText statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_text);
        statusText = findViewById(R.id.etStatus);
        findViewById(R.id.ibColor).setOnClickListener(this);
        findViewById(R.id.fabSend).setOnClickListener(this);
        findViewById(R.id.rlRoot).setBackgroundColor(COLORS[colorIndex]);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibColor) {
            // Wraps after the last colour: with six colours, index 5 moves back to 0.
            colorIndex = (colorIndex + 1) % COLORS.length;
            findViewById(R.id.rlRoot).setBackgroundColor(COLORS[colorIndex]);
        } else if (v.getId() == R.id.fabSend) {
            String text = statusText.getText().toString().trim();
            // Blank or whitespace-only text saves nothing and leaves the screen open.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            StatusEntryEntity entity = new StatusEntryEntity();
            entity.setText(text);
            entity.setBackgroundColor(COLORS[colorIndex]);
            entity.setMediaType(StatusEntryEntity.MediaType.TEXT);
            entity.setTime(new Date());
            // Without the extra, the entry is linked to status id 0.
            entity.setStatusId(getIntent().getLongExtra("STATUS_ENTRY_ID", 0));
            DatabaseTasks.StatusTasks.insertStatusEntry(getApplicationContext(), entity);
            finish();
        }
    }
}
