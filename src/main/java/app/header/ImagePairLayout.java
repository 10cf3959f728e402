package app.header;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.app.AppDelegate;

import app.player.TintingImageView;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * A custom layout that shows two stacked {@link ImageView}s:
 *
 * <ul>
 *   <li>Top image view, square and spanning the full width.</li>
 *   <li>Bottom image view, filling the space below the top one.</li>
 * </ul>
 *
 * This class uses {@link androidx.constraintlayout.widget.ConstraintLayout} to position both views,
 * and provides a method {@link #createConstraints} to size the top view’s height as a
 * percentage of this layout's height.
 */
public final class ImagePairLayout extends ConstraintLayout {
	
	/**
	 * The ImageView at the top of this layout.
	 */
	public TintingImageView topImageView;
	
	/**
	 * The ImageView at the bottom of this layout (fills remaining space).
	 */
	public ImageView bottomImageView;
	
	/**
	 * The percentage of the height the topImageView was last set to occupy.
	 */
	public float topHeightPercent;
	
	/**
	 * Constructs a new {@link ImagePairLayout} and adds two {@link ImageView}s:
	 * <ol>
	 *   <li>The top image, square and spanning the full width.</li>
	 *   <li>The bottom image, filling the remaining space.</li>
	 * </ol>
	 * Also applies an initial {@link ConstraintSet} so that:
	 * <ul>
	 *   <li>`topImageView` is pinned to top/left/right, with a 1:1 ratio.</li>
	 *   <li>`bottomImageView` is pinned to top (below topImageView)/left/right/bottom.</li>
	 * </ul>
	 *
	 * @param context The context in which to inflate the layout.
	 */
	public ImagePairLayout(final Context context) {
		super(context);
		this.topImageView = new TintingImageView(getContext());
		this.topImageView.setId(View.generateViewId());
		// Ensure no background and scaling mode
		this.topImageView.setBackgroundColor(Color.TRANSPARENT);
		this.topImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.topImageView.setImageDrawable(null);
		addView(this.topImageView);
		
		this.bottomImageView = new ImageView(getContext());
		this.bottomImageView.setId(View.generateViewId());
		// Ensure no background and scaling mode
		this.bottomImageView.setBackgroundColor(Color.TRANSPARENT);
		this.bottomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.bottomImageView.setImageDrawable(null);
		addView(this.bottomImageView);
		
		// Both sizes are 0 so the constraint set decides them. Width comes from the left and right
		// pins. Height comes from the 1:1 ratio for the top view and from the top and bottom pins
		// for the bottom view.
		this.topImageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		this.bottomImageView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
		final ConstraintSet headerConstraintSet = new ConstraintSet();
		// Sides follow the order in the class comment: 3 top, 1 left, 2 right, 4 bottom. Id 0 is
		// the parent.
		headerConstraintSet.connect(this.topImageView.getId(), 3, 0, 3);
		headerConstraintSet.connect(this.topImageView.getId(), 1, 0, 1);
		headerConstraintSet.connect(this.topImageView.getId(), 2, 0, 2);
		// Maintain a 1:1 aspect ratio
		headerConstraintSet.setDimensionRatio(this.topImageView.getId(), "1:1");
		
		// The bottom view's top edge hangs from the top view's bottom edge, so it starts right
		// below the square.
		headerConstraintSet.connect(this.bottomImageView.getId(), 3, this.topImageView.getId(), 4);
		headerConstraintSet.connect(this.bottomImageView.getId(), 1, 0, 1);
		headerConstraintSet.connect(this.bottomImageView.getId(), 4, 0, 4);
		headerConstraintSet.connect(this.bottomImageView.getId(), 2, 0, 2);
		// Everything is applied in one step, after both views are added and every link is set.
		headerConstraintSet.applyTo(this);
		
		// The top view is drawn above the bottom one where they overlap, as when createConstraints
		// pushes it past the layout's height.
		bringChildToFront(topImageView);
	}
	
	/**
	 * Builds constraints that give the top `ImageView` a height of the given percentage of this layout.
	 *
	 * <p>If `percent` is 1 or more, the top view is pinned to the bottom with a negative margin,
	 * so that the part beyond the screen height is pushed above the visible area.</p>
	 *
	 * @param percent                 The proportion of the height that this `ImageView` should occupy.
	 * @param setDesiredSizeAsDefault If true, the constraints are applied to this layout right away.
	 * @return The {@link ConstraintSet} holding the new constraints.
	 */
	public ConstraintSet createConstraints(final float percent, boolean setDesiredSizeAsDefault) {
		// Stored even when the constraints are not applied, so the getter reports the requested
		// value rather than what is on screen.
		topHeightPercent = percent;
		final ConstraintSet statsConstraintSet = new ConstraintSet();
		// Cloning keeps the current links of both views; only the top view's vertical anchoring
		// and height change below.
		statsConstraintSet.clone(this);
		
		// Adjust bottom margin so the part beyond screen height is pushed upward
		final int size =
			percent >= 1f ? (int) ((percent - 1f) *
			                -AppDelegate.getInstance().getAvailableSize(true).y) : 0;
		
		// At 1 or more the view is pinned to the parent's bottom with a negative margin. Example:
		// percent 1.25 with 2000 px available gives (0.25 * -2000) = -500.
		if (percent >= 1f) {
			statsConstraintSet.connect(topImageView.getId(), 4, 0, 4, size);
		} else {
			// Below 1, any bottom pin is dropped and the view hangs from the parent's top only.
			statsConstraintSet.clear(topImageView.getId(), 4);
			statsConstraintSet.connect(topImageView.getId(), 3, 0, 3);
		}
		// Set the final height
		statsConstraintSet.setDimensionRatio(topImageView.getId(), "");
		statsConstraintSet.constrainPercentHeight(topImageView.getId(), percent);
		
		// When false nothing changes on screen, and the caller applies the returned builder
		// itself.
		if (setDesiredSizeAsDefault) {
			statsConstraintSet.applyTo(this);
		}
		
		return statsConstraintSet;
	}
	
	/**
	 * Retrieves the {@link ImageView} displayed at the bottom of this layout.
	 *
	 * @return The bottom {@link ImageView}.
	 */
	public ImageView getBottomImageView() {
		return bottomImageView;
	}
	
	/**
	 * Retrieves the {@link ImageView} displayed at the top of this layout.
	 *
	 * @return The top {@link ImageView}.
	 */
	public TintingImageView getTopImageView() {
		return topImageView;
	}
	
	/**
	 * Gets the height percentage last set for the top `ImageView`.
	 *
	 * @return The fraction of the height allocated to the top image.
	 */
	public float getTopImageViewHeightPercent() {
		return topHeightPercent;
	}
}
