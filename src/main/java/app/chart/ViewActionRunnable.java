/*
 * Carries a target view, a payload and an animate flag, and when run applies one change chosen by
 * mode. It can move a LineChartView to a new path or value list, reveal a ListItemView's icon and
 * text, fill a custom-sounds carousel, or move a profile editor knob to a slider's value. The
 * payload's type depends on the mode and is cast without checks, so the constructor arguments must
 * match the mode. The second constructor always builds mode 2.
 */
package app.chart;

import android.graphics.Path;
import android.os.Handler;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privobex.bridge.app.AppDelegate;

import app.customsounds.CustomSoundsFragment;
import app.customsounds.SelectProfileTask;

import app.bridge.config.ProfileEditor;
import app.bridge.config.RangeSliderView;

import app.player.ListItemView;

import java.util.ArrayList;

/**
 * Runnable that performs one of several view actions, chosen by mode, optionally animated
 */
public final class ViewActionRunnable implements Runnable
{
    public final ConstraintLayout target;
    public final Object          payload;
    public final boolean         flag;
    public final int             mode;

    public ViewActionRunnable ( ConstraintLayout layout,
                                Object action,
                                boolean flag,
                                int mode)
    {
        this.mode      = mode;
        this.target    = layout;
        this.payload   = action;
        this.flag      = flag;
    }

    @Override
    public final void run()
    {
        boolean animated = flag;
        switch (mode) {
            case 0:
                ((LineChartView)this.target)
                        .animateToPath((Path)this.payload, animated);
                break;
            case 1:
                ((LineChartView)this.target)
                        .setValues((ArrayList)this.payload, animated);
                break;
            // When animated, the icon and text reveal over 400 ms; otherwise both finish in 0 ms,
            // and the payload still runs as the text's end action, so callers get their
            // continuation either way.
            case 2: {
                final int durationFactor = 400;
                int animationMs = animated ? durationFactor : 0;
                int duration = animated ? durationFactor : 0;
                ListItemView listItemView = (ListItemView) this.target;
                AppDelegate.getInstance().vibrate(6);
                //Show avatar
                listItemView.getIconImageView()
                            .animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(animationMs)
                            .start();
                //Show text, then run the end action
                listItemView.getTextLabel()
                            .animate()
                            .alpha(1)
                            .setDuration(duration)
                            .withEndAction((Runnable) this.payload)
                            .start();
                break;
            }
            case 3: {
                CustomSoundsFragment customSoundFrag =  (CustomSoundsFragment)this.target;
                customSoundFrag.soundCarousel.setViews((ArrayList)this.payload);
                // Profile selection is posted 100 ms later on a Handler bound to the calling
                // thread's Looper, so the carousel views are set before it runs; run must be
                // called on a thread that has a Looper.
                new Handler().postDelayed( new SelectProfileTask(customSoundFrag, animated), 100);
                break;
            }
            // payload must be a RangeSliderView here; its integer value is where the knob moves
            // to.
            default:
                // to update knob position
                ((ProfileEditor)target).knob.animateToValue(((RangeSliderView)payload).getValueInt(), animated);
        }
    }

    public ViewActionRunnable ( ListItemView listItemView,
                                boolean flag,
                                Runnable endAction)
    {
        this.mode      = 2;
        this.target    = listItemView;
        this.flag      = flag;
        this.payload   = endAction;
    }
}
