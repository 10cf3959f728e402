package app.back.animation;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.annotation.NonNull;

import com.privobex.bridge.R;

/**
 * Scales a side-anchored container during back progress: shrinks or grows it horizontally and
 * shrinks it vertically.
 */
public final class SideBackAnimator extends BackAnimatorBase {

  public final float maxScaleXShrinkDistance;
  public final float maxScaleXGrowDistance;
  public final float maxScaleYDistance;

  public SideBackAnimator(@NonNull View view) {
    super(view);
    Resources res = view.getResources();
    maxScaleXShrinkDistance =
        res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
    maxScaleXGrowDistance =
        res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
    maxScaleYDistance =
        res.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
  }

  public final void applyProgress(float progress, int gravity, boolean reverse) {
    float fractionProgress = interpolator.getInterpolation(progress);
    int layoutDirection = view.getLayoutDirection();
    // Gravity.LEFT is 3, so after masking only absolute left gives 3; RIGHT (5) becomes 1. Start
    // and end gravity follow the layout direction.
    int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection) & 3;
    final boolean isLeftEdge = absoluteGravity == 3;
    // The left edge grows when reverse is true; the right edge grows when reverse is false.
    boolean isLeftEdgeGrowing = reverse == isLeftEdge;
    int width = view.getWidth();
    int height = view.getHeight();
    // Unmeasured views are skipped, which also avoids dividing by zero.
    if (width > 0 && height > 0) {
      float xShrinkScale = maxScaleXShrinkDistance / width;
      float xGrowScale = maxScaleXGrowDistance / width;
      float yScale = maxScaleYDistance / height;
      // Vertical shrink is linear in the interpolated fraction, e.g. 0.5 with a yScale of 0.1
      // gives scaleY 0.95.
      float yProgress = fractionProgress * yScale;
      // Pivot to the back of the view, so the scaling-down direction is correct.
      view.setPivotX(isLeftEdge ? 0f : width);
      // Reverse the scale shrink/growth based on the left or right edge.
      float xScaleDelta = -xShrinkScale;
      // Right edge should do the opposite of the Left edge (grow instead of shrink or vice versa).
      if (isLeftEdgeGrowing) { xScaleDelta = xGrowScale; }
      float xProgress = m_2.e(xScaleDelta, 0.0F, fractionProgress, 0.0F);

      float scaleX = 1 + xProgress;
      float scaleY = 1 - yProgress;
      view.setScaleX(scaleX);
      view.setScaleY(scaleY);

      if (view instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          View child = viewGroup.getChildAt(i);
          // Pivot the edge closest to the side that the container is anchored on.
          if (isLeftEdge) { child.setPivotX(width - child.getRight() + child.getWidth()); }
          else { child.setPivotX(-child.getLeft()); }
          // Anchor the child to the top.
          child.setPivotY(-child.getTop());
          // Reverse the growth applied to the parent.
          float childScaleX = isLeftEdgeGrowing ? 1 - xProgress : 1;
          // Combined with the parent's scaleY, this makes each child's vertical scale match its
          // horizontal one.
          float childScaleY = scaleY != 0 ? scaleX / scaleY * childScaleX : 1;
          child.setScaleX(childScaleX);
          child.setScaleY(childScaleY);
        }
      }
    }
  }
}
