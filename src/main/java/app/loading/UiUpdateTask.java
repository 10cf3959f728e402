/*
 * A Runnable posted to the UI thread that applies a fraction to one target, chosen by kind. Kind 0
 * updates a LoadingProgressLayout's percent text and progress arc. Kind 1 animates the height of
 * an ActiveItemsPanel image. Any other kind recolours a GradientPanel background from the app
 * colour. The animate flag switches each branch between a timed animation and an immediate change.
 */
package app.loading;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.activity.m_2;

import app.bridge.config.ActiveItemsPanel;
import app.bridge.firmware.GradientColorAnimator;
import app.bridge.firmware.GradientPanel;
import app.player.AnimationUpdateListener;

import com.privobex.bridge.app.AppDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final float fraction;
    public final boolean animate;
    public final Object target;

    @Override
    public final void run() {
        final int kind = this.kind;
        final boolean animate = this.animate;
        final float fraction = this.fraction;
        final Object o = this.target;
        switch (kind) {
            case 0: {
                final LoadingProgressLayout loadingProgressLayout = (LoadingProgressLayout)o;
                // The integer cast truncates, so 0.999 shows as 99%.
                String s = m_2.j(new StringBuilder(), (int)(100.0f * fraction), "%");
                // The delegate's formatter replaces the default text only when the update is not
                // animated.
                if (!animate) {
                    final ProgressDelegate delegate = loadingProgressLayout.delegate;
                    if (delegate != null) {
                        s = delegate.formatPercent(fraction);
                    }
                }
                loadingProgressLayout.percentLabel.setText((CharSequence)s);
                final ArcProgressView progressArc = loadingProgressLayout.progressArc;
                int n;
                if (animate) {
                    n = 500;
                }
                else {
                    n = 0;
                }
                // Animated updates sweep the arc over 500 ms; other updates jump straight to the
                // fraction.
                progressArc.animateArc(n, fraction);
                return;
            }
            case 1: {
                final ActiveItemsPanel activeItemsPanel = (ActiveItemsPanel)o;
                final ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams)activeItemsPanel.backgroundImageView.getLayoutParams();
                // Animates the image height from its current value toward IMAGE_MAX_WIDTH ×
                // fraction, so 0.5 targets half that width.
                final ValueAnimator ofInt = ValueAnimator.ofInt(new int[] { constraintParams.height, (int)(ActiveItemsPanel.IMAGE_MAX_WIDTH * fraction) });
                ofInt.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new AnimationUpdateListener(activeItemsPanel, constraintParams, ofInt));
                long duration;
                if (animate) {
                    duration = 300L;
                }
                else {
                    duration = 0L;
                }
                ofInt.setDuration(duration);
                ofInt.start();
                return;
            }
            default: {
                final GradientPanel gradientPanel = (GradientPanel)o;
                final float[] array = { 0.0f, 0.0f, 0.0f };
                final int color = AppDelegate.getInstance().appColor;
                // Extracts the red, green and blue bytes of the app colour and converts them to
                // hue, saturation and value.
                android.graphics.Color.RGBToHSV((color >> 16 & 0xFF), (color >> 8 & 0xFF), (color & 0xFF), array);
                final float f = array[0];
                final float f2 = array[1];
                final float f3 = array[2];
                final GradientDrawable gradientDrawable = (GradientDrawable)gradientPanel.backgroundView.getBackground();
                final int[] colors = ((GradientDrawable)gradientPanel.backgroundView.getBackground()).getColors();
                int[] array2;
                // a negative fraction selects the fixed error gradient
                if (fraction < 0.0f) {
                    array2 = new int[] { -2368549, -57569 };
                }
                else {
                    // Both colours keep the app hue. The first uses half the scaled saturation at
                    // full value; the second moves value from 1 toward the app's value as the
                    // fraction grows. Example: HSV (200, 0.8, 0.6) at 0.5 gives (200, 0.2, 1.0)
                    // and (200, 0.4, 0.8); a fraction of 0 gives two whites.
                    array2 = new int[] { android.graphics.Color.HSVToColor(new float[] { f, f2 * 0.5f * fraction, 1.0f }), android.graphics.Color.HSVToColor(new float[] { f, f2 * fraction, 1.0f - (1.0f - f3) * fraction }) };
                }
                if (!animate) {
                    // Reassigning the same drawable as the background applies the new colours at
                    // once.
                    gradientDrawable.setColors(array2);
                    gradientPanel.backgroundView.setBackground(gradientDrawable);
                }
                else {
                    final ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
                    ofFloat.setDuration(1000L);
                    // The colours read before the change and the new pair both go to
                    // GradientColorAnimator, which is driven from 0 to 1 over 1 s.
                    ofFloat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new GradientColorAnimator(gradientPanel, colors, array2, (GradientDrawable)gradientDrawable));
                    ofFloat.start();
                }
                return;
            }
        }
    }

    public UiUpdateTask(final Object target, final float fraction, final boolean animate, final int kind) {
        this.kind = kind;
        this.target = target;
        this.fraction = fraction;
        this.animate = animate;
    }
}
