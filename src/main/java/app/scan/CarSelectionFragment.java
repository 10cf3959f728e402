/*
 * Car-selection screen: it shows an explanatory text and one button that opens a CarInputFragment.
 * In replacing mode the text adds a warning coloured red, and the button label changes to match.
 */
package app.scan;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.inputlayout.ViewUtils;
import app.player.AutoSizeLabel;
import app.player.LoaderButton;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;
import com.privobex.bridge.libraries.customFragment.CustomFragment;

public final class CarSelectionFragment extends CustomFragment {

    public final DeviceCallback car;
    public final boolean replacing;
    /**
     * Only the no-argument constructor sets showHint; the two-argument one leaves it false.
     */
    public boolean showHint;

    public final static int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public CarSelectionFragment() {
        super();

        replacing = false;
        car = null;
        showHint = true;
    }

    public CarSelectionFragment(DeviceCallback callback, boolean replace) {
        super();

        car = callback;
        replacing = replace;
    }

    @Override
    public final void onLayoutAttached(ConstraintLayout container) {

        titleView.setText(getString(R.string.car_selection));

        // The default text stays in place unless one of the branches below replaces it.
        final AutoSizeLabel infoText = new AutoSizeLabel(requireContext(), getString(
                R.string.please_select_your_car_in_order_to_setup_your_prod),AppDelegate.getInstance().appColor, R.font.montserrat_light, 20);

        infoText.setId(View.generateViewId());

        if (replacing) {
            String part1 = getString(R.string.you_can_now_replace_your_car);
            String part2 = getString(R.string.important_note_your_current_scenes_will_be_removed);
            String fullText = part1  + "\n\n\n" + part2;

            SpannableString spannableString = new SpannableString(fullText );

            // The red span covers exactly part2. For example, with part1 of length 10, part2
            // starts at 13, after the three line breaks.
            int startIndex = fullText.indexOf(part2);
            int endIndex = startIndex + part2.length();

            int red = Color.RED;

// Apply the red color span to part2
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(red);

// Set the span on the SpannableString
            spannableString.setSpan(redColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            infoText.setText(spannableString);
        } else if (showHint) {
            infoText.setText(getString(R.string.you_can_here_select_a_car_and_see_manuals_and_othe));
        }

        infoText.setSingleLine(false);
        rootLayout.addView(infoText);

        // Places the text at 80% horizontal and 30% vertical bias within the root layout.
        ViewUtils.applyBias(infoText, new PointF(0.8f, 0.3f));

        // create and attach action button
        LoaderButton actionButton = new LoaderButton(requireContext(),
                getString((replacing ? R.string.replace_your_car : R.string.select_your_car)),
                AppDelegate.getInstance().appColor, Color.WHITE, rootLayout, 0.92f);

        // set up input fragment and button listeners
        CarInputFragment customInput = showHint ? new CarInputFragment() : new CarInputFragment(car);
        actionButton.setOnClickListener(new com.google.android.material.datepicker.m_2(20, customInput));
    }
}
