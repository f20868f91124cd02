package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * Deprecated module callbacks: one configures the builder, the other registers components.
 */
@Deprecated
public interface LegacyGlideModule {
    /**
     * Adjusts the builder's options.
     */
    void configure(Context context, GlideBuilder builder);

    /**
     * Registers components with the given registry.
     */
    void registerComponents(
          Context context, Glide glide, Registry registry);
}
