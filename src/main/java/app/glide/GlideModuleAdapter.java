package app.glide;

import android.content.Context;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;

/**
 * Base module whose component registration does nothing unless overridden.
 */
public abstract class GlideModuleAdapter  {
  public void registerComponents(
      Context context, b_2 glide, h_2 registry) {
    // Default empty impl.
  }

}
