/*
 * Holds the state shared by the back-gesture scale animators: the target view, the latest back
 * event, and an easing curve and three durations read from the view's theme. Each lookup is given
 * a fixed fallback value.
 */
package app.back.animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.activity.BackEventCompat;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.inputlayout.ViewUtils;

import com.privobex.bridge.R;

import androidx.core.view.animation.PathInterpolatorCompat;

public abstract class BackAnimatorBase {
  @Nullable public BackEventCompat backEventCompat;
  @NonNull public final View view;
  public final TimeInterpolator interpolator;
  public final int durationMedium;
  public final int durationShort3;
  public final int durationShort2;

  public BackAnimatorBase(@NonNull View view) {
    this.view = view;
    Context context = view.getContext();
    // The fallback easing is a cubic curve with control points (0,0) and (0,1).
    interpolator =
        ViewUtils.resolveMotionEasing(
            context,
            R.attr.motionEasingStandardDecelerateInterpolator,
            PathInterpolatorCompat.create(0.0F, 0.0F, 0.0F, 1.0F));
    // The fallbacks passed for the three duration attributes are 300, 150 and 100.
    durationMedium =
        ViewUtils.resolveThemeIntType(context, R.attr.motionDurationMedium2, 300);
    durationShort3 = ViewUtils.resolveThemeIntType(context, R.attr.motionDurationShort3, 150);
    durationShort2 = ViewUtils.resolveThemeIntType(context, R.attr.motionDurationShort2, 100);
  }
}
