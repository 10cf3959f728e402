package callbacks;

import android.graphics.Color;
import android.graphics.ColorFilter;

import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import com.privobex.bridge.app.AppDelegate;

/**
 * Colour filters for the Lottie icons of the screens' buttons, one kind per use: the icons on the
 * app colour header buttons are drawn white, icons with no button behind them in the app colour.
 */
public final class DelayedTask implements SimpleLottieValueCallback<ColorFilter> {
    public final int kind;

    public DelayedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
        switch (this.kind) {
            case 9:
                // Back / close icon on the first button.
                return new SimpleColorFilter(Color.WHITE);
            case 10:
                // Edit / cancel icon on the second button.
                return new SimpleColorFilter(Color.WHITE);
            default:
                // First header icon on the centre card without its button background (11), and a
                // sheet's close icon (12).
                return new SimpleColorFilter(AppDelegate.getInstance().appColor);
        }
    }
}
