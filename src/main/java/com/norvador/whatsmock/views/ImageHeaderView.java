/*
 * A FrameLayout that creates a single center-cropped ImageView filling it and hands it out through
 * getImageView, so callers load the photo into it themselves. A final x and a final size can be
 * set from outside and are kept on the view.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvador.whatsmock.free.R;

// The profile header: a photo that shrinks to imageFinalSize at imageFinalX as the app bar collapses
public class ImageHeaderView extends FrameLayout {
    private final ImageView imageView;
    private float imageFinalX;
    private float imageFinalSize;

    public ImageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Giving the child a resource id lets other code find this generated view with
        // findViewById(R.id.image), just as if it had been inflated.
        imageView.setId(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageFinalX(float imageFinalX) {
        this.imageFinalX = imageFinalX;
    }

    public void setImageFinalSize(float imageFinalSize) {
        this.imageFinalSize = imageFinalSize;
    }
}
