/*
 * Fills the shared fragment layout with the privacy policy title and two buttons. A read button
 * with its accessory view hidden and an accept button send their clicks to MenuActionListener with
 * actions 3 and 4.
 */
package app.scan;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.ui.MenuActionListener;
import app.player.LoaderButton;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

/**
 * Shows the privacy policy with a button to read it and a button to accept and continue.
 */
public class PrivacyPolicyFragment extends CustomFragment {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout contentLayout) {
        this.titleView.setText(this.getString(R.string.privacy_policy));

        // The buttons get different float arguments, 0.5 and 0.92. The read button passes white
        // and then the app colour, and the accept button passes them in reverse.
        LoaderButton readNowButton = new LoaderButton(this.requireContext(), this.getString(R.string.read_now), Color.WHITE, AppDelegate.getInstance().appColor, this.rootLayout, 0.5f);
        readNowButton.getAccessoryView().setVisibility(View.INVISIBLE);
        readNowButton.setOnClickListener(new MenuActionListener(3));

        LoaderButton finishButton = new LoaderButton(this.requireContext(), this.getString(R.string.accept_and_continue), AppDelegate.getInstance().appColor, Color.WHITE, this.rootLayout, 0.92f);
        finishButton.setOnClickListener(new MenuActionListener(4));
    }
}
