package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base module whose component registration does nothing unless overridden.
 */
public abstract class GlideModuleAdapter  {
  /**
   * Subclasses override this to register their components. The default registers nothing.
   */
  public void registerComponents(
      Context context, Glide glide, Registry registry) {
    // Default empty impl.
  }

}
