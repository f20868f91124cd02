/*
 * Singleton that shows TapTargetView highlights over a view and passes the click, long-click,
 * cancel and outer-circle events on to an optional AdsListener, handing back the highlighted view.
 * It also holds three pending flags that screens set and read later. They are plain fields, so
 * they live only in memory and reset when the process ends.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

// The showcases (tap targets) of the first-run tours, and which of them wait for their tab
public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();
    private boolean createContactPending;
    private boolean statusPending;
    private boolean prankCallPending;

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void showShowcase(Activity activity, final View view, String title, String description, boolean cancelable,
                             boolean transparentTarget, boolean tintTarget, final AdsListener listener) {
        // Same as the full overload, with a target radius of 44.
        showShowcase(activity, view, title, description, cancelable, transparentTarget, tintTarget, 44, listener);
    }

    public void showShowcase(Activity activity, final View view, String title, String description, boolean cancelable,
                             boolean transparentTarget, boolean tintTarget, int radius, final AdsListener listener) {
        // An empty or null description is passed as null, so the highlight shows only the title.
        TapTarget target = TapTarget.forView(view, title, TextUtils.isEmpty(description) ? null : description)
                .cancelable(cancelable).transparentTarget(transparentTarget).tintTarget(tintTarget).targetRadius(radius);
        TapTargetView.showFor(activity, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView tapTargetView) {
                // Each super call keeps the library's default handling before the event is
                // forwarded, and a null listener is simply skipped.
                super.onTargetClick(tapTargetView);
                if (listener != null) listener.onTargetClick(view);
            }

            @Override
            public void onTargetLongClick(TapTargetView tapTargetView) {
                super.onTargetLongClick(tapTargetView);
                if (listener != null) listener.onTargetLongClick(view);
            }

            @Override
            public void onTargetCancel(TapTargetView tapTargetView) {
                super.onTargetCancel(tapTargetView);
                if (listener != null) listener.onTargetCancel(view);
            }

            @Override
            public void onOuterCircleClick(TapTargetView tapTargetView) {
                // Unlike the other callbacks, an outer-circle tap does not call super. It
                // dismisses explicitly, with false meaning the target itself was not tapped, and
                // then notifies.
                tapTargetView.dismiss(false);
                if (listener != null) listener.onOuterCircleClick(view);
            }
        });
    }

    public void showPendingShowcase(Activity activity, View view, String title, boolean cancelable, int gravity) {
        // A title-only showcase: the empty description becomes null, the target is neither
        // transparent nor tinted, the default radius applies, and no listener is attached.
        showShowcase(activity, view, title, "", cancelable, false, false, null);
    }

    public boolean isCreateContactPending() {
        return createContactPending;
    }

    public void setCreateContactPending(boolean pending) {
        createContactPending = pending;
    }

    public boolean isStatusPending() {
        return statusPending;
    }

    public void setStatusPending(boolean pending) {
        statusPending = pending;
    }

    public boolean isPrankCallPending() {
        return prankCallPending;
    }

    public void setPrankCallPending(boolean pending) {
        prankCallPending = pending;
    }

    /**
     * Callbacks for a showcase; each receives the highlighted view, not the TapTargetView.
     */
    public interface AdsListener {
        void onTargetClick(View view);

        void onTargetCancel(View view);

        void onOuterCircleClick(View view);

        void onTargetLongClick(View view);
    }
}
