package androidx.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.app.MainActivity;

import app.bluetooth.BackPressListener;
import app.header.BottomSheetFragment;

/**
 * MainActivity's back key handler (also reached by AppDelegate.popFragment): a sheet on top is
 * closed first, then the current screen's BackPressListener is asked, then the pushed screen is
 * popped, or at a tab's root that root screen's onBackPressed runs.
 */
public final class h0_2 extends OnBackPressedCallback {
    public final MainActivity activity;
    public final int kind;

    public h0_2(MainActivity activity, boolean enabled, int kind) {
        super(enabled);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (kind) {
            case 2: {
                // A sheet on top closes first, as its own close button does.
                Fragment top = AppDelegate.getInstance().getCurrentFragment();
                if (top instanceof BottomSheetFragment) {
                    ((BottomSheetFragment) top).dismiss();
                    return;
                }
                BackPressListener listener = activity.contentCallback;
                if (listener != null && listener.handleBack()) {
                    return;
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    // At a tab's root the key goes to the tab's root screen (Home opens the set-up intro).
                    ((com.privobex.bridge.libraries.customFragment.CustomFragment) activity.fragments.get(activity.currentTabIndex)).onBackPressed();
                }
                return;
            }
        }
    }
}
