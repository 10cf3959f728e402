/*
 * Shows a profile as a curve: the back view is a LineChartView, and onProfileSelected animates it
 * to the profile's curve path, or to a straight diagonal when there is no profile. onLayout sizes
 * the chart's curves holder from the chart's ratios whenever the layout changes. The path is built
 * in the holder's current pixel size, so it depends on that sizing having run.
 */
package app.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.view.View;
import android.widget.ImageView;

import app.chart.LineChartView;

import com.privobex.bridge.R;
import com.privobex.bridge.products.dalraDor.DalraDorProfile;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DalraDorCard extends ProductProfileCell {

    public LineChartView curvesView;

    public DalraDorCard(Context context) {
        super(context);

        getTextLabel().setTextColor(Color.WHITE);
        getDetailTextLabel().setTextColor(Color.WHITE);
    }

    @Override
    public final View createBackView() {
        curvesView = new LineChartView(getContext(), 0.05f);
        curvesView.setId(View.generateViewId());
        return curvesView;
    }

    @Override
    public final void onProfileSelected() {
        DalraDorProfile profile = (DalraDorProfile) getProfile();

        // onProfileSelected can run before createBackView has made the chart, and then there is
        // nothing to draw on.
        if(curvesView == null) return;

        // Before layout both sizes are 0, which gives a path with no extent.
        int width = curvesView.getCurvesHolder().getWidth();
        int height = curvesView.getCurvesHolder().getHeight();

        if(profile == null) {
            Path emptyPath = new Path();
            // The placeholder runs from the bottom left to the top right, extended past the width
            // by the default stroke width.
            emptyPath.moveTo(0, height);
            emptyPath.lineTo(width + LineChartView.defaultStrokeWidth, 0);

            curvesView.animateToPath(emptyPath, true);
        } else {
            curvesView.animateToPath(profile.buildCurvePath(width,height), true);
        }
    }

    @Override
    public final void onProfileUpdated() {
        if(getProfile() != null) {
            ((ImageView)getCustomFrontView()).setImageDrawable(getProfile().loadIcon());
        } else {
            ((ImageView)getCustomFrontView()).setImageResource(R.drawable.power_control_profile_sport_selection);
        }
    }

    @Override
    public DalraDorProfile getProfile() {
        return (DalraDorProfile) super.getProfile();
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Resizes only on a real layout change with a nonzero width, so the holder is not set to 0
        // during early passes.
        if(changed && getWidth() != 0 && curvesView != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) curvesView.curvesHolder.getLayoutParams();
            if(lp != null) {
                // For example, with heightRatio 0.1, offsetRatio 0.05 and a 400x200 chart, the
                // factor is 0.85, giving a 340x170 holder with a 10px top margin and a 40px left
                // margin.
                lp.width = (int) ((1.0f - curvesView.heightRatio - curvesView.offsetRatio) * curvesView.getWidth());
                lp.height = (int) ((1.0f - curvesView.heightRatio - curvesView.offsetRatio) * curvesView.getHeight());
                lp.topMargin = (int) (curvesView.getHeight() * curvesView.offsetRatio);
                lp.leftMargin = (int) (curvesView.getWidth() * curvesView.heightRatio);
                curvesView.curvesHolder.setLayoutParams(lp);
            }
        }
    }
}
