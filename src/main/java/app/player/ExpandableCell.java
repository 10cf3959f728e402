package app.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.airbnb.lottie.LottieAnimationView;
import com.privobex.bridge.R;
import com.privobex.bridge.app.AppDelegate;

/**
 * Start-up splash: a white screen-sized cell playing the splash animation in its centre. Once the
 * animation stops, the cell shrinks to a circle (its corner radius follows half its width) and its
 * content scales down with it. It starts invisible and blocks touches while shown.
 */
public final class ExpandableCell extends ConstraintLayout {

    public boolean animating;
    /**
     * Display size when the cell was made; the shrink animation sizes the cell from it.
     */
    public final Point screenSize;
    public final GradientDrawable backgroundDrawable;
    /**
     * Holds the animation; scaled on its own when the cell has shrunk.
     */
    public final ConstraintLayout contentView;
    public final LottieAnimationView animationView;

    public ExpandableCell(Context context) {
        super(context);
        setClickable(true);
        setVisibility(INVISIBLE);
        screenSize = AppDelegate.getDisplaySize();

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(Color.WHITE);
        setBackground(backgroundDrawable);

        contentView = new ConstraintLayout(context);
        contentView.setId(generateViewId());
        contentView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        addView(contentView);

        animationView = new LottieAnimationView(context);
        animationView.setId(generateViewId());
        animationView.setAnimation(R.raw.splash);
        animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        animationView.setLayoutParams(new ConstraintLayout.LayoutParams(0, 0));
        contentView.addView(animationView);

        // A square at half the width, in the middle of the screen.
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(contentView);
        constraints.centerHorizontally(animationView.getId(), ConstraintSet.PARENT_ID);
        constraints.centerVertically(animationView.getId(), ConstraintSet.PARENT_ID);
        constraints.constrainPercentWidth(animationView.getId(), 0.5F);
        constraints.setDimensionRatio(animationView.getId(), "1:1");
        constraints.applyTo(contentView);
    }
}
