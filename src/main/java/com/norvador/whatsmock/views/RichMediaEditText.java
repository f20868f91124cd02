/*
 * Keyboards can commit images into this field. Each new input connection declares GIF, PNG and
 * WebP as accepted types, and it is wrapped so that committed content is handed to a single
 * listener. If no listener is set, or read access cannot be obtained, the commit is reported as
 * not handled.
 */
package com.norvador.whatsmock.views;

import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import com.vanniktech.emoji.EmojiEditText;

// The chat's message box: takes GIFs and stickers that the keyboard commits
public class RichMediaEditText extends EmojiEditText {

    public interface OnRichContentListener {
        void onRichContent(Uri contentUri, ClipDescription description);
    }

    private OnRichContentListener onRichContentListener;

    public RichMediaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRichContentListener(OnRichContentListener onRichContentListener) {
        this.onRichContentListener = onRichContentListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // A null connection means the view offers no text input right now, so there is nothing to
        // wrap.
        if (connection == null) return null;
        // Keyboards read these MIME types from EditorInfo to decide whether to offer images for
        // this field.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png", "image/webp"});
        return InputConnectionCompat.createWrapper(connection, editorInfo, (info, flags, opts) -> {
            if (onRichContentListener == null) return false;
            try {
                // This requests temporary read access to the content URI. If the request throws,
                // the content is refused and the listener is never called.
                info.requestPermission();
            } catch (Exception e) {
                return false;
            }
            onRichContentListener.onRichContent(info.getContentUri(), info.getDescription());
            return true;
        });
    }
}
