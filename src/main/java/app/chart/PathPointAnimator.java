package app.chart;

import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.graphics.Point;

import com.privobex.bridge.libraries.graphView.GraphPath;

import java.util.ArrayList;

/**
 * Class used to animate a path point
 * The point can be animated and the whole path will be animated
 */
public final class PathPointAnimator implements ValueAnimator.AnimatorUpdateListener
{

    public final GraphPath    path;
    public final int          pointIndex;

    public PathPointAnimator (GraphPath path, int pointIndex)
    {
        this.path = path;
        this.pointIndex = pointIndex;
    }

    /**
     * Updates the point  <pointIndex> to the value received
     */
    @Override
    public final void onAnimationUpdate (ValueAnimator animation)
    {
        // Updates are ignored until the path has animated points, and pointIndex must be a valid
        // index into that list.
        if (path.previousPoints != null) {
            // The animated value is unboxed as an Integer, so the animator must be built with
            // ofInt; a float animator would throw ClassCastException here.
            ((Point) path.previousPoints.get(pointIndex)).y = (int)animation.getAnimatedValue();
            path.path = path.buildPath(path.previousPoints); //Generate the new path with the new Y value
            // The length is remeasured from the rebuilt path so that phase 0 covers the whole new
            // curve and not the old length.
            path.pathLength    = new PathMeasure(path.path, false).getLength();
            path.setPhase (0); //Set phase to 0 to draw all curve
            path.invalidate(); //to invoke draw
        }
    }
}
