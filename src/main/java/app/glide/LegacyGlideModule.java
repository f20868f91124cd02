package app.glide;

import android.content.Context;

import com.bumptech.glide.b_2;
import com.bumptech.glide.c_2;
import com.bumptech.glide.h_2;

/**
 * Deprecated module callbacks: one configures the builder, the other registers components.
 */
@Deprecated
public interface LegacyGlideModule {
    void configure(Context context, c_2 builder);

    void registerComponents(
          Context context, b_2 glide, h_2 registry);
}
