package app.scan;

import android.animation.ValueAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Frame listener for the layout animation of {@link LicenseScanFragment}.
 *
 * On every frame it interpolates two fields of the shared {@link ConstraintLayout.LayoutParams} from the
 * host's {@code layoutAnimator} value and applies the params to the preview image.
 */
public final class LayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final LicenseScanFragment host;

  /**
   * Layout params of the preview image, updated on every frame.
   */
  public final ConstraintLayout.LayoutParams layoutParams;

  /**
   * Start and end values of the bias.
   */
  public final float startBias;
  public final float endBias;

  /**
   * Start and end values of the weight.
   */
  public final float startWeight;
  public final float endWeight;

  /**
   * Creates an update listener for one layout animation.
   *
   * @param host         the owning {@link LicenseScanFragment} that holds {@code layoutAnimator}.
   * @param layoutParams the {@link ConstraintLayout.LayoutParams} to update and apply on every frame.
   * @param startBias    initial bias.
   * @param endBias      final bias.
   * @param startWeight  initial weight.
   * @param endWeight    final weight.
   */
  public LayoutUpdateListener(LicenseScanFragment host, ConstraintLayout.LayoutParams layoutParams, float startBias, float endBias, float startWeight, float endWeight) {
    this.host = host;
    this.layoutParams = layoutParams;
    this.startBias = startBias;
    this.endBias = endBias;
    this.startWeight = startWeight;
    this.endWeight = endWeight;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Interpolate both values from the host animator's current value.
    float alpha = (Float) host.layoutAnimator.getAnimatedValue();
    float width = androidx.activity.m_2.e(endBias, startBias, alpha, startBias);
    float height = androidx.activity.m_2.e(endWeight, startWeight, alpha, startWeight);
    // The same params object is mutated and set again on every frame. setLayoutParams requests a
    // new layout each time.
    ConstraintLayout.LayoutParams lp = layoutParams;

    // Despite the local names, bias gets the first value and weight the second.
    lp.matchConstraintPercentWidth = width;
    lp.verticalBias = height;
    host.previewImage.setLayoutParams(lp);
  }
}
