/*
 * Displays one sound as a layered picture with left and right arrows and a category caption, laid
 * out with ConstraintSet inside this ConstraintLayout. setSoundName derives both image layers from
 * the sound name through SoundItem's resource naming, each with its own hidden-sound fallback.
 * updateArrows drives the two arrows together and remembers their state, so repeated calls with
 * the same value do nothing.
 */
package activesound;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.carousel2.ArrowView;
import app.player.AutoSizeLabel;
import app.util.DimensionUtils;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

public final class SoundPickerView extends ConstraintLayout {
    public String soundName;
    public AutoSizeLabel categoryLabel;
    public ImageView backgroundImage;
    public ImageView foregroundImage;
    public ArrowView leftArrow;
    public ArrowView rightArrow;
    /**
     * Starts true in the constructor, so the first call that actually changes the arrows is one
     * that disables them.
     */
    public boolean arrowsEnabled;

    public ArrowView getLeftArrow() {
        return leftArrow;
    }

    public ArrowView getRightArrow() {
        return rightArrow;
    }

    public AutoSizeLabel getCategoryLabel() {
        return categoryLabel;
    }
    /**
     * Skips when unchanged, e.g. updateArrows(true, true) right after construction leaves both
     * arrows untouched.
     */
    public final void updateArrows(boolean enabled, boolean animated) {
        if (enabled == this.arrowsEnabled) return;
        this.arrowsEnabled = enabled;
        this.leftArrow.animateEnabled(this.arrowsEnabled, animated);
        this.rightArrow.animateEnabled(this.arrowsEnabled, animated);
    }

    /**
     * Same as updateArrows without animation.
     */
    public void setArrowsState(boolean enabled) {
        this.updateArrows(enabled, false);
    }

    public void setSoundName(String name) {
        this.soundName = name;
        Drawable background = SoundItem.getSoundIcon(this.soundName);
        String resourceName = SoundItem.toResourceName(this.soundName);
        // For "V8" the layers are "sound_v8" and "sound_v8_foreground"; a missing foreground falls
        // back to the hidden-sound overlay independently of the background.
        Drawable foreground = DimensionUtils.getDrawableByName(this.getResources(), resourceName + "_foreground");
        if (null == foreground) {
            foreground = ResourcesCompat.getDrawable(this.getResources(), R.drawable.sound_hidden_foreground, AppDelegate.getInstance().getTheme());
        }

        this.foregroundImage.setImageDrawable(foreground);
        this.backgroundImage.setImageDrawable(background);
    }

    public SoundPickerView(Context context) {
        super(context);
        this.backgroundImage = new ImageView(this.getContext());
        this.backgroundImage.setId(View.generateViewId());
        this.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(this.backgroundImage);
        // -1 is MATCH_PARENT, so both image layers fill the whole view.
        this.backgroundImage.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        this.foregroundImage = new ImageView(this.getContext());
        this.foregroundImage.setId(View.generateViewId());
        this.foregroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(this.foregroundImage);
        this.foregroundImage.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        PointF arrowSize = new PointF(0.2F, 0.2F);
        this.leftArrow = new ArrowView(this.getContext(), false);
        this.leftArrow.setId(View.generateViewId());
        this.leftArrow.setClickable(false);
        // Inserting each arrow at the foreground image's current index puts it beneath that image:
        // after both inserts the order is background, left arrow, right arrow, foreground, and the
        // caption added later draws above all.
        this.addView(this.leftArrow, this.indexOfChild(this.foregroundImage));
        this.rightArrow = new ArrowView(this.getContext(), true);
        this.rightArrow.setId(View.generateViewId());
        this.rightArrow.setClickable(false);
        this.addView(this.rightArrow, this.indexOfChild(this.foregroundImage));
        this.leftArrow.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        this.rightArrow.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this);
        // The left arrow is pinned to the parent's left edge and the right arrow to its right
        // edge, each centered vertically and sized at 20% of the parent's width and height.
        constraints.connect(this.leftArrow.getId(), 1, 0, 1);
        constraints.centerVertically(this.leftArrow.getId(), 0);
        constraints.constrainPercentHeight(this.leftArrow.getId(), arrowSize.y);
        constraints.constrainPercentWidth(this.leftArrow.getId(), arrowSize.x);
        constraints.connect(this.rightArrow.getId(), 2, 0, 2);
        constraints.centerVertically(this.rightArrow.getId(), 0);
        constraints.constrainPercentHeight(this.rightArrow.getId(), arrowSize.y);
        constraints.constrainPercentWidth(this.rightArrow.getId(), arrowSize.x);
        constraints.applyTo(this);
        this.arrowsEnabled = true;
        // With clipping off, children may draw outside this view's bounds.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.categoryLabel = new AutoSizeLabel(this.getContext(), "", -1, R.font.montserrat_light, 20);
        this.categoryLabel.setId(View.generateViewId());
        this.categoryLabel.setTextColor(-1);
        // Style 2 is Typeface.ITALIC.
        this.categoryLabel.setTypeface(Typeface.defaultFromStyle(2));
        this.addView(this.categoryLabel);
        constraints = new ConstraintSet();
        constraints.clone(this);
        constraints.connect(this.categoryLabel.getId(), 3, 0, 3);
        constraints.connect(this.categoryLabel.getId(), 4, 0, 4);
        // The caption is held between parent top and bottom with a 0.7 bias, placing it below
        // center, and anchored only on the right, 16 dp in.
        constraints.setVerticalBias(this.categoryLabel.getId(), 0.7F);
        constraints.connect(this.categoryLabel.getId(), 2, 0, 2, DimensionUtils.dpToPx(16));
        constraints.applyTo(this);
    }
}
