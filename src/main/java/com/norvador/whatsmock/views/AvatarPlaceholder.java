/*
 * getPlaceholder returns the same drawable resource id for every context and never reads its
 * argument.
 */
package com.norvador.whatsmock.views;

import android.content.Context;

import com.norvador.whatsmock.free.R;

public class AvatarPlaceholder {
    // The default avatar drawable
    public static int getPlaceholder(Context context) {
        return R.drawable.avatar_placeholder;
    }
}
