package managers;

import android.content.Context;

// One-time promotions of the sister apps: true while the promo is still to be shown
public class PromotionPreferences {
    /**
     * Holds no state; everything lives in the "promotions" preferences file.
     */
    private static final PromotionPreferences INSTANCE = new PromotionPreferences();

    public static PromotionPreferences getInstance() {
        return INSTANCE;
    }

    private static boolean get(Context context, String key) {
        // Missing keys read true, so on a fresh install both promos are pending.
        return context.getSharedPreferences("promotions", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    private static void put(Context context, String key, boolean value) {
        // apply() writes in the background, but a read right after already sees the new value.
        context.getSharedPreferences("promotions", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    // The Telefun promo is pending
    public boolean isTermsAccepted(Context context) {
        return get(context, "promo_telefun");
    }

    public void setTermsAccepted(Context context, boolean pending) {
        put(context, "promo_telefun", pending);
    }

    // The Wowber promo is pending
    public boolean isAnalyticsEnabled(Context context) {
        return get(context, "promo_wowber");
    }

    public void setAnalyticsEnabled(Context context, boolean pending) {
        put(context, "promo_wowber", pending);
    }
}
