/*
 * Shows a screen for a bridge that already has licensed products: a title, an explanatory message
 * and two buttons. The "show licenses" button uses a com.google.android.material.datepicker.m_2
 * listener built with code 18 and this fragment, and the "Import" button uses MenuActionListener
 * with code 2.
 */
package app.scan;

import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.bridge.BridgeDevice;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import app.bridge.ui.MenuActionListener;
import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.LoaderButton;

public final class LicenseInfoFragment extends CustomFragment {
    public static final int REQUEST_NONE = 0;
    /**
     * The bridge this screen is about, given at construction.
     */
    public final BridgeDevice bridge;

    public LicenseInfoFragment(BridgeDevice bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout layout) {

        titleView.setText(getString(R.string.Bridge));
        final AutoSizeLabel messageLabel = new AutoSizeLabel(this.requireContext(), getString(R.string.this_bridge_already_has_licensed_products_you_need), AppDelegate.getInstance().appColor, R.font.montserrat_light, 17);
        // The generated id lets ViewUtils constrain the label inside rootLayout.
        messageLabel.setId(View.generateViewId());
        messageLabel.setSingleLine(false);
        rootLayout.addView(messageLabel);
        // Places the label with bias values 0.8 and 0.5 through ViewUtils.
        ViewUtils.applyConstraintBias(messageLabel, 0, new PointF(0.8f, 0.5f), null);

        LoaderButton licensesButton = new LoaderButton(requireContext(), getString(R.string.show_licenses), Color.WHITE, AppDelegate.getInstance().appColor, rootLayout, 0.8f);
        // The button's accessory view stays INVISIBLE, so it keeps its space but is not drawn.
        licensesButton.getAccessoryView().setVisibility(View.INVISIBLE);
        licensesButton.setOnClickListener(new com.google.android.material.datepicker.m_2(18, this));


        LoaderButton importButton = new LoaderButton(requireContext(), getString(R.string.Import), AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.92f);
        importButton.setOnClickListener(new MenuActionListener(2));
    }
}
