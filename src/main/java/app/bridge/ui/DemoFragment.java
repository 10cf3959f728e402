/*
 * Builds the demo-mode screen in code once the root layout is attached. It adds a full-width
 * loader button, a header image whose height follows its width, and, only while demo mode is off,
 * a multi-line description pinned between the image and the button. The button's label and colour
 * follow AppDelegate's demoMode flag as it is when the screen is built. They are not updated if
 * the flag changes while the screen stays open.
 */
package app.bridge.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import app.util.DimensionUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;
import androidx.constraintlayout.widget.ConstraintSet;

public class DemoFragment extends CustomFragment {
    public static final int DEMO_MODE_ID = 0;

    public LoaderButton demoButton;

    @Override
    public final void onLayoutAttached(ConstraintLayout rootLayout) {
        demoButton = new LoaderButton(requireContext(),
                getString(R.string.enter_demo_mode),
                AppDelegate.getInstance().appColor,
                Color.WHITE,
                this.rootLayout,
                .92f);
        // The accessory view is made invisible rather than gone, so it still takes up its space
        // inside the button.
        demoButton.getAccessoryView().setVisibility(View.INVISIBLE);
        if (AppDelegate.getInstance().demoMode) {
            demoButton.getTextLabel().setText(getString(R.string.exit_demo));
            // Red button while the demo mode is active
            GradientDrawable redBackground = (GradientDrawable) demoButton.getBackground();
            // The cast needs the button's background to be a GradientDrawable, otherwise a
            // ClassCastException is thrown.
            redBackground.setColor(Color.RED);
            demoButton.setBackground(redBackground);
        }
        demoButton.setOnClickListener(new MenuActionListener(1));

        ImageView logoView = new ImageView(requireContext());
        logoView.setId(View.generateViewId());
        logoView.setImageResource(R.drawable.demo_header);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.rootLayout.addView(logoView);
        // The width of -1 is MATCH_PARENT, and the height of 0 leaves the height to the
        // constraints. The 1:1.2 ratio below then sets the height to 1.2 times the width, for
        // example 1200 px for a 1000 px wide layout.
        logoView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, 0));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        constraintSet.setDimensionRatio(logoView.getId(), "1:1.2");
        constraintSet.applyTo(this.rootLayout);

        if (!AppDelegate.getInstance().demoMode) {
            AutoSizeLabel description = new AutoSizeLabel(
                    requireContext(),
                    getString(R.string.the_demo_mode_shows_you_what_your_car_can_look_lik),
                    Color.BLACK,
                    R.font.montserrat_light,
                    15);
            description.setId(View.generateViewId());
            description.setSingleLine(false);
            description.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootLayout.addView(description);
            // Both sizes are 0, so the width and height come only from the four connections made
            // below.
            description.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
            // Place the description between the header image and the button
            ConstraintSet constraintSetBuilder = new ConstraintSet();
            constraintSetBuilder.clone(this.rootLayout);
            // Side constants follow ConstraintSet: 1 left, 2 right, 3 top, 4 bottom. The
            // description's top meets the image's bottom and its bottom meets the button's top.
            // Its sides line up with the image's sides, each connection with a 20 dp margin.
            constraintSetBuilder.connect(description.getId(), 3, logoView.getId(), 4, DimensionUtils.dpToPx(20));
            constraintSetBuilder.connect(description.getId(), 1, logoView.getId(), 1, DimensionUtils.dpToPx(20));
            constraintSetBuilder.connect(description.getId(), 4, demoButton.getId(), 3, DimensionUtils.dpToPx(20));
            constraintSetBuilder.connect(description.getId(), 2, logoView.getId(), 2, DimensionUtils.dpToPx(20));
            constraintSetBuilder.applyTo(this.rootLayout);
        }
    }
}
