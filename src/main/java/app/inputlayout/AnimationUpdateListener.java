package app.inputlayout;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;

import activesound.PedalView;
import app.bridge.config.RangeSliderView;
import app.bridge.device.GarageFragment;
import app.bridge.device.ProductCard;
import app.cards.ProductProfileCell;
import app.chart.LineChartView;
import app.chart.StrokeFadeListener;
import app.header.GradientHeaderFragment;
import app.loading.LoadingProgressLayout;
import app.player.ArcProgressView;
import app.scan.LicenseScanFragment;

/**
 * The app's value-animator update listeners, merged into one class: kind picks the target and what
 * each animated value is written to.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object target = this.target;
        switch (this.kind) {
            case 1: {
                // Garage header: the photo's width-to-height ratio, from square when the garage
                // hides to the whole screen when it shows.
                GarageFragment garage = (GarageFragment) target;
                ConstraintSet constraints = new ConstraintSet();
                constraints.clone(garage.headerView);
                constraints.setDimensionRatio(garage.headerView.getTopImageView().getId(), String.valueOf((float) animation.getAnimatedValue()));
                constraints.applyTo(garage.headerView);
                return;
            }
            case 2:
                // Product card: the blur behind the Bluetooth icon grows with the value (radius 2
                // at 1).
                ((ProductCard) target).animatedView.setBlurRadius((float) animation.getAnimatedValue() * 2.0f);
                return;
            case 3:
                // Profile cell: the same for the ring behind its product icon.
                ((ProductProfileCell) target).ringView.setBlurRadius((float) animation.getAnimatedValue() * 2.0f);
                return;
            case 4: {
                // Knob arc: the swept angle.
                ArcProgressView arc = (ArcProgressView) target;
                arc.value = (float) animation.getAnimatedValue();
                arc.invalidate();
                return;
            }
            case 5: {
                // Level slider: the track moves across as a fraction of the width.
                app.player.RangeSliderView slider = (app.player.RangeSliderView) target;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) slider.track.getLayoutParams();
                params.horizontalBias = (float) animation.getAnimatedValue();
                slider.track.setLayoutParams(params);
                return;
            }
            case 6:
                // Detail page header: its height in px.
                ((GradientHeaderFragment) target).setHeaderHeight((int) animation.getAnimatedValue());
                return;
            case 8: {
                // Chart curve: the stroke narrows back to its normal width.
                StrokeFadeListener listener = (StrokeFadeListener) target;
                listener.path.paint.setStrokeWidth((float) animation.getAnimatedValue());
                listener.path.invalidate();
                return;
            }
            case 9: {
                // Chart intro: both axes grow from 1 px to the curve area's size while their
                // titles fade in.
                LineChartView chart = (LineChartView) target;
                float fraction = (float) animation.getAnimatedValue();
                ConstraintLayout.LayoutParams holder = (ConstraintLayout.LayoutParams) chart.curvesHolder.getLayoutParams();
                ConstraintLayout.LayoutParams xAxis = (ConstraintLayout.LayoutParams) chart.xAxisLine.getLayoutParams();
                xAxis.width = Math.max(1, (int) (holder.width * fraction));
                chart.xAxisLine.setLayoutParams(xAxis);
                ConstraintLayout.LayoutParams yAxis = (ConstraintLayout.LayoutParams) chart.yAxisLine.getLayoutParams();
                yAxis.height = Math.max(1, (int) (holder.height * fraction));
                chart.yAxisLine.setLayoutParams(yAxis);
                chart.xAxisNameLabel.setAlpha(fraction);
                chart.yAxisNameLabel.setAlpha(fraction);
                return;
            }
            case 10:
                // Update circle: the progress runs up to 100 %.
                ((LoadingProgressLayout) target).setPercent((float) animation.getAnimatedValue());
                return;
            case 11: {
                // Lottie button: its scale (a pop from 1.3 back to 1, or a grow on show).
                LottieAnimationView view = (LottieAnimationView) target;
                view.setScaleX((float) animation.getAnimatedValue());
                view.setScaleY((float) animation.getAnimatedValue());
                return;
            }
            case 12: {
                // Showroom pedal: the pedal image moves down as the pedal is pressed.
                View pedal = ((PedalView) target).imageView;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pedal.getLayoutParams();
                params.verticalBias = 1.0f - (float) animation.getAnimatedValue();
                pedal.setLayoutParams(params);
                return;
            }
            case 13:
                // Settings tile: the number counts to its new value.
                ((RangeSliderView) target).valueLabel.setText(String.valueOf((int) animation.getAnimatedValue()));
                return;
            default: {
                // Licence page: the key field's vertical place in its box (0.5 at rest, near the
                // top while scanning).
                LicenseScanFragment fragment = (LicenseScanFragment) target;
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fragment.licenseInput.getLayoutParams();
                params.verticalBias = (float) animation.getAnimatedValue();
                fragment.licenseInput.setLayoutParams(params);
                return;
            }
        }
    }
}
