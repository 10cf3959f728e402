package app.customsounds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.app.AppDelegate;

import app.inputlayout.ForwardTouchListener;

/**
 * Play button of the custom sounds screen, one for the phone and one for the car. Its icon is
 * tinted in the app colour while playback runs and dimmed while the button is disabled. Taps are
 * timed by ForwardTouchListener kind 0: a tap within 300 ms of the previous one is a quick repeat.
 */
public final class CustomSoundCard extends ConstraintLayout {

    public final ImageView imageView;
    /**
     * Current icon tint; transparent leaves the icon as drawn.
     */
    public int tintColor = Color.TRANSPARENT;
    public long lastTapTime;
    /**
     * True while the tap being handled follows the previous one within 300 ms.
     */
    public boolean armed;

    public CustomSoundCard(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(generateViewId());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
        addView(imageView);
        setOnTouchListener(new ForwardTouchListener(0, this));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Tints the icon in the app colour while active. The tint fades over 300 ms when animated.
     */
    public void setActive(boolean active, boolean animated) {
        ValueAnimator animator = ValueAnimator.ofArgb(tintColor, active ? AppDelegate.getInstance().appColor : Color.TRANSPARENT);
        animator.setDuration(animated ? 300L : 0L);
        animator.addUpdateListener(animation -> {
            tintColor = (int) animation.getAnimatedValue();
            imageView.setColorFilter(tintColor);
        });
        animator.start();
    }

    /**
     * A disabled button takes no clicks and its icon shows at 30%.
     */
    public void setEnabledAnimated(boolean enabled, boolean animated) {
        setEnabled(enabled);
        imageView.animate().alpha(enabled ? 1.0F : 0.3F).setDuration(animated ? 300L : 0L).start();
    }

    /**
     * A quick repeat tap drops the press animation still running from the previous tap, so the
     * click handler starts it again from full size.
     */
    public void resetState() {
        if (armed) {
            imageView.animate().cancel();
            imageView.setScaleX(1.0F);
            imageView.setScaleY(1.0F);
        }
    }
}
